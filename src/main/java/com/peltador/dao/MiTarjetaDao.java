/*
 * Reads and writes the mi_tarjeta table, whose rows hold nombre, apellido, empresa, cargo,
 * telefono and email, and maps each row to a MiTarjeta in cursorToObject. Lookups pass SQL strings
 * to the inherited query helpers. Writes bind values by position to a compiled statement on the
 * shared database and run it. Every error is wrapped in DAOException.
 */
package com.peltador.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.peltador.model.MiTarjeta;
import com.obsatro.db.DatabaseHolder;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.model.exception.DAOException;

import java.util.List;

/**
 * DAO for card data, kept in the mi_tarjeta table.
 */
public class MiTarjetaDao extends AbstractEntityDao<MiTarjeta> {

	@Override
	protected MiTarjeta cursorToObject(Cursor cursor) throws Exception {
		MiTarjeta o = new MiTarjeta();
		// save never supplies codigo, so the id read here is whatever value the table fills in for
		// that column.
		o.setId(getLongFieldByName(cursor, "codigo"));
		o.setNombre(getStringFieldByName(cursor, "nombre"));
		o.setApellido(getStringFieldByName(cursor, "apellido"));
		o.setEmpresa(getStringFieldByName(cursor, "empresa"));
		o.setCargo(getStringFieldByName(cursor, "cargo"));
		o.setTelefono(getStringFieldByName(cursor, "telefono"));
		o.setEmail(getStringFieldByName(cursor, "email"));
		return o;
	}

	@Override
	public MiTarjeta findByPk(Integer id) throws DAOException {
		try{
			return super.findEntityByQuery("select * from mi_tarjeta where codigo = " + id);
		}catch(Exception e){
			throw new DAOException(e);
		}
	}

	@Override
	public List<MiTarjeta> findAll() throws DAOException {
		try{
			// There is no order by clause, so the rows come back in whatever order SQLite returns
			// them.
			return super.findByQuery("select * from mi_tarjeta");
		}catch(Exception e){
			throw new DAOException(e);
		}
	}

	@Override
	public void save(MiTarjeta o) throws DAOException {
		try{
			// This column list is in a different order from the reads in cursorToObject. The bind
			// positions follow this list, so apellido is bound at 5 and cargo at 6.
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
			// The placeholders follow the same order as in save, with the id bound last at
			// position 7 for the where clause.
			SQLiteStatement stmt = DatabaseHolder.getDatabase().compileStatement("update mi_tarjeta set nombre = ?, empresa = ?, telefono = ?, email = ?, apellido = ?, cargo = ? where codigo = ?");
			super.addParameter(stmt, 1, o.getNombre());
			super.addParameter(stmt, 2, o.getEmpresa());
			super.addParameter(stmt, 3, o.getTelefono());
			super.addParameter(stmt, 4, o.getEmail());
			super.addParameter(stmt, 5, o.getApellido());
			super.addParameter(stmt, 6, o.getCargo());
			super.addParameter(stmt, 7, o.getId());
			super.execute(stmt);
		}catch(Exception e){
			throw new DAOException(e);
		}

	}

	@Override
	public void remove(MiTarjeta o) throws DAOException {
		try{
			SQLiteStatement stmt = DatabaseHolder.getDatabase().compileStatement("delete from mi_tarjeta where codigo = ?");
			super.addParameter(stmt, 1, o.getId());
			super.execute(stmt);
		}catch(Exception e){
			throw new DAOException(e);
		}
	}

	@Override
	public void removeAll() throws DAOException {
		try{
			// Removes every card row in one statement.
			SQLiteStatement stmt = DatabaseHolder.getDatabase().compileStatement("delete from mi_tarjeta");
			super.execute(stmt);
		}catch(Exception e){
			throw new DAOException(e);
		}
	}
}
