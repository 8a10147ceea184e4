/*
 * Runtime-visible type annotation giving one timeout value, which ApiHelper reads by reflection.
 */
package com.platform.carbon.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface TimeoutAnnotation {
    int timeout();
}
