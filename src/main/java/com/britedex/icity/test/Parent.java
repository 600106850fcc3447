/*
 * Describes how a parent record is stored in the "Parent" table, keyed by a string id, with its
 * child records reached through a lazy loader matched on their parentId column.
 */
package com.britedex.icity.test;

import com.britedex.unicorn.annotation.sqlite.Id;
import com.britedex.unicorn.annotation.sqlite.OneToMany;
import com.britedex.unicorn.annotation.sqlite.Table;
import com.britedex.unicorn.database.sqlite.OneToManyLazyLoader;

@Table(name = "Parent")
public class Parent {
    @Id private String _id;
    /**
     * Read back after a query; TestActivity calls getList() on it to reach the children.
     */
    @OneToMany(manyColumn = "parentId") private OneToManyLazyLoader<Parent, Child> children;

    public OneToManyLazyLoader<Parent, Child> getChildren() {
        return children;
    }

    public void setChildren(OneToManyLazyLoader<Parent, Child> children) {
        this.children = children;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
