// Stand-in for the maker's framework class com.britedex.unicorn.annotation.sqlite.ManyToOne.
package com.britedex.unicorn.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 多对一：列中保存所属对象的id；column 为空时列名为字段名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ManyToOne {
    String column() default "";
}
