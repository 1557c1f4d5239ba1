/*
 * Keeps the idiomas table of languages, each with a description and an is_default flag stored as
 * the integer 1 or 0. Besides the usual find, save, update and delete by codigo, findDefault reads
 * the flagged row and markDefault moves the flag to a single language. The boolean is turned into
 * 1 or 0 on every write and turned back by comparing with 1 on read. Failures are rethrown as
 * DAOException.
 */
package com.peltador.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.peltador.model.Idioma;
import com.obsatro.db.DatabaseHolder;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.model.exception.DAOException;

import java.util.List;

public class IdiomaDao extends AbstractEntityDao<Idioma> {

	@Override
	protected Idioma cursorToObject(Cursor cursor)
			throws Exception {
		Idioma idioma = new Idioma();
		idioma.setId(getLongFieldByName(cursor, "codigo"));
		idioma.setDescripcion(getStringFieldByName(cursor, "descripcion"));
		// Only a stored value of exactly 1 counts as default, so 0 or any other number reads as
		// false.
		idioma.setIsDefault(getIntFieldByName(cursor, "is_default") == 1);
		return idioma;
	}

	@Override
	public Idioma findByPk(Integer id) throws DAOException {
		try{
			return super.findEntityByQuery("select * from idiomas where codigo = " + id);
		}catch(Exception e){
			throw new DAOException(e);
		}
	}

	@Override
	public List<Idioma> findAll() throws DAOException {
		try{
			return super.findByQuery("select * from idiomas order by descripcion");
		}catch(Exception e){
			throw new DAOException(e);
		}
	}

	@Override
	public void save(Idioma o) throws DAOException {
		try{
			// Saving with the flag true does not clear it on other rows, so several languages can
			// end up flagged. markDefault is the only method here that clears the others.
			SQLiteStatement stmt = DatabaseHolder.getDatabase().compileStatement("insert into idiomas (codigo, descripcion, is_default) values (?, ?, ?)");
			super.addParameter(stmt, 1, o.getId());
			super.addParameter(stmt, 2, o.getDescripcion());
			super.addParameter(stmt, 3, o.getIsDefault() ? 1 : 0);
			super.execute(stmt);
		}catch(Exception e){
			throw new DAOException(e);
		}
	}

	@Override
	public void update(Idioma o) throws DAOException {
		try{
			SQLiteStatement stmt = DatabaseHolder.getDatabase().compileStatement("update idiomas" +
					" set descripcion = ?, is_default = ? " +
					" where codigo = ?");
			super.addParameter(stmt, 1, o.getDescripcion());
			// Like save, update sets this row's flag alone and does not touch other rows.
			super.addParameter(stmt, 2, o.getIsDefault() ? 1 : 0);
			super.addParameter(stmt, 3, o.getId());
			super.execute(stmt);
		}catch(Exception e){
			throw new DAOException(e);
		}

	}

	@Override
	public void remove(Idioma o) throws DAOException {
		try{
			SQLiteStatement stmt = DatabaseHolder.getDatabase().compileStatement("delete from idiomas where codigo = ?");
			super.addParameter(stmt, 1, o.getId());
			super.execute(stmt);
		}catch(Exception e){
			throw new DAOException(e);
		}
	}

	@Override
	public void removeAll() throws DAOException {
		try{
			SQLiteStatement stmt = DatabaseHolder.getDatabase().compileStatement("delete from idiomas");
			super.execute(stmt);
		}catch(Exception e){
			throw new DAOException(e);
		}
	}
	
	public Idioma findDefault() throws DAOException{
		try{
			// If several rows carry the flag, findEntityByQuery decides which one comes back.
			return super.findEntityByQuery("select * from idiomas where is_default = 1");
		}catch(Exception e){
			throw new DAOException(e);
		}
	}
	
	public void markDefault(Idioma o) throws DAOException{
		try{
			// Clears the flag on every row before setting it on the chosen codigo, so that only
			// one row holds 1 afterwards. The two statements run separately, so a failure in the
			// second leaves no default. An id that matches no row has the same result.
			SQLiteStatement stmt = DatabaseHolder.getDatabase().compileStatement("update idiomas set is_default = 0");
			super.execute(stmt);
			
			stmt = DatabaseHolder.getDatabase().compileStatement("update idiomas set is_default = 1 where codigo = ?");
			super.addParameter(stmt, 1, o.getId());
			super.execute(stmt);
		}catch(Exception e){
			throw new DAOException(e);
		}
	}
}
