package com.fenvoza.framework.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the host CMS: how the host checks a facade method's request values.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Verify {
	boolean ignoreAll() default false;
}
