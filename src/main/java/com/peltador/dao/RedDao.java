/*
 * Maps the redes table, whose rows carry a code, a description and a url, to Red objects. Reads
 * hand select strings to the inherited finders, with cursorToObject filling a Red from the current
 * row by column name; writes compile a statement from DatabaseHolder's database, bind values by
 * position through addParameter and run execute. Every method rethrows failures as DAOException.
 */
package com.peltador.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.peltador.model.Red;
import com.obsatro.db.DatabaseHolder;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.model.exception.DAOException;

import java.util.List;

public class RedDao extends AbstractEntityDao<Red> {
	@Override
	protected Red cursorToObject(Cursor cursor) throws Exception {
		Red o = new Red();
		o.setId(getLongFieldByName(cursor, "codigo"));			
		o.setDescripcion(getStringFieldByName(cursor, "descripcion"));
		o.setUrl(getStringFieldByName(cursor, "url"));
		return o;
	}


	@Override
	public Red findByPk(Integer id) throws DAOException {
		try{
			// The id is concatenated into the query, so a null id yields codigo = null and matches
			// no row.
			String query = "select * from redes where codigo = " + id;
			return super.findEntityByQuery(query);
		}catch(Exception ex){
			throw new DAOException(ex);
		}
	}

	@Override
	public List<Red> findAll() throws DAOException {
		try{
			String query = "select * from redes";
			return super.findByQuery(query);
		}catch(Exception ex){
			throw new DAOException(ex);
		}
	}

	@Override
	public void save(Red o) throws DAOException {
		try{		
			// The stored codigo is the caller's id; this method does not generate one.
			String query = "insert into redes (codigo, descripcion, url) values (?, ?, ?)";
			SQLiteStatement st = DatabaseHolder.getDatabase().compileStatement(query);
			super.addParameter(st, 1, o.getId());
			super.addParameter(st, 2, o.getDescripcion());
			super.addParameter(st, 3, o.getUrl());
			super.execute(st);
		}catch(Exception ex){
			throw new DAOException(ex);
		}
	}

	@Override
	public void update(Red o) throws DAOException {
		try{		
			// The key is bound at position 3, after the two set values, matching the order of the
			// question marks.
			String query = "update redes set descripcion = ?, url = ? where codigo = ? ";
			SQLiteStatement st = DatabaseHolder.getDatabase().compileStatement(query);
			super.addParameter(st, 1, o.getDescripcion());
			super.addParameter(st, 2, o.getUrl());
			super.addParameter(st, 3, o.getId());
			super.execute(st);
		}catch(Exception ex){
			throw new DAOException(ex);
		}
	}

	@Override
	public void remove(Red o) throws DAOException {
		try{		
			String query = "delete from redes where codigo = ?";
			SQLiteStatement st = DatabaseHolder.getDatabase().compileStatement(query);
			super.addParameter(st,1, o.getId());
			super.execute(st);
		}catch(Exception ex){
			throw new DAOException(ex);
		}
	}

	@Override
	public void removeAll() throws DAOException {
		try{		
			// Deletes every row of redes.
			String query = "delete from redes";
			SQLiteStatement st = DatabaseHolder.getDatabase().compileStatement(query);
			super.execute(st);
		}catch(Exception ex){
			throw new DAOException(ex);
		}
	}

}
