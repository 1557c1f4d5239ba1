/*
 * Maps rows of the actividades table to Actividad objects and back, on the SQLite database held by
 * DatabaseHolder. Reads go through the inherited findEntityByQuery and findByQuery, which turn
 * each result row into an object via cursorToObject. Writes compile a statement, bind values with
 * addParameter and run it with execute. findBy joins through disertantes_actividades to list the
 * activities linked to one disertante. Every method turns any failure into a DAOException that
 * wraps the cause.
 */
package com.peltador.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.peltador.model.Actividad;
import com.obsatro.db.DatabaseHolder;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.model.exception.DAOException;

import java.util.List;

public class ActividadDao extends AbstractEntityDao<Actividad> {

	/**
	 * Columns are read by name, so their order in the table does not matter: codigo becomes the id
	 * and each other column fills one text field.
	 */
	@Override
	protected Actividad cursorToObject(Cursor cursor) throws Exception {
		Actividad a = new Actividad();
		a.setId(this.getLongFieldByName(cursor, "codigo"));
		a.setDescripcion(this.getStringFieldByName(cursor, "descripcion"));
		a.setDetalle(this.getStringFieldByName(cursor, "detalle"));
		a.setFecha(this.getStringFieldByName(cursor, "fecha"));
		a.setHoraInicio(this.getStringFieldByName(cursor, "hora_inicio"));
		a.setHoraFin(this.getStringFieldByName(cursor, "hora_fin"));
		a.setUbicacion(this.getStringFieldByName(cursor, "ubicacion"));
		return a;
	}

	@Override
	public Actividad findByPk(final Integer id) throws DAOException {
		try {
			// The id is joined into the SQL text: id 7 gives 'where codigo = 7', and a null id
			// gives 'where codigo = null', which in SQL matches no row.
			return super.findEntityByQuery("select * from actividades where codigo = "
					+ id);
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

	@Override
	public List<Actividad> findAll() throws DAOException {
		try {
			return super.findByQuery("select * from actividades");
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

	@Override
	public void save(Actividad o) throws DAOException {
		try {
			SQLiteStatement insert = null;
			SQLiteDatabase db = DatabaseHolder.getDatabase();
			// The id is inserted explicitly as codigo, so its value comes from the caller rather
			// than from the database.
			insert = db.compileStatement("insert into actividades (codigo, descripcion, detalle, fecha, hora_inicio, hora_fin, ubicacion) values (?, ?, ?, ?, ?, ?, ?)");
			super.addParameter(insert, 1, o.getId());
			super.addParameter(insert, 2, o.getDescripcion());
			super.addParameter(insert, 3, o.getDetalle());
			super.addParameter(insert, 4, o.getFecha());
			super.addParameter(insert, 5, o.getHoraInicio());
			super.addParameter(insert, 6, o.getHoraFin());
			super.addParameter(insert, 7, o.getUbicacion());
			super.execute(insert);
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

	@Override
	public void update(Actividad o) throws DAOException {
		try {
			SQLiteStatement update = null;
			SQLiteDatabase db = DatabaseHolder.getDatabase();
			update = db.compileStatement("update actividades set descripcion = ?, detalle = ?, fecha = ?, hora_inicio = ?, hora_fin = ?, ubicacion = ? where codigo = ?");
			// Bind positions are 1-based and follow the placeholders in order, which is why the id
			// is bound last, at 7, for the where clause.
			super.addParameter(update, 1, o.getDescripcion());
			super.addParameter(update, 2, o.getDetalle());
			super.addParameter(update, 3, o.getFecha());
			super.addParameter(update, 4, o.getHoraInicio());
			super.addParameter(update, 5, o.getHoraFin());
			super.addParameter(update, 6, o.getUbicacion());
			super.addParameter(update, 7, o.getId());
			super.execute(update);
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

	@Override
	public void remove(Actividad o) throws DAOException {
		try {
			SQLiteStatement delete = null;
			SQLiteDatabase db = DatabaseHolder.getDatabase();
			delete = db.compileStatement("delete from actividades where codigo = ?");
			super.addParameter(delete, 1, o.getId());
			super.execute(delete);
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

	@Override
	public void removeAll() throws DAOException {
		try {
			SQLiteStatement delete = null;
			SQLiteDatabase db = DatabaseHolder.getDatabase();
			delete = db.compileStatement("delete from actividades");
			super.execute(delete);
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

	public List<Actividad> findBy(final int disertante) throws DAOException {
	    try {
	        StringBuilder sb = new StringBuilder();
	        // For disertante 3 the text ends 'where codigo_disertante = 3'. select * returns the
	        // columns of both joined tables, and cursorToObject reads only the ones it names.
	        sb.append("select * from actividades a ")
	        		.append("inner join  disertantes_actividades da ")
	        		.append("on a.codigo = da.codigo_actividad ")
	        		.append("where codigo_disertante = ")
	        		.append(disertante);
	        return super.findByQuery(sb.toString());
	    } catch (Exception e) {
	        throw new DAOException(e);
	    }
	}
		

}
