/*
 * Persists Pantalla entries in the pantallas table, each with a code, a description and an orden
 * number. Reads pass select strings to the AbstractEntityDao helpers, with cursorToObject mapping
 * each row; writes compile a statement on the DatabaseHolder database, bind values by position and
 * execute it. Any exception is rethrown as a DAOException.
 */
package com.peltador.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.peltador.model.Pantalla;
import com.obsatro.db.DatabaseHolder;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.model.exception.DAOException;

import java.util.List;

public class PantallaDao extends AbstractEntityDao<Pantalla> {

    /**
     * orden is read as an int and is the column findAll sorts on.
     */
    @Override
    protected Pantalla cursorToObject(Cursor cursor) throws Exception {
        Pantalla pantalla = new Pantalla();

        pantalla.setId(getLongFieldByName(cursor, "codigo"));
        pantalla.setDescripcion(getStringFieldByName(cursor, "descripcion"));
        pantalla.setOrden(getIntFieldByName(cursor, "orden"));

        return pantalla;
    }


    @Override
    public Pantalla findByPk(Integer id) throws DAOException {
        try {
            String query = "select * from pantallas where codigo = " + id;
            return super.findEntityByQuery(query);
        } catch (Exception ex) {
            throw new DAOException(ex);
        }

    }

    @Override
    public List<Pantalla> findAll() throws DAOException {
        try {
            // Ascending by orden, so the list follows the stored sequence numbers; rows with equal
            // orden have no set order between them.
            String query = "select * from pantallas order by orden";
            return super.findByQuery(query);
        } catch (Exception ex) {
            throw new DAOException(ex);
        }

    }

    @Override
    public void save(Pantalla o) throws DAOException {
        try {
            // The caller's id is stored as codigo; nothing here assigns one.
            String query = "insert into pantallas (codigo, descripcion, orden) values (?, ?, ?)";
            SQLiteStatement st = DatabaseHolder.getDatabase().compileStatement(query);

            super.addParameter(st, 1, o.getId());
            super.addParameter(st, 2, o.getDescripcion());
            super.addParameter(st, 3, o.getOrden());

            super.execute(st);
        } catch (Exception ex) {
            throw new DAOException(ex);
        }

    }

    @Override
    public void update(Pantalla o) throws DAOException {
        try {
            // codigo is bound last, at position 3, because the where clause follows the two set
            // columns; with id 5, descripcion X and orden 2 the binds are X, 2, 5.
            String query = "update pantallas set descripcion = ?, orden = ?  where codigo = ?";
            SQLiteStatement st = DatabaseHolder.getDatabase().compileStatement(query);

            super.addParameter(st, 1, o.getDescripcion());
            super.addParameter(st, 2, o.getOrden());
            super.addParameter(st, 3, o.getId());

            super.execute(st);
        } catch (Exception ex) {
            throw new DAOException(ex);
        }
    }

    @Override
    public void remove(Pantalla o) throws DAOException {
        try {
            String query = "delete from pantallas where codigo = ?";
            SQLiteStatement st = DatabaseHolder.getDatabase().compileStatement(query);

            super.addParameter(st, 1, o.getId());

            super.execute(st);
        } catch (Exception ex) {
            throw new DAOException(ex);
        }
    }

    @Override
    public void removeAll() throws DAOException {
        try {
            // With no where clause, every pantallas row is deleted.
            String query = "delete from pantallas";
            SQLiteStatement st = DatabaseHolder.getDatabase().compileStatement(query);

            super.execute(st);
        } catch (Exception ex) {
            throw new DAOException(ex);
        }
    }


}
