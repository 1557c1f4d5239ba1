/*
 * Service for Disertante records, built the same way as ActividadService. saveAll stores a list
 * through DisertanteDao with one commit at the end, and findBy(actividad) lists records for an int
 * key without committing.
 */
package com.peltador.service;

import com.peltador.dao.DisertanteDao;
import com.peltador.model.Disertante;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.db.service.AbstractEntityService;
import com.obsatro.model.exception.ServiceException;

import java.util.List;

public class DisertanteService extends AbstractEntityService<Disertante> {

	@Override
	protected AbstractEntityDao<Disertante> createDao() {
		return new DisertanteDao();
	}
	
	public void saveAll(List<Disertante> disertantes) throws ServiceException {
		try {
			super.openConnection(getContext());
			for (int i=0; i<disertantes.size(); i++) {
				Disertante disertante = disertantes.get(i);
				((DisertanteDao)dao).save(disertante);
			}
			super.commit();
		} catch (Exception ex) {
			super.rollback();
			throw new ServiceException(ex);
		} finally {
			super.closeConnection();
		}
	}

	/**
	 * Read-only path: there is no commit or rollback, only the exception is wrapped and the
	 * connection closed in finally.
	 */
	public List<Disertante> findBy(int actividad) throws ServiceException { 
		try {
			super.openConnection(getContext());
			return ((DisertanteDao)dao).findBy(actividad);
		} catch (Exception ex) {
			throw new ServiceException(ex);
		} finally {
			super.closeConnection();
		}
	}
	
}
