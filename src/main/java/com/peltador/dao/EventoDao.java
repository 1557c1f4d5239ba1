/*
 * Persists Evento records, each holding a description and a venue name and address, in the eventos
 * table of the DatabaseHolder database. Reads build SQL text for the inherited query helpers and
 * map rows with cursorToObject. Writes bind values into compiled statements. Deleting events first
 * clears other tables through DAOs fetched from DaoFactory, so those tables are emptied before the
 * event rows go. Any failure is rethrown as a DAOException wrapping the cause.
 */
package com.peltador.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.peltador.model.Evento;
import com.obsatro.db.DatabaseHolder;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.helper.DaoFactory;
import com.obsatro.model.exception.DAOException;

import java.util.List;

public class EventoDao extends AbstractEntityDao<Evento> {

	@Override
	protected Evento cursorToObject(Cursor cursor) throws Exception {
		Evento evento = new Evento();
		evento.setId(this.getLongFieldByName(cursor, "codigo"));
		evento.setDescripcion(this.getStringFieldByName(cursor, "descripcion"));
		evento.setNombrePredio(this.getStringFieldByName(cursor, "nombre_predio"));
		evento.setDireccionPredio(this.getStringFieldByName(cursor, "direccion_predio"));
		return evento;
	}

	@Override
	public Evento findByPk(final Integer id) throws DAOException {
		try {
			// Id 1 gives 'where codigo = 1'; a null id gives 'codigo = null', which matches no
			// row.
			return super.findEntityByQuery("select * from eventos where codigo = " + id);
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

	@Override
	public List<Evento> findAll() throws DAOException {
		try {
			return super.findByQuery("select * from eventos");
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

	@Override
	public void save(Evento o) throws DAOException {
		try {
			SQLiteStatement insert;
			SQLiteDatabase db = DatabaseHolder.getDatabase();
			insert = db.compileStatement("insert into eventos (codigo, descripcion, nombre_predio, direccion_predio) values (?, ?, ?, ?)");
			super.addParameter(insert, 1, o.getId());
			super.addParameter(insert, 2, o.getDescripcion());
			super.addParameter(insert, 3, o.getNombrePredio());
			super.addParameter(insert, 4, o.getDireccionPredio());
			super.execute(insert);
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

	@Override
	public void update(Evento o) throws DAOException {
		try {
			SQLiteStatement update;
			SQLiteDatabase db = DatabaseHolder.getDatabase();
			// The id is bound last, at 4, for the where placeholder after the three set columns.
			update = db.compileStatement("update eventos set descripcion = ?, nombre_predio = ?, direccion_predio = ? where codigo = ?");
			super.addParameter(update, 1, o.getDescripcion());
			super.addParameter(update, 2, o.getNombrePredio());
			super.addParameter(update, 3, o.getDireccionPredio());
			super.addParameter(update, 4, o.getId());
			super.execute(update);
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

	@Override
	public void remove(Evento o) throws DAOException {
		try {
			// Both calls clear every row those DAOs manage, not only rows for this event. If
			// either throws, the event row is not deleted and the error arrives wrapped as a
			// DAOException.
			DaoFactory.get(IdiomaDao.class).removeAll();
			DaoFactory.get(PantallaDao.class).removeAll();
			SQLiteStatement delete;
			SQLiteDatabase db = DatabaseHolder.getDatabase();
			delete = db.compileStatement("delete from eventos where codigo = ?");
			super.addParameter(delete, 1, o.getId());
			super.execute(delete);
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

	@Override
	public void removeAll() throws DAOException {
		try {
			// Only PantallaDao is cleared before all events are deleted, and a failure there stops
			// the delete.
			DaoFactory.get(PantallaDao.class).removeAll();
			SQLiteStatement delete;
			SQLiteDatabase db = DatabaseHolder.getDatabase();
			delete = db.compileStatement("delete from eventos");
			super.execute(delete);
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

}
