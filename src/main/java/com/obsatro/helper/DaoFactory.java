package com.obsatro.helper;

import com.obsatro.model.exception.DAOException;

import java.util.HashMap;
import java.util.Map;

/**
 * Factoria de DAOs. Ninguna clase debe crear instancias de los DAO, y en su lugar debe usarse esta
 * factoria para obtener las instancias correspondientes. De esta manera se asegura que solo exista una
 * instancia por cada DAO.
 */
public class DaoFactory {

    /**
     * Instances are keyed by fully qualified class name, giving one shared DAO per class.
     */
    private static Map<String, Object> map;


    /**
     * The class needs an accessible no-argument constructor; any creation failure is wrapped as a
     * DAOException.
     */
    public static <T> T get(Class<T> clazz) throws DAOException {
        try {
            if (map == null) {
                map = new HashMap<String, Object>();
            }
            Object o = map.get(clazz.getName());
            if (o == null) {
                o = clazz.newInstance();
                map.put(clazz.getName(), o);
            }
            return (T) o;
        } catch (Exception e) {
            throw new DAOException(e);
        }
    }
}
