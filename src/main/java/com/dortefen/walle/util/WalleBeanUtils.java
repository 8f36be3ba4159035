/*
 * Builds a new Bundle from an object to use as request values. Null gives an empty Bundle. A Map
 * gives each non-null value as a string under String.valueOf of its key. Any other object is read
 * by reflection, from its own class up through its superclasses but not Object.
 */
package com.dortefen.walle.util;

import android.os.Bundle;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Turns a bean into request values: each non-static field with a value, by field name; a map
 * gives each entry with a value, by its key.
 */
public class WalleBeanUtils {

    public static Bundle beanToWalleData(Object bean) {
        Bundle bundle = new Bundle();
        if (bean == null) {
            return bundle;
        }
        if (bean instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) bean).entrySet()) {
                if (entry.getValue() != null) {
                    bundle.putString(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
            return bundle;
        }
        // Subclasses are walked first, so a subclass field shadows a superclass field of the same
        // name through the containsKey check.
        for (Class<?> clazz = bean.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                // Synthetic fields, such as an inner class's reference to its outer instance, are
                // skipped.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || bundle.containsKey(field.getName())) {
                    continue;
                }
                // A field that cannot be made accessible or read is skipped, and the rest are
                // still copied.
                try {
                    field.setAccessible(true);
                    Object value = field.get(bean);
                    if (value == null) {
                        continue;
                    }
                    // Strings, numbers and booleans go in as text, so an int 3 becomes "3". Other
                    // Serializable values keep their type, and values of any other type are
                    // dropped.
                    if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                        bundle.putString(field.getName(), String.valueOf(value));
                    } else if (value instanceof Serializable) {
                        bundle.putSerializable(field.getName(), (Serializable) value);
                    }
                } catch (Exception ignore) {
                }
            }
        }
        return bundle;
    }
}
