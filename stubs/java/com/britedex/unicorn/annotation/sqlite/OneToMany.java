// Stand-in for the maker's framework class com.britedex.unicorn.annotation.sqlite.OneToMany.
package com.britedex.unicorn.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 一对多：字段类型为 List&lt;M&gt; 或 OneToManyLazyLoader&lt;O, M&gt;，manyColumn 为M表中保存本对象id的列
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface OneToMany {
    String manyColumn();
}
