/*
 * Stores key and message pairs in the app_messages table and reads them back, on the database from
 * DatabaseHolder. Lookups by id or by key build SQL text and go through the inherited query
 * helpers. Those helpers map rows with cursorToObject or, for findByKey, return one string.
 * Inserts, updates and deletes bind values into compiled statements. Any failure is rethrown as a
 * DAOException wrapping the cause.
 */
package com.peltador.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.peltador.model.AppMessage;
import com.obsatro.db.DatabaseHolder;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.model.exception.DAOException;

import java.util.List;

public class AppMessageDao extends AbstractEntityDao<AppMessage> {

	@Override
	protected AppMessage cursorToObject(Cursor cursor) throws Exception {
		AppMessage o = new AppMessage();
		// Each field is read by column name, and codigo maps to the id.
		o.setId(this.getLongFieldByName(cursor, "codigo"));
		o.setMessageKey(this.getStringFieldByName(cursor, "message_key"));
		o.setMessageValue(this.getStringFieldByName(cursor, "message_value"));
		return o;
	}

	@Override
	public AppMessage findByPk(final Integer id) throws DAOException {
		try {
			// Id 4 yields 'where codigo = 4'; a null id yields 'codigo = null', which matches no
			// row.
			return super.findEntityByQuery("select * from app_messages where codigo = " + id);
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

	@Override
	public List<AppMessage> findAll() throws DAOException {
		try {
			return super.findByQuery("select * from app_messages");
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

	@Override
	public void save(AppMessage o) throws DAOException {
		try {
			SQLiteStatement insert;
			SQLiteDatabase db = DatabaseHolder.getDatabase();
			insert = db.compileStatement("insert into app_messages (codigo, message_key, message_value) values (?, ?, ?)");
			super.addParameter(insert, 1, o.getId());
			super.addParameter(insert, 2, o.getMessageKey());
			super.addParameter(insert, 3, o.getMessageValue());
			super.execute(insert);
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

	@Override
	public void update(AppMessage o) throws DAOException {
		try {
			SQLiteStatement update;
			SQLiteDatabase db = DatabaseHolder.getDatabase();
			// The where placeholder is third, so the id is bound at position 3 after the two text
			// columns.
			update = db.compileStatement("update app_messages set message_key = ?, message_value = ? where codigo = ? ");
			super.addParameter(update, 1, o.getMessageKey());
			super.addParameter(update, 2, o.getMessageValue());
			super.addParameter(update, 3, o.getId());
			super.execute(update);
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

	@Override
	public void remove(AppMessage o) throws DAOException {
		try {
			SQLiteStatement delete;
			SQLiteDatabase db = DatabaseHolder.getDatabase();
			delete = db.compileStatement("delete from app_messages where codigo = ? ");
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
			delete = db.compileStatement("delete from app_messages");
			super.execute(delete);
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

    public String findByKey(final String key) throws DAOException {
        try {
            // Quotes are doubled so the key stays a single SQL string literal
            String safeKey = key == null ? null : key.replace("'", "''");
            // Only the message_value column is selected. For the key it's, the text becomes where
            // message_key = 'it''s'. A null key is concatenated as the four letters null, so it
            // matches only a key stored as that text.
            return super.findStringByQuery("select message_value from app_messages where message_key = '" + safeKey + "'");
        } catch (Exception e) {
            throw new DAOException(e);
        }
    }


}
