package com.obsatro.db.dao;

import android.database.Cursor;

import com.obsatro.db.DatabaseHolder;
import com.obsatro.model.exception.DAOException;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase Padre para los Dao relacionados a entidades, agrega metodos comunes para manejar las entidades relacionadas
 * al objeto DAO usado.
 *
 * @param <T> El tipo de entidad relacionada al Dao.
 *
 * @see AbstractDao
 */
public abstract class AbstractEntityDao<T> extends AbstractDao<T> {

    /**
     * Returns the entity built from the first row only, or null when the query yields no rows.
     */
    protected T findEntityByQuery(String sql) throws Exception {
        T obj = null;
        // Callers must open the connection through a service first; the DAO never opens it itself.
        if (DatabaseHolder.getDatabase() == null) {
            throw new Exception("No se abrio la conexion a la base de datos");
        }

        Cursor cursor = null;
        try {
            cursor = DatabaseHolder.getDatabase().rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                obj = cursorToObject(cursor);
            }
        } catch (Exception e) {
            throw new DAOException(e);
        } finally {
            // Runs whether or not the read failed, so the cursor is never left open.
            super.close(cursor);
        }

        return obj;
    }

    /**
     * An empty result gives an empty list, never null.
     */
    protected List<T> findByQuery(String sql) throws Exception {
        List<T> lista = null;
        if (DatabaseHolder.getDatabase() == null) {
            throw new Exception("No se abrio la conexion a la base de datos");
        }

        Cursor cursor = null;
        try {
            lista = new ArrayList<T>();
            cursor = DatabaseHolder.getDatabase().rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    lista.add(cursorToObject(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            throw new DAOException(e);
        } finally {
            super.close(cursor);
        }

        return lista;
    }

    /**
     * Reads the first column of every row and keeps the last one, so a query returning several
     * rows yields the final row's value; no rows gives null.
     */
    protected String findStringByQuery(String sql) throws Exception {
        String value = null;
        if (DatabaseHolder.getDatabase() == null) {
            throw new Exception("No se abrio la conexion a la base de datos");
        }

        Cursor cursor = null;
        try {
            cursor = DatabaseHolder.getDatabase().rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    value = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            throw new DAOException(e);
        } finally {
            super.close(cursor);
        }

        return value;
    }

    /**
     * Same as findStringByQuery but for a long: the last row's first column wins, and no rows
     * gives null.
     */
    protected Long findLongByQuery(String sql) throws Exception {
        Long value = null;
        if (DatabaseHolder.getDatabase() == null) {
            throw new Exception("No se abrio la conexion a la base de datos");
        }

        Cursor cursor = null;
        try {
            cursor = DatabaseHolder.getDatabase().rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    // A SQL NULL in the column comes back as 0 here, not as null.
                    value = cursor.getLong(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            throw new DAOException(e);
        } finally {
            super.close(cursor);
        }

        return value;
    }

    /**
     * Collects the first column of every row in row order; an empty result gives an empty list.
     */
    public List<String> findListByQuery(String sql) throws Exception {
        List<String> lista = null;
        if (DatabaseHolder.getDatabase() == null) {
            throw new Exception("No se abrio la conexion a la base de datos");
        }

        Cursor cursor = null;
        try {
            lista = new ArrayList<String>();
            cursor = DatabaseHolder.getDatabase().rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    lista.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            throw new DAOException(e);
        } finally {
            super.close(cursor);
        }

        return lista;
    }

    /**
     * Convierte el cursor en una entidad. Implementacion de cada clase hija.
     *
     * @param cursor El cursor en el registro
     *
     * @return La entidad relacionada
     *
     * @throws Exception
     */
    protected abstract T cursorToObject(Cursor cursor) throws Exception;

    /**
     * Retorna todas las entidades relacionadas a una tabla.
     *
     * @return La lista de entidades
     *
     * @throws DAOException
     */
    public abstract List<T> findAll() throws DAOException;

    /**
     * Busca una entidad por su pre-key.
     *
     * @param id El Pre-Key
     *
     * @return La entidad relacionada o NULL si no se encontro el objeto.
     *
     * @throws DAOException
     */
    public abstract T findByPk(Integer id) throws DAOException;

    /**
     * Guarda una entidad.
     *
     * @param obj La entidad a guardar
     *
     * @throws DAOException
     */
    public abstract void save(T obj) throws DAOException;

    /**
     * Actualiza una entidad.
     *
     * @param obj la entidad a actualizar
     *
     * @throws DAOException
     */
    public abstract void update(T obj) throws DAOException;

    /**
     * Elimina una entidad.
     *
     * @param obj La entidad a ser eliminada
     *
     * @throws DAOException
     */
    public abstract void remove(T obj) throws DAOException;

    /**
     * Elimina todos los objetos relacionados a la tabla.
     *
     * @throws DAOException
     */
    public abstract void removeAll() throws DAOException;
}
