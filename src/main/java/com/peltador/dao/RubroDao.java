/*
 * Loads and stores Rubro entries, just a code and a description, in the rubros table. Reads use
 * select strings with the AbstractEntityDao finders and cursorToObject as the row mapper; writes
 * compile a SQLiteStatement on DatabaseHolder's database, bind values by position and execute it,
 * and all exceptions leave as DAOException.
 */
package com.peltador.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.peltador.model.Rubro;
import com.obsatro.db.DatabaseHolder;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.model.exception.DAOException;

import java.util.List;

public class RubroDao extends AbstractEntityDao<Rubro> {

	@Override
	protected Rubro cursorToObject(Cursor cursor) throws Exception {
		Rubro rubro = new Rubro();
		
		rubro.setId(getLongFieldByName(cursor, "codigo"));
		rubro.setDescripcion(getStringFieldByName(cursor, "descripcion"));

		return rubro;
	}

	@Override
	public Rubro findByPk(Integer id) throws DAOException {
		try{
			String query = "select * from rubros where codigo = " + id ;
			return super.findEntityByQuery(query);
		}catch(Exception ex){
			throw new DAOException(ex);
		}
	}

	@Override
	public List<Rubro> findAll() throws DAOException {
		try{
			// Sorted by descripcion, so callers get the rubros in text order.
			String query = "select * from rubros order by descripcion" ;		
			return super.findByQuery(query);
		}catch(Exception ex){
			throw new DAOException(ex);
		}
	}

	@Override
	public void save(Rubro o) throws DAOException {
		try{
			// codigo is taken from the caller's id as is.
			String query = "insert into rubros (codigo, descripcion) values (?, ?)";
			SQLiteStatement st = DatabaseHolder.getDatabase().compileStatement(query);
			
			super.addParameter(st,  1, o.getId());
			super.addParameter(st,  2, o.getDescripcion());
			
			super.execute(st);
		}catch(Exception ex){
			throw new DAOException(ex);
		}
	}

	@Override
	public void update(Rubro o) throws DAOException {
		try{
			// Only the description changes; the code is bound second because it sits in the where
			// clause.
			String query = "update rubros set descripcion = ?  where codigo = ?";
			SQLiteStatement st = DatabaseHolder.getDatabase().compileStatement(query);
			
			super.addParameter(st, 1, o.getDescripcion());
			super.addParameter(st, 2, o.getId());
			
			super.execute(st);
		}catch(Exception ex){
			throw new DAOException(ex);
		}
		
	}

	@Override
	public void remove(Rubro o) throws DAOException {
		try{
			String query = "delete from rubros where codigo = ?";
			SQLiteStatement st = DatabaseHolder.getDatabase().compileStatement(query);
			
			// Only the id of o is used to pick the row.
			super.addParameter(st, 1, o.getId());
			
			super.execute(st);
		}catch(Exception ex){
			throw new DAOException(ex);
		}
	}

	@Override
	public void removeAll() throws DAOException {
		try{
			// With no where clause, every rubro row is removed.
			String query = "delete from rubros";
			SQLiteStatement st = DatabaseHolder.getDatabase().compileStatement(query);				
			super.execute(st);
		}catch(Exception ex){
			throw new DAOException(ex);
		}
	}

}
