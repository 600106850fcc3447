// Stand-in for the maker's framework class com.britedex.unicorn.database.sqlite.OneToManyLazyLoader.
package com.britedex.unicorn.database.sqlite;

import java.util.List;

/**
 * 一对多延迟加载：第一次 getList 时才从数据库读取 M 的数据
 */
public abstract class OneToManyLazyLoader<O, M> {
    private List<M> mList;

    public List<M> getList() {
        if (mList == null) {
            mList = load();
        }
        return mList;
    }

    protected abstract List<M> load();
}
