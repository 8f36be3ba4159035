package com.dortefen.wbrouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a page, fragment or provider as a route target. The route tables in
 * com.dortefen.wbrouter.routes are built from these.
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.CLASS)
public @interface Route {
    /**
     * Path of the route, "/group/page".
     */
    String path();

    /**
     * Name of the route.
     */
    String name() default "";

    /**
     * Flags added to the intent that starts the target.
     */
    int extraFlags() default 0;
}
