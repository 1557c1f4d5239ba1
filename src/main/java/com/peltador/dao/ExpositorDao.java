/*
 * Maps rows of the expositores table to Expositor objects and back, and adds lookups that join
 * that table with favoritos and rubros_expositores. Reads pass SQL text to the inherited
 * findEntityByQuery and findByQuery helpers, which build each object through cursorToObject.
 * Writes compile a statement on the shared database from DatabaseHolder, bind values by position
 * with addParameter and run it with execute. findByPk also asks FavoritoDao whether the exhibitor
 * is a favourite and stores the answer as a flag, while the list queries never set that flag.
 * Every failure is rethrown wrapped in DAOException.
 */
package com.peltador.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.peltador.model.Expositor;
import com.peltador.model.Favorito;
import com.peltador.model.Rubro;
import com.obsatro.db.DatabaseHolder;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.helper.DaoFactory;
import com.obsatro.model.exception.DAOException;

import java.util.List;

public class ExpositorDao extends AbstractEntityDao<Expositor> {

	/**
	 * The column names read here must match those written by save, and the codigo column becomes
	 * the object's id.
	 */
	@Override
	protected Expositor cursorToObject(Cursor cursor)
			throws Exception {
		Expositor o = new Expositor();
		o.setId(getLongFieldByName(cursor, "codigo"));
		o.setRazonSocial(getStringFieldByName(cursor, "razon_social"));
		o.setDomicilio(getStringFieldByName(cursor, "domicilio"));
		o.setLocalidad(getStringFieldByName(cursor, "localidad"));
		o.setProvincia(getStringFieldByName(cursor, "provincia"));
		o.setPais(getStringFieldByName(cursor, "pais"));
		o.setTelefono(getStringFieldByName(cursor, "telefono"));
		o.setFax(getStringFieldByName(cursor, "fax"));
		o.setEmail(getStringFieldByName(cursor, "email"));
		o.setWebsite(getStringFieldByName(cursor, "web_site"));
		o.setStand(getStringFieldByName(cursor, "stand"));
		return o;
	}

	@Override
	public Expositor findByPk(Integer id) throws DAOException {
		try{
            // The id is concatenated into the SQL text, so a null id produces "codigo = null",
            // which matches no row in SQL.
            Expositor e = super.findEntityByQuery("select * from expositores where codigo = " + id);
            // When no row matches, the favourite lookup is skipped and null is returned as it
            // came.
            if(e != null){
                // An exhibitor counts as a favourite when a favoritos row exists whose codigo_tipo
                // equals this id and whose type is TIPO_EXPOSITOR, and the presence of that row
                // alone sets the flag.
                Favorito f = DaoFactory.get(FavoritoDao.class).findBy(id, "TIPO_EXPOSITOR");
                e.setFavorito(f != null);
            }
            return e;
		}catch(Exception e){
			throw new DAOException(e);
		}
	}

	@Override
	public List<Expositor> findAll() throws DAOException {
		try{
			return super.findByQuery("select * from expositores order by razon_social");
		}catch(Exception e){
			throw new DAOException(e);
		}
	}

	@Override
	public void save(Expositor o) throws DAOException {
		try{
			// Positions 1 to 11 follow the order of the column list, so adding a column means
			// changing both the list and the indexes. The id is taken from the caller, not
			// generated.
			SQLiteStatement stmt = DatabaseHolder.getDatabase().compileStatement("insert into expositores " +
					"(codigo, razon_social, domicilio, localidad, provincia, pais, telefono, fax, email, web_site, stand) " +
					"values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ");
			super.addParameter(stmt, 1, o.getId());
			super.addParameter(stmt, 2, o.getRazonSocial());
			super.addParameter(stmt, 3, o.getDomicilio());
			super.addParameter(stmt, 4, o.getLocalidad());
			super.addParameter(stmt, 5, o.getProvincia());
			super.addParameter(stmt, 6, o.getPais());
			super.addParameter(stmt, 7, o.getTelefono());
			super.addParameter(stmt, 8, o.getFax());
			super.addParameter(stmt, 9, o.getEmail());
			super.addParameter(stmt, 10, o.getWebsite());
			super.addParameter(stmt, 11, o.getStand());
			super.execute(stmt);
		}catch(Exception e){
			throw new DAOException(e);
		}
	}

