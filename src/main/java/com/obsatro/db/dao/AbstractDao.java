/*
 * Base helpers for DAOs. They read columns of the cursor's current row by column name, bind values
 * to a compiled statement according to their runtime type, and run a statement and then close it.
 * The cursor must already sit on a row before any getter is called.
 */
package com.obsatro.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obsatro.model.IdEntity;

/**
 * Clase Padre para todos los DAOs.
 *
 * @param <T> EL tipo de entidad
 * @see AbstractEntityDao
 */
public abstract class AbstractDao<T> {

    protected Long getLongFieldByName(Cursor cs, String name) {
        Integer index = cs.getColumnIndex(name);
        return cs.getLong(index);
    }

    protected Integer getIntFieldByName(Cursor cs, String name) {
        Integer index = cs.getColumnIndex(name);
        return cs.getInt(index);
    }

    protected Boolean getBoolFieldByName(Cursor cs, String name) {
        Integer index = cs.getColumnIndex(name);
        // Any stored integer other than 1, including 0 or 2, reads as false.
        return cs.getInt(index) == 1;
    }

    protected String getStringFieldByName(Cursor cs, String name) {
        Integer index = cs.getColumnIndex(name);
        return cs.getString(index);
    }

    protected void close(SQLiteStatement stmt) throws Exception {
        if (stmt != null) {
            stmt.close();
        }
    }

    protected void close(Cursor cursor) throws Exception {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * SQLite parameter indexes start at 1. A value that matches no branch, such as a Boolean,
     * binds nothing.
     */
    protected void addParameter(SQLiteStatement stmt, Integer index, Object value) {
        if (value == null) {
            stmt.bindNull(index);
        } else if (value instanceof String) {
            stmt.bindString(index, value.toString());
        } else if (value instanceof Float || value instanceof Double) {
            stmt.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            // Integral numbers go through their decimal text, so an Integer 42 binds as the long
            // 42.
            stmt.bindLong(index, Long.parseLong(value.toString()));
        } else if (value instanceof IdEntity) {
            IdEntity id = (IdEntity) value;
            stmt.bindLong(index, id.getId());
        }
    }

    protected void execute(SQLiteStatement stmt) throws Exception {
        try {
            stmt.execute();
        } finally {
            // Closing in finally releases the statement even when execute throws.
            close(stmt);
        }
    }
}
