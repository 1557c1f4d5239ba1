/*
 * Builds an object of a given class from just its key, and optionally a description. It calls the
 * no-argument constructor, then finds the public setId and setDescripcion setters by reflection
 * and calls them. A null, zero or empty key yields null and creates no object. Each setter is
 * looked up by the exact wrapper type of the overload called, so the class's setId must take
 * Integer, Long or String to match it.
 */
package com.obsatro.helper;

import java.lang.reflect.Method;

public class ModelHelper {

    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> clazz, Integer id) throws Exception {
        T obj = null;
        // For example, create(X.class, 0) returns null without creating an X, while
        // create(X.class, 7) returns an X whose setId received 7.
        if (id != null && id != 0) {
            obj = clazz.newInstance();
            Method method = clazz.getMethod("setId", new Class[] { Integer.class });
            method.invoke(obj, id);
        }
        return obj;
    }

    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> clazz, Long id) throws Exception {
        T obj = null;
        if (id != null && id != 0) {
            obj = clazz.newInstance();
            Method method = clazz.getMethod("setId", new Class[] { Long.class });
            method.invoke(obj, id);
        }
        return obj;
    }

    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> clazz, String id) throws Exception {
        T obj = null;
        if (id != null && !id.isEmpty()) {
            obj = clazz.newInstance();
            Method method = clazz.getMethod("setId", new Class[] { String.class });
            method.invoke(obj, id);
        }
        return obj;
    }

    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> clazz, Integer id, String descripcion) throws Exception {
        T obj = null;
        if (id != null && id != 0) {
            obj = clazz.newInstance();
            Method method = clazz.getMethod("setId", new Class[] { Integer.class });
            method.invoke(obj, id);
            // The description is set as given, even when it is null.
            method = clazz.getMethod("setDescripcion", new Class[] { String.class });
            method.invoke(obj, descripcion);
        }
        return obj;
    }

    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> clazz, String id, String descripcion) throws Exception {
        T obj = null;
        if (id != null && !id.isEmpty()) {
            obj = clazz.newInstance();
            Method method = clazz.getMethod("setId", new Class[] { String.class });
            method.invoke(obj, id);
            method = clazz.getMethod("setDescripcion", new Class[] { String.class });
            method.invoke(obj, descripcion);
        }
        return obj;
    }

}
