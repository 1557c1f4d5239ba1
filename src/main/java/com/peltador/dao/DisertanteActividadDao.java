/*
 * Writes link rows to disertantes_actividades, each tying an event code, an activity code and a
 * disertante code, and clears the whole table. cursorToObject maps a row back into a
 * DisertanteActividad by reading the three code columns as ints. Failures in the write paths are
 * rethrown as a DAOException wrapping the cause.
 */
package com.peltador.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.peltador.model.DisertanteActividad;
import com.obsatro.db.DatabaseHolder;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.model.exception.DAOException;

import java.util.List;

public class DisertanteActividadDao extends
        AbstractEntityDao<DisertanteActividad> {

    @Override
    protected DisertanteActividad cursorToObject(Cursor cursor) throws Exception {
        DisertanteActividad disertanteActividad = new DisertanteActividad();
        // The three columns are read with getIntFieldByName, unlike the codigo columns that the
        // entity DAOs read as longs.
        disertanteActividad.setEvento(this.getIntFieldByName(cursor, "codigo_evento"));
	disertanteActividad.setActividad(this.getIntFieldByName(cursor, "codigo_actividad"));
	disertanteActividad.setDisertante(this.getIntFieldByName(cursor, "codigo_disertante"));
        return disertanteActividad;
    }

    @Override
    public DisertanteActividad findByPk(final Integer pk) throws DAOException {
            throw new DAOException("Not implemented");
    }

    @Override
    public List<DisertanteActividad> findAll() throws DAOException {
            throw new DAOException("Not implemented");
    }

    @Override
    public void save(final DisertanteActividad disertanteActividad)
            throws DAOException {
        try {
            SQLiteStatement insert;
            SQLiteDatabase db = DatabaseHolder.getDatabase();
            // Only the three code columns are inserted. Positions 1 to 3 follow the column list,
            // so event, activity and disertante must stay in that order.
            insert = db.compileStatement("insert into disertantes_actividades (codigo_evento, codigo_actividad, codigo_disertante)" +
                            " values (?, ?, ?) ");
	    super.addParameter(insert, 1, disertanteActividad.getEvento());
            super.addParameter(insert, 2, disertanteActividad.getActividad());           
            super.addParameter(insert, 3, disertanteActividad.getDisertante());
            super.execute(insert);
        } catch (Exception e) {
            throw new DAOException(e);
        }
    }

    @Override
    public void update(final DisertanteActividad disertanteActividad) throws DAOException {
        throw new DAOException("Not implemented");
    }

    @Override
    public void remove(final DisertanteActividad disertanteActividad) throws DAOException {
    	throw new DAOException("Not implemented");
    }

    @Override
    public void removeAll() throws DAOException {
        try {
            SQLiteStatement delete;
            SQLiteDatabase db = DatabaseHolder.getDatabase();
            // Deleting every link row leaves actividades and disertantes untouched, so
            // ActividadDao.findBy and DisertanteDao.findBy find no rows until links are saved
            // again.
            delete = db.compileStatement("delete from disertantes_actividades");
            super.execute(delete);
        } catch (Exception e) {
            throw new DAOException(e);
        }

    }

}
