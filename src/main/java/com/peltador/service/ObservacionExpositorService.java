/*
 * Service for ObservacionExpositor records that runs the DAO's saveOrUpdate as one committed step
 * on its own connection. If the call throws, it rolls back and wraps the error.
 */
package com.peltador.service;

import com.peltador.dao.ObservacionExpositorDao;
import com.peltador.model.ObservacionExpositor;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.db.service.AbstractEntityService;
import com.obsatro.model.exception.ServiceException;

public class ObservacionExpositorService extends AbstractEntityService<ObservacionExpositor> {

	@Override
	protected AbstractEntityDao<ObservacionExpositor> createDao() {
		return new ObservacionExpositorDao();
	}

	public void saveOrUpdate(ObservacionExpositor observacionExpositor) throws ServiceException {
		try {
			super.openConnection(getContext());
			((ObservacionExpositorDao)dao).saveOrUpdate(observacionExpositor);
			// Commit runs only if saveOrUpdate returned normally.
			super.commit();
		} catch (Exception ex) {
			super.rollback();
			throw new ServiceException(ex);
		} finally {
			super.closeConnection();
		}
	}

}
