/*
 * Keeps update bookkeeping in mobile_updates: one row per type string, holding last_update,
 * should_update and current_update, all read as long values. Besides the usual operations keyed on
 * codigo, findByTipo fetches a row by its type. changeUpdate sets should_update and copies
 * last_update into current_update for one type. markAllForUpdate sets should_update to 1 and
 * resets current_update on every type except IDIOMAS. Type strings go straight into the SQL text
 * in single quotes, and errors are rethrown as DAOException.
 */
package com.peltador.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.peltador.model.MobileUpdate;
import com.obsatro.db.DatabaseHolder;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.model.exception.DAOException;

import java.util.List;

public class MobileUpdateDao extends AbstractEntityDao<MobileUpdate> {

	@Override
	protected MobileUpdate cursorToObject(Cursor cursor)
			throws Exception {
		MobileUpdate o = new MobileUpdate();
		o.setId(getLongFieldByName(cursor, "codigo"));
		o.setTipo(getStringFieldByName(cursor, "tipo"));
		o.setLastUpdate(getLongFieldByName(cursor, "last_update"));
		o.setShouldUpdate(getLongFieldByName(cursor, "should_update"));
		o.setCurrentUpdate(getLongFieldByName(cursor, "current_update"));
		return o;
	}

	@Override
	public MobileUpdate findByPk(Integer id) throws DAOException {
		try{
			return super.findEntityByQuery("select * from mobile_updates where codigo = " + id);
		}catch(Exception e){
			throw new DAOException(e);
		}
	}

	@Override
	public List<MobileUpdate> findAll() throws DAOException {
		try{
			return super.findByQuery("select * from mobile_updates");
		}catch(Exception e){
			throw new DAOException(e);
		}
	}

	@Override
	public void save(MobileUpdate o) throws DAOException {
		try{
			// The caller supplies codigo, and positions 1 to 5 follow the order of the column
			// list.
			SQLiteStatement stmt = DatabaseHolder.getDatabase().compileStatement("insert into mobile_updates " +
					"(codigo, tipo, last_update, should_update, current_update) " +
					"values (?, ?, ?, ?, ?)");
			super.addParameter(stmt, 1, o.getId());
			super.addParameter(stmt, 2, o.getTipo());
			super.addParameter(stmt, 3, o.getLastUpdate());
			super.addParameter(stmt, 4, o.getShouldUpdate());
			super.addParameter(stmt, 5, o.getCurrentUpdate());
			super.execute(stmt);
		}catch(Exception e){
			throw new DAOException(e);
		}
	}

	@Override
	public void update(MobileUpdate o) throws DAOException {
		try{
			// tipo can also be changed here, and the id is bound last, at position 5, for the
			// where clause.
			SQLiteStatement stmt = DatabaseHolder.getDatabase().compileStatement("update mobile_updates" +
		    	" set tipo = ?, last_update = ?, should_update = ?, current_update= ? where codigo = ?");
			
			super.addParameter(stmt, 1, o.getTipo());
			super.addParameter(stmt, 2, o.getLastUpdate());
			super.addParameter(stmt, 3, o.getShouldUpdate());
			super.addParameter(stmt, 4, o.getCurrentUpdate());
			super.addParameter(stmt, 5, o.getId());
			
			super.execute(stmt);
		}catch(Exception e){
			throw new DAOException(e);
		}

	}

	@Override
	public void remove(MobileUpdate o) throws DAOException {
		try{
			SQLiteStatement stmt = DatabaseHolder.getDatabase().compileStatement("delete from mobile_updates where codigo = ?");
			super.addParameter(stmt, 1, o.getId());
			super.execute(stmt);
		}catch(Exception e){
			throw new DAOException(e);
		}
	}

	@Override
	public void removeAll() throws DAOException {
		try{
			SQLiteStatement stmt = DatabaseHolder.getDatabase().compileStatement("delete from mobile_updates");
			super.execute(stmt);
		}catch(Exception e){
			throw new DAOException(e);
		}
	}

    public MobileUpdate findByTipo(String tipo) throws DAOException {
        try{
            // If several rows share the type, findEntityByQuery decides which one is returned.
            return super.findEntityByQuery("select * from mobile_updates where tipo = '"+tipo+"'");
        }catch(Exception e){
            throw new DAOException(e);
        }
    }

	
    public void changeUpdate(String tipo) throws DAOException{
    	// Shortcut that writes 0 into should_update.
    	changeUpdate(tipo, 0);
    }

    public void changeUpdate(String tipo, int update) throws DAOException{
    	try{
    		// Both assignments run in one statement: should_update gets the given number and
    		// current_update takes the row's own last_update. For example, after
    		// changeUpdate("IDIOMAS", 0) a row with last_update 42 has should_update 0 and
    		// current_update 42.
    		String sql = "update mobile_updates set should_update = "+update+", current_update = last_update where tipo = '"+tipo+"' ";
        	SQLiteStatement stmt = DatabaseHolder.getDatabase().compileStatement(sql);
        	super.execute(stmt);
    	}catch(Exception e){
    		throw new DAOException(e);
    	} 
    }
    
    public void markAllForUpdate() throws DAOException{
    	try{
    		
    		// The IDIOMAS row keeps its values, and every other row gets should_update 1 and
    		// current_update 0.
    		String sql = "update mobile_updates set should_update = 1, current_update = 0 where tipo <> 'IDIOMAS'";
    		SQLiteStatement stmt = DatabaseHolder.getDatabase().compileStatement(sql);
        	super.execute(stmt);
    		
    	}catch(Exception e){
    		throw new DAOException(e);
    	}
    }
}
