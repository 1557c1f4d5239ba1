/*
 * Maps rows of the disertantes table to Disertante objects and writes them back, on the
 * DatabaseHolder database. findAll returns them ordered by razon_social. findBy joins through
 * disertantes_actividades to list those linked to one activity, the reverse of
 * ActividadDao.findBy. Reads go through the inherited query helpers and cursorToObject, while
 * writes bind values into compiled statements. Any failure becomes a DAOException that wraps the
 * cause.
 */
package com.peltador.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.peltador.model.Disertante;
import com.obsatro.db.DatabaseHolder;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.model.exception.DAOException;

import java.util.List;

public class DisertanteDao extends AbstractEntityDao<Disertante> {

	@Override
	protected Disertante cursorToObject(Cursor cursor) throws Exception {
		Disertante disertante = new Disertante();
		disertante.setId(this.getLongFieldByName(cursor, "codigo"));
		disertante.setRazonSocial(this.getStringFieldByName(cursor, "razon_social"));
		disertante.setDetalle(this.getStringFieldByName(cursor, "detalle"));
		return disertante;
	}

	@Override
	public Disertante findByPk(final Integer id) throws DAOException {
		try {
			// Id 5 becomes 'where codigo = 5'; null becomes 'codigo = null' and matches no row.
			return super.findEntityByQuery("select * from disertantes where codigo = " + id);
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

	@Override
	public List<Disertante> findAll() throws DAOException {
		try {
			// Ordering is done in SQL by razon_social, so callers receive the list already sorted
			// by that text.
			return super.findByQuery("select * from disertantes order by razon_social");
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

	@Override
	public void save(Disertante o) throws DAOException {
		try {
			SQLiteStatement insert;
			SQLiteDatabase db = DatabaseHolder.getDatabase();
			insert = db.compileStatement("insert into disertantes (codigo, razon_social, detalle)" +
			                " values (?, ?, ?) ");
			super.addParameter(insert, 1, o.getId());
			super.addParameter(insert, 2, o.getRazonSocial());
			super.addParameter(insert, 3, o.getDetalle());
			super.execute(insert);
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

	@Override
	public void update(Disertante o) throws DAOException {
		try {
			SQLiteStatement update;
			SQLiteDatabase db = DatabaseHolder.getDatabase();
			// The id goes last, at position 3, because the where placeholder follows the two set
			// columns.
			update = db.compileStatement("update disertantes set razon_social=?, detalle=? where codigo = ? ");
			super.addParameter(update, 1, o.getRazonSocial());
			super.addParameter(update, 2, o.getDetalle());
			super.addParameter(update, 3, o.getId());
			super.execute(update);
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

	@Override
	public void remove(Disertante o) throws DAOException {
		try {
			SQLiteStatement delete;
			SQLiteDatabase db = DatabaseHolder.getDatabase();
			delete = db.compileStatement("delete from disertantes where codigo = ?");
			super.addParameter(delete, 1, o.getId());
			super.execute(delete);
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

	@Override
	public void removeAll() throws DAOException {
		try {
			SQLiteStatement delete;
			SQLiteDatabase db = DatabaseHolder.getDatabase();
			// Link rows in disertantes_actividades are left as they are.
			delete = db.compileStatement("delete from disertantes");
			super.execute(delete);
		} catch (Exception e) {
			throw new DAOException(e);
		}

	}

	public List<Disertante> findBy(final int actividad) throws DAOException {
		try {
			StringBuilder sb = new StringBuilder();
			// For activity 9 the query ends 'where codigo_actividad = 9'. Only disertantes with a
			// link row for that activity appear, and a disertante linked twice appears twice.
			sb.append("select * from disertantes a ")
					.append("inner join  disertantes_actividades da ")
					.append("on a.codigo = da.codigo_disertante ")
					.append("where codigo_actividad = ").append(actividad);
			return super.findByQuery(sb.toString());
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

}
