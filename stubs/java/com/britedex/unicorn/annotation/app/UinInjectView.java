// Stand-in for the maker's framework class com.britedex.unicorn.annotation.app.UinInjectView.
package com.britedex.unicorn.annotation.app;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface UinInjectView {
    int id();
}
