/*
 * Maps rows of the Child table through the unicorn SQLite annotations: id is the @Id field, and
 * parent is a many-to-one link stored in the parentId column.
 */
package com.britedex.icity.test;

import com.britedex.unicorn.annotation.sqlite.Id;
import com.britedex.unicorn.annotation.sqlite.ManyToOne;
import com.britedex.unicorn.annotation.sqlite.Table;

@Table(name = "Child")
public class Child {
    @Id private int id;
    private String text;
    @ManyToOne(column = "parentId") private Parent parent;

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setParent(Parent parent) {
        this.parent = parent;
    }
}
