/*
 * Reads a field's value by name through reflection, walking up the class chain because
 * getDeclaredField only looks at the one class it is called on.
 */
package com.drabetro.ctmediacloud.util;

import java.lang.reflect.Field;

public class ReflectUtil {

    /**
     * The value of the named field of the object, searched in its class and then its super
     * classes, private fields included.
     */
    public static Object getValue(Object object, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        Class<?> type = object.getClass();
        while (type != null) {
            try {
                Field field = type.getDeclaredField(fieldName);
                field.setAccessible(true);
                // The first class that declares the name wins, so a subclass field hides a super
                // class field with the same name.
                return field.get(object);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
            }
        }
        throw new NoSuchFieldException(fieldName);
    }
}
