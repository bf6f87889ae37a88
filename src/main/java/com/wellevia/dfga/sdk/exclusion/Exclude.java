package com.wellevia.dfga.sdk.exclusion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation is used on a field or method to prevent it from being serialized. <br/>
 *   Usage: <br/>
 *   <code>
 *         Class Car {
 *              java.util.Date releaseDate;
 *              @Exclude
 *              int someCachedValue;
 *         }
 *   </code>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface Exclude {
}
