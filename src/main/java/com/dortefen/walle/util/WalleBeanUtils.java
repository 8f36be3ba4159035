package com.dortefen.walle.util;

import android.os.Bundle;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Turns a bean into request values: each non-static field with a value, by field name.
 */
public class WalleBeanUtils {

    public static Bundle beanToWalleData(Object bean) {
        Bundle bundle = new Bundle();
        if (bean == null) {
            return bundle;
        }
        for (Class<?> clazz = bean.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || bundle.containsKey(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(bean);
                    if (value == null) {
                        continue;
                    }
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
