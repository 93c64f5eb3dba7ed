package com.ralnoto.sdk;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gives GlobalConfiguration's switches and server assignments back their values after a test that
 * sets them (as the developer settings would), so that later tests in the same sandbox start from
 * the build's own values. A test class whose application must start with other values calls
 * before and after itself, around all its tests.
 */
public class GlobalConfigurationRule extends ExternalResource {
    private final Map<Field, Object> saved = new LinkedHashMap<>();

    @Override
    public void before() throws IllegalAccessException {
        for (Field field : GlobalConfiguration.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                saved.put(field, field.get(null));
            }
        }
    }

    @Override
    public void after() {
        saved.forEach((field, value) -> {
            try {
                field.set(null, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
