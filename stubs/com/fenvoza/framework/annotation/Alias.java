package com.fenvoza.framework.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the host CMS: the name under which a UI facade's methods are called.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Alias {
	String value();
}
