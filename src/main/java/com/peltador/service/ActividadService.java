/*
 * Service for Actividad records that wraps ActividadDao calls in opening and closing a connection
 * from getContext(). saveAll puts a whole list under one commit, and findBy reads without
 * committing.
 */
package com.peltador.service;

import com.peltador.dao.ActividadDao;
import com.peltador.model.Actividad;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.db.service.AbstractEntityService;
import com.obsatro.model.exception.ServiceException;

import java.util.List;

public class ActividadService extends AbstractEntityService<Actividad> {

	@Override
	protected AbstractEntityDao<Actividad> createDao() {
		return new ActividadDao();
	}
	
	public void saveAll(List<Actividad> actividades) throws ServiceException {
		try {
			super.openConnection(getContext());
			for (int i=0; i<actividades.size(); i++) {
				Actividad actividad = actividades.get(i);
				((ActividadDao)dao).save(actividad);
			}
			// Reached only after every save returns. An empty list still commits, and a null list
			// fails on size() and goes to rollback.
			super.commit();
		} catch (Exception ex) {
			super.rollback();
			throw new ServiceException(ex);
		} finally {
			super.closeConnection();
		}
	}

	public List<Actividad> findBy(int disertante) throws ServiceException { 
		try {
			super.openConnection(getContext());
			return ((ActividadDao)dao).findBy(disertante);
		} catch (Exception ex) {
			throw new ServiceException(ex);
		} finally {
			super.closeConnection();
		}
	}
	
}
