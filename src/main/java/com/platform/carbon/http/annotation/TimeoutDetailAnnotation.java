/*
 * Runtime-visible type annotation giving separate connect, read and write timeouts. ApiHelper uses
 * them only if all three are positive.
 */
package com.platform.carbon.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface TimeoutDetailAnnotation {
    int connectTimeout();
    int readTimeout();
    int writeTimeout();
}
