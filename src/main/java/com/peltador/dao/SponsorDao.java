/*
 * Maps Sponsor objects to and from rows of the sponsors table using the inherited
 * AbstractEntityDao helpers. Reads run a query and let cursorToObject turn each row into a
 * Sponsor. Writes compile a statement on the database from DatabaseHolder, bind values by position
 * and execute it. Every method wraps any failure in a DAOException.
 */
package com.peltador.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.peltador.model.Sponsor;
import com.obsatro.db.DatabaseHolder;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.model.exception.DAOException;

import java.util.List;

public class SponsorDao extends AbstractEntityDao<Sponsor> {

	@Override
	protected Sponsor cursorToObject(Cursor cursor) throws Exception {
		// These column names must match the sponsors table, and the codigo column becomes the
		// Sponsor id.
		Sponsor o = new Sponsor();
		o.setId(getLongFieldByName(cursor, "codigo"));
		o.setFileName(getStringFieldByName(cursor, "file_name"));
		o.setOrden(getIntFieldByName(cursor, "orden"));
		o.setUrl(getStringFieldByName(cursor, "url"));
		return o;
	}

	@Override
	public Sponsor findByPk(Integer id) throws DAOException {
		try {
			// The id is written into the query text, so an id of 5 yields where codigo = 5.
			return super.findEntityByQuery("select * from sponsors where codigo = " + id);
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

	@Override
	public List<Sponsor> findAll() throws DAOException {
		try {
			// Rows come back in ascending orden, so the list order follows each sponsor's orden
			// value.
			return super.findByQuery("select * from sponsors order by orden");
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

	@Override
	public void save(Sponsor o) throws DAOException {
		try {
			SQLiteStatement stmt = DatabaseHolder
					.getDatabase()
					.compileStatement(
							"insert into sponsors (codigo, file_name, orden, url) values (?, ?, ?, ?)");
			// Positions 1 to 4 follow the insert's column list, so the caller's id is stored as
			// codigo.
			super.addParameter(stmt, 1, o.getId());
			super.addParameter(stmt, 2, o.getFileName());
			super.addParameter(stmt, 3, o.getOrden());
			super.addParameter(stmt, 4, o.getUrl());
			super.execute(stmt);
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

	@Override
	public void update(Sponsor o) throws DAOException {
		try {
			SQLiteStatement stmt = DatabaseHolder
					.getDatabase()
					.compileStatement(
							"update sponsors set file_name=?, orden=?, url=? where codigo = ? ");
			// The where clause comes last in the SQL, so the id binds to position 4 after the
			// three set values. Reordering the statement means renumbering these positions.
			super.addParameter(stmt, 1, o.getFileName());
			super.addParameter(stmt, 2, o.getOrden());
			super.addParameter(stmt, 3, o.getUrl());
			super.addParameter(stmt, 4, o.getId());
			super.execute(stmt);
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

	@Override
	public void remove(Sponsor o) throws DAOException {
		try {
			SQLiteStatement stmt = DatabaseHolder
					.getDatabase()
					.compileStatement("delete from sponsors where codigo = ?");
			super.addParameter(stmt, 1, o.getId());
			super.execute(stmt);
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

	@Override
	public void removeAll() throws DAOException {
		try {
			SQLiteStatement stmt = DatabaseHolder.getDatabase().compileStatement("delete from sponsors");
			super.execute(stmt);
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}
}
