package com.peltador.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.peltador.model.MiTarjeta;
import com.obsatro.db.DatabaseHolder;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.model.exception.DAOException;

import java.util.List;

/**
 * DAO for card data. Inserts go to the mi_tarjeta table.
 */
public class MiTarjetaDao extends AbstractEntityDao<MiTarjeta> {

	@Override
	protected MiTarjeta cursorToObject(Cursor cursor) throws Exception {
		// No columns are mapped here, so objects read through this DAO come back with no fields
		// set.
		MiTarjeta o = new MiTarjeta();
		return o;
	}

	@Override
	public MiTarjeta findByPk(Integer id) throws DAOException {
		try{
			return super.findEntityByQuery("select * from noticias where codigo = " + id);
		}catch(Exception e){
			throw new DAOException(e);
		}
	}

	@Override
	public List<MiTarjeta> findAll() throws DAOException {
		try{
			return super.findByQuery("select * from noticias");
		}catch(Exception e){
			throw new DAOException(e);
		}
	}

	@Override
	public void save(MiTarjeta o) throws DAOException {
		try{
			// Parameter indexes 1 to 6 follow this column order, in which apellido and cargo come
			// after email rather than next to nombre.
			SQLiteStatement stmt = DatabaseHolder.getDatabase().compileStatement("insert into mi_tarjeta " +
					"(nombre, empresa, telefono, email, apellido, cargo) " +
					"values (?, ?, ?, ?, ?, ?)");
			super.addParameter(stmt, 1, o.getNombre());
			super.addParameter(stmt, 2, o.getEmpresa());
			super.addParameter(stmt, 3, o.getTelefono());
			super.addParameter(stmt, 4, o.getEmail());
			super.addParameter(stmt, 5, o.getApellido());
			super.addParameter(stmt, 6, o.getCargo());
			super.execute(stmt);
		}catch(Exception e){
			throw new DAOException(e);
		}
	}

	@Override
	public void update(MiTarjeta o) throws DAOException {
		try{
			SQLiteStatement stmt = DatabaseHolder.getDatabase().compileStatement("update noticias set detalle = ?, titulo = ?, fecha = ?, html = ? where codigo = ?");
			super.execute(stmt);
		}catch(Exception e){
			throw new DAOException(e);
		}

	}

	@Override
	public void remove(MiTarjeta o) throws DAOException {
		try{
			SQLiteStatement stmt = DatabaseHolder.getDatabase().compileStatement("delete from noticias where codigo = ?");
			super.execute(stmt);
		}catch(Exception e){
			throw new DAOException(e);
		}
	}

	@Override
	public void removeAll() throws DAOException {
		try{
			SQLiteStatement stmt = DatabaseHolder.getDatabase().compileStatement("delete from noticias");
			super.execute(stmt);
		}catch(Exception e){
			throw new DAOException(e);
		}
	}
}
