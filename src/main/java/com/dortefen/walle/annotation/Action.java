package com.dortefen.walle.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public method of a ComHandle as the action for a path ("wbmain://component/name/function",
 * several separated by commas) and a kind of call.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Action {
    String uri();

    Type type() default Type.ROUTE;

    enum Type {
        ROUTE, REGISTER, UNREGISTER
    }
}
