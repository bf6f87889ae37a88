package com.wellevia.dfga.sdk.exclusion;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * An exclusion strategy that skips fields and classes annotated with {@link Exclude}.
 */
public class ExcludeAnnotationStrategy implements ExclusionStrategy {

    /**
     * Skips fields that are marked with the {@link Exclude} annotation.
     * @param fieldAttributes from which to check exclusion policy
     * @return {@code true} if ignored; otherwise {@code false}
     */
    @Override
    public boolean shouldSkipField(FieldAttributes fieldAttributes) {
        // Any annotation instance means the field is skipped; the annotation's presence is all
        // that matters.
        Exclude annotation = fieldAttributes.getAnnotation(Exclude.class);
        return annotation != null;
    }

    /**
     * A class carrying Exclude is skipped as a whole, so every field of that type is left out too.
     */
    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        Exclude annotation = clazz.getAnnotation(Exclude.class);
        return annotation != null;
    }
}
