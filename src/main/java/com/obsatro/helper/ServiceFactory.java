/*
 * Caches one instance per class name, each created by its no-argument constructor, and gives
 * services the context passed on first creation.
 */
package com.obsatro.helper;

import android.content.Context;

import com.obsatro.db.service.AbstractService;
import com.obsatro.model.exception.ServiceException;

import java.util.HashMap;
import java.util.Map;

public class ServiceFactory {

    private static Map<String, Object> map;


    public static <T> T get(Class<T> clazz, Context ctx) throws ServiceException {
        try {
            if (map == null) {
                map = new HashMap<String, Object>();
            }
            Object o = map.get(clazz.getName());
            if (o == null) {
                o = clazz.newInstance();
                // This runs only on first creation. Later calls return the cached instance and
                // ignore ctx, so the first context is kept.
                if (o instanceof AbstractService) {
                    AbstractService service = (AbstractService) o;
                    service.setContext(ctx);
                }
                map.put(clazz.getName(), o);
            }
            return (T) o;
        } catch (Exception e) {
            throw new ServiceException(e);
        }
    }

}
