/*
 * Keeps free-text notes for expositors in notas_expositor, keyed by the expositor's code rather
 * than a code of their own. findByPk, save and update all use that code, and saveOrUpdate chooses
 * between insert and update by first looking the note up, so callers can write a note without
 * knowing whether one exists.
 */
package com.peltador.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.peltador.model.Expositor;
import com.peltador.model.ObservacionExpositor;
import com.obsatro.db.DatabaseHolder;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.helper.ModelHelper;
import com.obsatro.model.exception.DAOException;

import java.util.List;

public class ObservacionExpositorDao extends AbstractEntityDao<ObservacionExpositor> {

	/**
	 * Only two columns are read; the expositor reference is built from the stored code alone
	 * through ModelHelper.create.
	 */
	@Override
	protected ObservacionExpositor cursorToObject(Cursor cursor) throws Exception {
		ObservacionExpositor o = new ObservacionExpositor();			
		o.setExpositor( ModelHelper.create( Expositor.class, getLongFieldByName(cursor, "codigo_expositor") )  );
		o.setObservaciones( getStringFieldByName(cursor, "observaciones") );
						
		return o;
	}

	@Override
	public ObservacionExpositor findByPk(Integer id) throws DAOException {
		try{
			String query = "select * from notas_expositor where codigo_expositor = " + id;
			return super.findEntityByQuery(query);
		}catch(Exception ex){
			throw new DAOException(ex);
		}
	}

	@Override
	public List<ObservacionExpositor> findAll() throws DAOException {
		throw new DAOException("Not supported!");
	}

	@Override
	public void save(ObservacionExpositor o) throws DAOException {
		try{
			String query = "insert into notas_expositor (codigo_expositor, observaciones) values (?, ?)";
			SQLiteStatement st = DatabaseHolder.getDatabase().compileStatement(query);
			
			// A note without an expositor fails here and is reported as a DAOException, since the
			// catch covers any exception.
			super.addParameter(st, 1, o.getExpositor().getId());
			super.addParameter(st, 2, o.getObservaciones());
						
			super.execute(st);
		}catch(Exception ex){
			throw new DAOException(ex);
		}
		
	}

	@Override
	public void update(ObservacionExpositor o) throws DAOException {
		try{
			String query = "update notas_expositor set observaciones = ? " 
						 + " where codigo_expositor = ?";
			SQLiteStatement st = DatabaseHolder.getDatabase().compileStatement(query);			

			super.addParameter(st, 1, o.getObservaciones());
			super.addParameter(st, 2, o.getExpositor().getId());
			
			super.execute(st);
		}catch(Exception ex){
			throw new DAOException(ex);
		}
	}

	@Override
	public void remove(ObservacionExpositor o) throws DAOException {
		throw new DAOException("Not supported!");
	}

	@Override
	public void removeAll() throws DAOException {
		throw new DAOException("Not supported!");
	}
	
	public void saveOrUpdate(ObservacionExpositor o) throws DAOException{
		try{
			// The code is narrowed with intValue() to fit findByPk's Integer parameter; a null
			// result means no note yet, so the else branch inserts.
			ObservacionExpositor existe = findByPk( o.getExpositor().getId().intValue() );
			
			if (existe != null )
				update(o);
			else
				save(o);
		}catch(Exception ex){
			// Failures from update or save, already DAOExceptions, arrive wrapped a second time.
			throw new DAOException(ex);
		}
	}
}
