/*
 * Persists Contacto records in the contactos table of the DatabaseHolder database. Reads use the
 * inherited query helpers, with cursorToObject mapping each row by column name. Writes compile a
 * statement, bind each value by position with addParameter and run it. The insert and the mapping
 * cover different column sets: codigo_evento and evento are written but not read back, and codigo
 * is read but not among the inserted columns. Every failure surfaces as a DAOException wrapping
 * the cause.
 */
package com.peltador.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.peltador.model.Contacto;
import com.obsatro.db.DatabaseHolder;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.model.exception.DAOException;

import java.util.List;

public class ContactoDao extends AbstractEntityDao<Contacto> {

	@Override
	protected Contacto cursorToObject(Cursor cursor) throws Exception {
		Contacto contacto = new Contacto();
		contacto.setId(this.getLongFieldByName(cursor, "codigo"));
		contacto.setNombre(this.getStringFieldByName(cursor, "nombre"));
		contacto.setApellido(this.getStringFieldByName(cursor, "apellido"));
		contacto.setEmpresa(this.getStringFieldByName(cursor, "empresa"));
		contacto.setCargo(this.getStringFieldByName(cursor, "cargo"));
		contacto.setTelefono(this.getStringFieldByName(cursor, "telefono"));
		contacto.setEmail(this.getStringFieldByName(cursor, "email"));
		contacto.setObservacion(this.getStringFieldByName(cursor, "observaciones"));
		// fecha_lectura is written on insert only; update leaves it unchanged.
		contacto.setFechaLectura(this.getStringFieldByName(cursor, "fecha_lectura"));
		return contacto;
	}

	@Override
	public Contacto findByPk(final Integer id) throws DAOException {
		try {
			// Id 12 yields 'select * from contactos where codigo = 12'; a null id gives 'codigo =
			// null', which matches no row.
			return super.findEntityByQuery("select * from contactos where codigo = " + id);
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

	@Override
	public List<Contacto> findAll() throws DAOException {
		try {
			return super.findByQuery("select * from contactos");
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

	@Override
	public void save(Contacto o) throws DAOException {
		try {
			SQLiteStatement insert;
			SQLiteDatabase db = DatabaseHolder.getDatabase();
			// Columns are listed in a different order from the mapping above, and bind positions 1
			// to 10 below follow this list, not cursorToObject: telefono is 4 and cargo is 6.
			insert = db.compileStatement("insert into contactos (nombre, apellido, empresa, "
					+ "telefono, email, cargo, observaciones, fecha_lectura,codigo_evento, evento) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			super.addParameter(insert, 1, o.getNombre());
			super.addParameter(insert, 2, o.getApellido());
			super.addParameter(insert, 3, o.getEmpresa());
			super.addParameter(insert, 4, o.getTelefono());
			super.addParameter(insert, 5, o.getEmail());
			super.addParameter(insert, 6, o.getCargo());
			super.addParameter(insert, 7, o.getObservacion());
			super.addParameter(insert, 8, o.getFechaLectura());
			super.addParameter(insert, 9, o.getCodigoEvento());
			super.addParameter(insert, 10, o.getEvento());
 			super.execute(insert);
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

	@Override
	public void update(Contacto o) throws DAOException {
		try {
			SQLiteStatement update;
			SQLiteDatabase db = DatabaseHolder.getDatabase();
			// Only seven text columns change. Bind positions follow this clause's order, so
			// empresa is 2, apellido is 5, and the id is bound last at 8 for the where
			// placeholder.
			update = db.compileStatement("update contactos set nombre = ?,  empresa = ?, telefono = ?, email = ?, apellido = ?, cargo = ?, observaciones = ? where codigo = ?");
			super.addParameter(update, 1, o.getNombre());
			super.addParameter(update, 2, o.getEmpresa());
			super.addParameter(update, 3, o.getTelefono());
			super.addParameter(update, 4, o.getEmail());
			super.addParameter(update, 5, o.getApellido());
			super.addParameter(update, 6, o.getCargo());
			super.addParameter(update, 7, o.getObservacion());
			super.addParameter(update, 8, o.getId());
			super.execute(update);
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

	@Override
	public void remove(Contacto o) throws DAOException {
		try {
			SQLiteStatement delete;
			SQLiteDatabase db = DatabaseHolder.getDatabase();
			delete = db.compileStatement("delete from contactos where codigo = ?");
			super.addParameter(delete, 1, o.getId());
			super.execute(delete);
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

	@Override
	public void removeAll() throws DAOException {
		try {
			SQLiteStatement delete;
			SQLiteDatabase db = DatabaseHolder.getDatabase();
			// Deletes every contact in one statement with no bound values.
			delete = db.compileStatement("delete from contactos");
			super.execute(delete);
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

}
