/*
 * Radio station reduced to a read-only title.
 */
package com.britedex.icity.model.entity;

/**
 * 功能：电台
 */
public class RadioEntity {

    private String title;

    public String getTitle() {
        return title;
    }
}
