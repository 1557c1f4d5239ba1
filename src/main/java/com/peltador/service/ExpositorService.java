/*
 * Service for Expositor records: saveAll stores a list through ExpositorDao under one commit, and
 * two read methods filter by a list of Rubro or return the favorites. Each call opens its own
 * connection from getContext() and closes it in finally.
 */
package com.peltador.service;

import com.peltador.dao.ExpositorDao;
import com.peltador.model.Expositor;
import com.peltador.model.Rubro;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.db.service.AbstractEntityService;
import com.obsatro.model.exception.ServiceException;

import java.util.List;

public class ExpositorService extends AbstractEntityService<Expositor> {

	@Override
	protected AbstractEntityDao<Expositor> createDao() {
		return new ExpositorDao();
	}
	
	public void saveAll(List<Expositor> expositores) throws ServiceException {
		try {
			super.openConnection(getContext());
			for (int i=0; i<expositores.size(); i++) {
				Expositor expositor = expositores.get(i);
				((ExpositorDao)dao).save(expositor);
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
	 * The Rubro list is passed to the DAO untouched, so the DAO decides how an empty or null list
	 * filters.
	 */
	public List<Expositor> findBy(List<Rubro> rubros) throws ServiceException {
		try {
			super.openConnection(getContext());	
			return ((ExpositorDao)dao).findBy(rubros);
		} catch (Exception e) {
			throw new ServiceException(e);
		} finally {
			super.closeConnection();
		}
	}

	/**
	 * Read-only like findBy, so there is no commit or rollback, only the wrapped exception.
	 */
	public List<Expositor> findFavoritos() throws ServiceException {
		try {
			super.openConnection(getContext());	
			return ((ExpositorDao)dao).findFavoritos();
		} catch (Exception e) {
			throw new ServiceException(e);
		} finally {
			super.closeConnection();
		}
	}

}
