/*
 * Stores and reads Notificacion rows in the notificaciones table through AbstractEntityDao, using
 * select strings for reads and compiled, positionally bound statements for inserts and deletes,
 * with each failure rethrown as a DAOException.
 */
package com.peltador.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.peltador.model.Notificacion;
import com.obsatro.db.DatabaseHolder;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.model.exception.DAOException;

import java.util.List;

public class NotificacionDao extends AbstractEntityDao<Notificacion> {

	/**
	 * abrir_pantalla is read back as a boolean from the 1 or 0 that save writes.
	 */
	@Override
	protected Notificacion cursorToObject(Cursor cursor) throws Exception {
		Notificacion o = new Notificacion();
		
		o.setId(getLongFieldByName(cursor, "codigo"));
		o.setDescripcion(getStringFieldByName(cursor, "descripcion"));
		o.setDetalle(getStringFieldByName(cursor, "detalle"));
		o.setFecha(getStringFieldByName(cursor, "fecha"));
        o.setAbrirPantalla(getBoolFieldByName(cursor, "abrir_pantalla"));
				
		return o;
	}

	@Override
	public Notificacion findByPk(Integer id) throws DAOException {
		try{
			String query = "select * from notificaciones where codigo = " + id;
			return super.findEntityByQuery(query);
		}catch(Exception ex){
			throw new DAOException(ex);
		}
	}

	@Override
	public List<Notificacion> findAll() throws DAOException {
		try{
			// Sorted by descripcion, so lists come out in the text order of that column.
			String query = "select * from notificaciones order by descripcion";
			return super.findByQuery(query);
		}catch(Exception ex){
			throw new DAOException(ex);
		}
		
	}

	@Override
	public void save(Notificacion o) throws DAOException {
		try{
        // The code is chosen here, not by the caller: one past the current highest codigo, and it
        // is written back into o so the caller can read it after save. With codes 1, 4 and 7
        // stored, the new row gets 8.
        o.setId(super.findLongByQuery("select max(codigo)+1 from notificaciones"));

			String query = "insert into notificaciones (codigo, descripcion, detalle, fecha, abrir_pantalla) values (?, ?, ?, ?, ?)";
			SQLiteStatement st = DatabaseHolder.getDatabase().compileStatement(query);
		
		super.addParameter(st, 1, o.getId());
		super.addParameter(st, 2, o.getDescripcion());
		super.addParameter(st, 3, o.getDetalle());
		super.addParameter(st, 4, o.getFecha());
        super.addParameter(st, 5, o.getAbrirPantalla() ? 1 : 0);
			
			super.execute(st);
		}catch(Exception ex){
			throw new DAOException(ex);
		}
	}

	@Override
	public void update(Notificacion o) throws DAOException {
		throw new DAOException("Not implemented");
	}

	@Override
	public void remove(Notificacion o) throws DAOException {
		try{
			// Deletes by the id alone; the other fields of o are ignored.
			String query = "delete from notificaciones where codigo = ?";
			SQLiteStatement st = DatabaseHolder.getDatabase().compileStatement(query);
			
			super.addParameter(st, 1, o.getId());
			
			super.execute(st);
		}catch(Exception ex){
			throw new DAOException(ex);
		}
		
	}

	@Override
	public void removeAll() throws DAOException {
		throw new DAOException("Not implemented");
	}

}
