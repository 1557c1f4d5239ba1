/*
 * Keeps favourite marks in the favoritos table. Each mark is a pair made of a type string and the
 * code of the marked item, so one table serves several kinds of item. ExpositorDao checks a single
 * exhibitor through findBy with type TIPO_EXPOSITOR. Inserts and deletes work on that pair, and
 * failures are rethrown as DAOException.
 */
package com.peltador.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.peltador.model.Favorito;
import com.obsatro.db.DatabaseHolder;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.model.exception.DAOException;

import java.util.List;

public class FavoritoDao extends AbstractEntityDao<Favorito> {

	/**
	 * Only tipo and codigo_tipo are read, so a Favorito built here carries no id.
	 */
	@Override
	protected Favorito cursorToObject(Cursor cursor) throws Exception {
		Favorito favorito = new Favorito();
		favorito.setTipo(getStringFieldByName(cursor, "tipo"));
		favorito.setCodigoTipo(getLongFieldByName(cursor, "codigo_tipo"));
		return favorito;
	}

	@Override
	public Favorito findByPk(Integer id) throws DAOException {
		try{
			return super.findEntityByQuery("select * from favoritos where codigo = " + id);
		}catch(Exception e){
			throw new DAOException(e);
		}
	}
	
	/**
	 * Looks up the mark for one item code and type. Both values go directly into the SQL text,
	 * with the type wrapped in single quotes. ExpositorDao reads a null result as meaning the item
	 * is not a favourite.
	 */
	public Favorito findBy(Integer id, String tipo) throws DAOException {
		try{
			return super.findEntityByQuery("select * from favoritos" +
							" where codigo_tipo = " + id +
							" and tipo = '"+tipo+"'");
		}catch(Exception e){
			throw new DAOException(e);
		}
	}

	@Override
	public List<Favorito> findAll() throws DAOException {
		try{
			return super.findByQuery("select * from favoritos order by descripcion");
		}catch(Exception e){
			throw new DAOException(e);
		}
	}

	@Override
	public void save(Favorito o) throws DAOException {
		try{
			// Only the type and item code are inserted, and this method makes no check for an
			// existing pair.
			SQLiteStatement stmt = DatabaseHolder.getDatabase().compileStatement("insert into favoritos (tipo, codigo_tipo) values (?, ?)");
			super.addParameter(stmt, 1, o.getTipo());
			super.addParameter(stmt, 2, o.getCodigoTipo());
			super.execute(stmt);
		}catch(Exception e){
			throw new DAOException(e);
		}
	}

	@Override
	public void update(Favorito o) throws DAOException {
		throw new DAOException("No implementado");
	}

	@Override
	public void remove(Favorito o) throws DAOException {
		try{
			// The match is on the pair rather than on an id, so one call removes every row with
			// the same type and item code.
			SQLiteStatement stmt = DatabaseHolder.getDatabase().compileStatement("delete from favoritos where codigo_tipo = "+o.getCodigoTipo()+" and tipo = '"+o.getTipo()+"'");
			super.execute(stmt);
		}catch(Exception e){
			throw new DAOException(e);
		}
	}

	@Override
	public void removeAll() throws DAOException {
		try{
			SQLiteStatement stmt = DatabaseHolder.getDatabase().compileStatement("delete from favoritos");
			super.execute(stmt);
		}catch(Exception e){
			throw new DAOException(e);
		}
	}
}
