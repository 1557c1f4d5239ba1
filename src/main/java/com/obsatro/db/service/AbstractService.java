package com.obsatro.db.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obsatro.db.DatabaseHolder;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.helper.DatabaseHelper;
import com.obsatro.model.exception.ServiceException;

/**
 * Clase padre de todos los servicios. Esta debe ser invocada para acceder a la base y es la que maneja los
 * commit y rollback correspondientes a las interacciones con la base de datos.
 *
 * @param <T> El tipo de objeto relacionado al servicio
 */
public abstract class AbstractService<T> {

    /**
     * Built once in the constructor, so createDao in a subclass runs before any fields that
     * subclass initialises itself.
     */
    protected AbstractEntityDao<T> dao;

    private Context context;

    /** Operations that use the shared handle now, on any thread. */
    private static int conexiones;

    public AbstractService() {
        dao = createDao();
    }

    protected abstract AbstractEntityDao<T> createDao();

    /**
     * Reuses the shared handle while it is open; otherwise opens a writable one and publishes it
     * for the DAOs. Each successful call counts one user of the handle.
     */
    protected void openConnection(Context ctx) throws Exception {
        synchronized (DatabaseHolder.class) {
            if (DatabaseHolder.getDatabase() == null || !DatabaseHolder.getDatabase().isOpen()) {
                SQLiteDatabase db = DatabaseHelper.getDatabase(ctx).getWritableDatabase();
                DatabaseHolder.setDatabase(db);
            }
            conexiones++;
        }
    }

    /**
     * Ends one user of the shared handle; the last one closes it and clears it, so the next
     * openConnection opens a fresh one while no other operation is cut off.
     */
    protected void closeConnection() throws ServiceException {
        synchronized (DatabaseHolder.class) {
            SQLiteDatabase db = DatabaseHolder.getDatabase();
            if (db != null && --conexiones == 0) {
                db.close();
                DatabaseHolder.setDatabase(null);
            }
        }
    }

    protected void beginTransaction() throws ServiceException {
        if (DatabaseHolder.getDatabase() == null) {
            throw new ServiceException("No se abri\u00f3 la conexion a la base");
        }
        DatabaseHolder.getDatabase().beginTransaction();
    }

    protected void commit() throws ServiceException {
        // Commits only when a transaction is active, so calling it without beginTransaction does
        // nothing.
        if (DatabaseHolder.getDatabase().inTransaction()) {
            DatabaseHolder.getDatabase().setTransactionSuccessful();
            DatabaseHolder.getDatabase().endTransaction();
        }
    }

    protected void rollback() throws ServiceException {
        // Ending without setTransactionSuccessful rolls the work back; with no handle open there
        // is nothing to roll back.
        if (DatabaseHolder.getDatabase() != null && DatabaseHolder.getDatabase().inTransaction()) {
            DatabaseHolder.getDatabase().endTransaction();
        }
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
