/*
 * Reads and writes Plano records in the planos table, each holding a code, a description and a
 * file_name. Select strings go to the AbstractEntityDao finders, with cursorToObject building one
 * Plano per row, while insert, update and delete compile a statement on the DatabaseHolder
 * database, bind by position and execute it.
 */
package com.peltador.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.peltador.model.Plano;
import com.obsatro.db.DatabaseHolder;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.model.exception.DAOException;

import java.util.List;

public class PlanoDao extends AbstractEntityDao<Plano> {

	@Override
	protected Plano cursorToObject(Cursor cursor) throws Exception {
		Plano o = new Plano();
		o.setId(getLongFieldByName(cursor, "codigo"));
		o.setDescripcion(getStringFieldByName(cursor, "descripcion"));
		o.setFileName(getStringFieldByName(cursor, "file_name"));
		return o;
	}

	@Override
	public Plano findByPk(Integer id) throws DAOException {
		try{
			// The id is joined into the text; with id 3 the query is select * from planos where
			// codigo = 3.
			String query = "select * from planos where codigo = " + id;
			return super.findEntityByQuery(query);
		}catch(Exception ex){
			throw new DAOException(ex);
		}
	}

	@Override
	public List<Plano> findAll() throws DAOException {
		try{
			// With no order by, the list order is whatever SQLite returns.
			String query = "select * from planos";
			return super.findByQuery(query);
		}catch(Exception ex){
			throw new DAOException(ex);
		}
	}

	@Override
	public void save(Plano o) throws DAOException {
		try{
			// codigo comes from the caller's id.
			String query = "insert into planos (codigo, descripcion, file_name) values (?, ?, ?)";
			SQLiteStatement st = DatabaseHolder.getDatabase().compileStatement(query);
			
			super.addParameter(st , 1, o.getId());
			super.addParameter(st , 2 , o.getDescripcion());
			super.addParameter(st, 3, o.getFileName());
			
			super.execute(st);		
		}catch(Exception ex){
			throw new DAOException(ex);
		}

	}

	@Override
	public void update(Plano o) throws DAOException {
		try{
			// Only descripcion and file_name change; codigo, bound last at 3, picks the row and is
			// never rewritten.
			String query = "update planos set descripcion = ?, file_name = ? where codigo = ?";			
			SQLiteStatement st = DatabaseHolder.getDatabase().compileStatement(query);
			
			super.addParameter(st , 1 , o.getDescripcion());
			super.addParameter(st , 2, o.getFileName());
			super.addParameter(st ,3 , o.getId());
			
			super.execute(st);
		}catch(Exception ex){
			throw new DAOException(ex);	
		}
	}

	@Override
	public void remove(Plano o) throws DAOException {
		try{
			String query = "delete from planos where codigo = ?";
			SQLiteStatement st = DatabaseHolder.getDatabase().compileStatement(query);			
			
			super.addParameter(st, 1, o.getId());
			
			super.execute(st);
		}catch(Exception ex){
			throw new DAOException(ex);
		}
	}

	@Override
	public void removeAll() throws DAOException {
		try{
			// Without a where clause this empties the whole table.
			String query = "delete from planos";
			SQLiteStatement st = DatabaseHolder.getDatabase().compileStatement(query);
			
			super.execute(st);
		}catch(Exception ex){
			throw new DAOException(ex);
		}
		
	}

}
