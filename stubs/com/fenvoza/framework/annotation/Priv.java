package com.fenvoza.framework.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the host CMS: marks a facade method that a signed-in user may call.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Priv {
}
