package com.dortefen.commoncode.network.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a WBRetrofitConfig subclass; a WBRetrofitCreator is generated for it in
 * com.dortefen.commoncode.network.retrofit. baseUrl is used when the config sets none.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface WBRetrofit {
    String baseUrl() default "";
}
