/*
 * Writes link rows into rubros_expositores that tie an event, a rubro and an expositor together,
 * and can empty that table. Both operations compile a SQLiteStatement on the DatabaseHolder
 * database, bind any values by position and run execute, rethrowing failures as DAOException.
 */
package com.peltador.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.peltador.model.RubroExpositor;
import com.obsatro.db.DatabaseHolder;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.model.exception.DAOException;

import java.util.List;

public class RubroExpositorDao extends AbstractEntityDao<RubroExpositor> {

	@Override
	protected RubroExpositor cursorToObject(Cursor cursor) throws Exception {
		return new RubroExpositor();
	}

	@Override
	public RubroExpositor findByPk(Integer id) throws DAOException {
		throw new DAOException("Not implemented yet!");
	}

	@Override
	public List<RubroExpositor> findAll() throws DAOException {
		throw new DAOException("Not implemented yet!");
	}

	@Override
	public void save(RubroExpositor o) throws DAOException {
		try{
			// The three getters are bound in column order: evento to codigo_evento at 1, rubro to
			// codigo_rubro at 2, expositor to codigo_expositor at 3; no key of the link row's own
			// is inserted.
			String query = "insert into rubros_expositores (codigo_evento, codigo_rubro, codigo_expositor) values (?, ?, ?)";
			SQLiteStatement st = DatabaseHolder.getDatabase().compileStatement(query);
			
			super.addParameter(st, 1, o.getEvento());
			super.addParameter(st, 2, o.getRubro());
			super.addParameter(st, 3, o.getExpositor());
			
			super.execute(st);
		}catch(Exception ex){
			throw new DAOException(ex);
		}
	}

	@Override
	public void update(RubroExpositor o) throws DAOException {
		throw new DAOException("Not implemented yet!");
	}

	@Override
	public void remove(RubroExpositor o) throws DAOException {
		throw new DAOException("Not implemented yet!");
	}

	@Override
	public void removeAll() throws DAOException {
		try{
			// Clears every link row, whatever its event.
			String query = "delete from rubros_expositores";
			SQLiteStatement st = DatabaseHolder.getDatabase().compileStatement(query);
			
			super.execute(st);
		}catch(Exception ex){
			throw new DAOException(ex);
		}	
	}

}
