/*
 * Maps rows of the noticias table to Noticia objects and back, on top of AbstractEntityDao. Reads
 * build a select string and hand it to findEntityByQuery or findByQuery, with cursorToObject as
 * the hook that turns the current cursor row into a Noticia. Writes compile a SQLiteStatement on
 * the database from DatabaseHolder, bind each value by position with addParameter, then run it
 * with execute. Every public method rethrows any exception as a DAOException.
 */
package com.peltador.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.peltador.model.Noticia;
import com.obsatro.db.DatabaseHolder;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.model.exception.DAOException;

import java.util.List;

public class NoticiaDao extends AbstractEntityDao<Noticia> {

	/**
	 * Columns are read by name, so the column order that select * returns does not matter; codigo
	 * becomes the entity id.
	 */
	@Override
	protected Noticia cursorToObject(Cursor cursor) throws Exception {
		Noticia item = new Noticia();
		
		item.setId(getLongFieldByName(cursor, "codigo"));
		item.setTitulo(getStringFieldByName(cursor, "titulo"));
		item.setDetalle(getStringFieldByName(cursor, "detalle"));
		item.setFecha(getStringFieldByName(cursor, "fecha"));
		item.setHtml(getStringFieldByName(cursor, "html"));
		
		return item;
	}

	@Override
	public Noticia findByPk(Integer id) throws DAOException {
		try{
			// The id is concatenated into the text; a null id gives codigo = null, which matches
			// no row in SQL.
			String query = "select * from noticias where codigo = " + id;
			return super.findEntityByQuery(query);
		}catch(Exception ex){
			throw new DAOException(ex);
		}
		
	}

	@Override
	public List<Noticia> findAll() throws DAOException {		
		try{
			// With no order by, rows come back in whatever order SQLite returns them.
			String query = "select * from noticias";
			return super.findByQuery(query);
		}catch(Exception ex){
			throw new DAOException(ex);
		}
	}

	@Override
	public void save(Noticia o) throws DAOException {
		try{
			// The caller supplies codigo; detalle goes to position 2 and titulo to 3, following
			// the column list.
			String query = "insert into noticias (codigo, detalle, titulo, fecha, html) values (?, ?, ?, ?, ?)";
			SQLiteStatement st = DatabaseHolder.getDatabase().compileStatement(query);
			
			super.addParameter(st, 1, o.getId());
			super.addParameter(st, 2, o.getDetalle());
			super.addParameter(st, 3, o.getTitulo());
			super.addParameter(st, 4, o.getFecha());
			super.addParameter(st, 5, o.getHtml());
			
			super.execute(st);
		}catch(Exception ex){
			throw new DAOException(ex);
		}

	}

	@Override
	public void update(Noticia o) throws DAOException {
		try{
			// The key in the where clause is bound last, at position 5, after the four set values.
			String query = "update noticias set detalle = ?, titulo = ?, fecha = ?, html = ? where codigo = ?";
			SQLiteStatement st = DatabaseHolder.getDatabase().compileStatement(query);
			
			super.addParameter(st,1, o.getDetalle() );
			super.addParameter(st,2, o.getTitulo());
			super.addParameter(st,3, o.getFecha());
			super.addParameter(st,4, o.getHtml());
			super.addParameter(st,5, o.getId());
			
			super.execute(st);
		}catch(Exception ex){
			throw new DAOException(ex);
		}
	}

	@Override
	public void remove(Noticia o) throws DAOException {
		try{
			String query = "delete from noticias where codigo = ?";
			SQLiteStatement st = DatabaseHolder.getDatabase().compileStatement(query);
			
			super.addParameter(st,1, o.getId() );
			
			super.execute(st);
		}catch(Exception ex){
			throw new DAOException(ex);
		}
	}

	@Override
	public void removeAll() throws DAOException {
		try{
			String query = "delete from noticias";
			SQLiteStatement st = DatabaseHolder.getDatabase().compileStatement(query);
			
			super.execute(st);
		}catch(Exception ex){
			throw new DAOException(ex);
		}
	}

}
