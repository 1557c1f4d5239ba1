/*
 * Keeps Documento records, a description and a file name under a numeric codigo, in the documentos
 * table of the DatabaseHolder database. Reads build SQL text for the inherited query helpers,
 * which map each row through cursorToObject. Writes bind values by position into compiled
 * statements and execute them. Any failure is rethrown as a DAOException wrapping the cause.
 */
package com.peltador.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.peltador.model.Documento;
import com.obsatro.db.DatabaseHolder;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.model.exception.DAOException;

import java.util.List;

public class DocumentoDao extends AbstractEntityDao<Documento> {

	@Override
	protected Documento cursorToObject(Cursor cursor) throws Exception {
		Documento o = new Documento();
		o.setId(this.getLongFieldByName(cursor, "codigo"));
		o.setDescripcion(this.getStringFieldByName(cursor, "descripcion"));
		// Only the file_name text is stored; this class does not open or check any file.
		o.setFileName(this.getStringFieldByName(cursor, "file_name"));
		return o;
	}

	@Override
	public Documento findByPk(final Integer id) throws DAOException {
		try {
			// Id 2 gives 'where codigo = 2'; a null id gives 'codigo = null', which matches no
			// row.
			return super.findEntityByQuery("select * from documentos where codigo = " + id);
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

	@Override
	public List<Documento> findAll() throws DAOException {
		try {
			return super.findByQuery("select * from documentos");
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

	@Override
	public void save(Documento o) throws DAOException {
		try {
			SQLiteStatement insert;
			SQLiteDatabase db = DatabaseHolder.getDatabase();
			// The caller's id is written as codigo, so ids come from outside rather than from the
			// database.
			insert = db.compileStatement("insert into documentos (codigo, descripcion, file_name) values (?, ?, ?)");
			super.addParameter(insert, 1, o.getId());
			super.addParameter(insert, 2, o.getDescripcion());
			super.addParameter(insert, 3, o.getFileName());
			super.execute(insert);
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

	@Override
	public void update(Documento o) throws DAOException {
		try {
			SQLiteStatement update;
			SQLiteDatabase db = DatabaseHolder.getDatabase();
			// The where placeholder is third, so the id binds at position 3 after the two set
			// columns.
			update = db.compileStatement("update documentos set descripcion = ?, file_name = ? where codigo = ?");
			super.addParameter(update, 1, o.getDescripcion());
			super.addParameter(update, 2, o.getFileName());
			super.addParameter(update, 3, o.getId());
			super.execute(update);
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

	@Override
	public void remove(Documento o) throws DAOException {
		try {
			SQLiteStatement delete;
			SQLiteDatabase db = DatabaseHolder.getDatabase();
			delete = db.compileStatement("delete from documentos where codigo = ?");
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
			// Removes all documents in one statement.
			delete = db.compileStatement("delete from documentos");
			super.execute(delete);
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

}