	@Override
	public void update(Expositor o) throws DAOException {
		try{
			// The id is bound last, at position 11, because the placeholder in the where clause
			// comes after the ten placeholders in the set clause.
			SQLiteStatement stmt = DatabaseHolder.getDatabase().compileStatement("update expositores" +
					" set razon_social=?, domicilio=?, localidad=?, provincia=?, pais=?, telefono=?, fax=?, email=?, web_site=?, stand=?" +
					" where codigo = ? ");
			super.addParameter(stmt, 1, o.getRazonSocial());
			super.addParameter(stmt, 2, o.getDomicilio());
			super.addParameter(stmt, 3, o.getLocalidad());
			super.addParameter(stmt, 4, o.getProvincia());
			super.addParameter(stmt, 5, o.getPais());
			super.addParameter(stmt, 6, o.getTelefono());
			super.addParameter(stmt, 7, o.getFax());
			super.addParameter(stmt, 8, o.getEmail());
			super.addParameter(stmt, 9, o.getWebsite());
			super.addParameter(stmt, 10, o.getStand());
			super.addParameter(stmt, 11, o.getId());
			super.execute(stmt);
		}catch(Exception e){
			throw new DAOException(e);
		}
	}

	@Override
	public void remove(Expositor o) throws DAOException {
		try{
			SQLiteStatement stmt = DatabaseHolder.getDatabase().compileStatement("delete from expositores " +
					"where codigo = ?");
			super.addParameter(stmt, 1, o.getId());
			super.execute(stmt);
		}catch(Exception e){
			throw new DAOException(e);
		}
	}

	@Override
	public void removeAll() throws DAOException {
		try{
			// Deletes every exhibitor row, but this statement leaves any favoritos or
			// rubros_expositores rows that point at them in place.
			SQLiteStatement stmt = DatabaseHolder.getDatabase().compileStatement("delete from expositores");
			super.execute(stmt);
		}catch(Exception e){
			throw new DAOException(e);
		}
	}
	
	/**
	 * The join keeps only exhibitors that have a favoritos row of type TIPO_EXPOSITOR, and
	 * distinct keeps a single copy of each exhibitor even when several favourite rows match it.
	 */
	public List<Expositor> findFavoritos() throws DAOException{
		try{
			StringBuffer buff = new StringBuffer();
			buff.append("select distinct e.* ");
			buff.append("from expositores e ");
			buff.append("       inner join favoritos f on (f.tipo = 'TIPO_EXPOSITOR' and e.codigo = f.codigo_tipo) ");
			buff.append("  order by razon_social ");
			return super.findByQuery(buff.toString());
		}catch(Exception e){
			throw new DAOException(e);
		}
	}
	
	/**
	 * Joins through rubros_expositores and keeps exhibitors linked to any of the given rubros.
	 * Distinct collapses an exhibitor that belongs to several of them into one row. For example,
	 * rubros with ids 3 and 7 give the filter "in (3,7)".
	 */
	public List<Expositor> findBy(List<Rubro> rubros) throws DAOException{
		try{
			String lista = getInFrom(rubros);
			StringBuffer buff = new StringBuffer();
			buff.append("select distinct e.* ");
			buff.append("from expositores e ");
			buff.append("       inner join rubros_expositores r on (r.codigo_expositor = e.codigo) ");
			buff.append("       where r.codigo_rubro in ("+lista+") ");
			buff.append("  order by razon_social ");
			return super.findByQuery(buff.toString());
		}catch(Exception e){
			throw new DAOException(e);
		}
	}
	
	// codigos de los rubros separados por comas, para usar en un "in (...)"
	private String getInFrom(List<Rubro> rubros){
		// The code tests whether anything has been written yet, so a comma goes before each id
		// except the first. For example, ids 3, 7 and 9 produce "3,7,9".
		StringBuffer buff = new StringBuffer();
		
		for(Rubro r : rubros){
			if("".equals(buff.toString())){
				buff.append(r.getId());
			}else{
				buff.append(","+r.getId());
			}
		}
		
		return buff.toString();
	}
}
