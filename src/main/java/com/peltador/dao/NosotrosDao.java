/*
 * Stores the nosotros table, which holds a name, address, contact and comment record, and reads it
 * back through find, which selects without any filter. The only writes are an insert that uses the
 * caller's id and a delete of every row. findByPk, findAll, update and remove throw DAOException
 * for any argument without touching the table. Other errors are wrapped in DAOException.
 */
package com.peltador.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.peltador.model.Nosotros;
import com.obsatro.db.DatabaseHolder;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.model.exception.DAOException;

import java.util.List;

public class NosotrosDao extends AbstractEntityDao<Nosotros> {

	@Override
	protected Nosotros cursorToObject(Cursor cursor) throws Exception {
		Nosotros o = new Nosotros();
		// The columns match an exhibitor row without fax and stand, with comentarios added.
		o.setId(getLongFieldByName(cursor, "codigo"));
		o.setRazonSocial(getStringFieldByName(cursor, "razon_social"));
		o.setDomicilio(getStringFieldByName(cursor, "domicilio"));
		o.setLocalidad(getStringFieldByName(cursor, "localidad"));
		o.setProvincia(getStringFieldByName(cursor, "provincia"));
		o.setPais(getStringFieldByName(cursor, "pais"));
		o.setTelefono(getStringFieldByName(cursor, "telefono"));
		o.setEmail(getStringFieldByName(cursor, "email"));
		o.setWebsite(getStringFieldByName(cursor, "web_site"));
		o.setComentarios(getStringFieldByName(cursor, "comentarios"));
		return o;
	}

	@Override
	public Nosotros findByPk(Integer id) throws DAOException {
		throw new DAOException("Not implemented");
	}

	@Override
	public List<Nosotros> findAll() throws DAOException {
		throw new DAOException("Not implemented");
	}

	@Override
	public void save(Nosotros o) throws DAOException {
		try{
			// The caller supplies codigo, and positions 1 to 10 follow the order of the column
			// list.
			SQLiteStatement stmt = DatabaseHolder.getDatabase().compileStatement("insert into nosotros " +
					"(codigo, razon_social, domicilio, localidad, provincia, pais, telefono, email, web_site, comentarios) " +
					"values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ");
			super.addParameter(stmt, 1, o.getId());
			super.addParameter(stmt, 2, o.getRazonSocial());
			super.addParameter(stmt, 3, o.getDomicilio());
			super.addParameter(stmt, 4, o.getLocalidad());
			super.addParameter(stmt, 5, o.getProvincia());
			super.addParameter(stmt, 6, o.getPais());
			super.addParameter(stmt, 7, o.getTelefono());
			super.addParameter(stmt, 8, o.getEmail());
			super.addParameter(stmt, 9, o.getWebsite());
			super.addParameter(stmt, 10, o.getComentarios());
			super.execute(stmt);
		}catch(Exception e){
			throw new DAOException(e);
		}
	}

	@Override
	public void update(Nosotros o) throws DAOException {
		throw new DAOException("Not implemented");
	}

	@Override
	public void remove(Nosotros o) throws DAOException {
		throw new DAOException("Not implemented");
	}

	@Override
	public void removeAll() throws DAOException {
		try{
			// Empties the table, so calling it before save replaces the stored record.
			SQLiteStatement stmt = DatabaseHolder.getDatabase().compileStatement("delete from nosotros");
			super.execute(stmt);
		}catch(Exception e){
			throw new DAOException(e);
		}
	}
	
	
	/**
	 * There is no where or order by clause, so if the table holds more than one row,
	 * findEntityByQuery picks the one that is returned.
	 */
	public Nosotros find() throws DAOException{
		try{
			StringBuffer buff = new StringBuffer();
			buff.append("select * from nosotros ");
			
			return super.findEntityByQuery(buff.toString());
		}catch(Exception e){
			throw new DAOException(e);
		}
	}

}
