/*
 * Service for DisertanteActividad records that saves a list of them through DisertanteActividadDao
 * under one commit. It opens a connection first and closes it in finally.
 */
package com.peltador.service;

import com.peltador.dao.DisertanteActividadDao;
import com.peltador.model.DisertanteActividad;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.db.service.AbstractEntityService;
import com.obsatro.model.exception.ServiceException;

import java.util.List;

public class DisertanteActividadService extends AbstractEntityService<DisertanteActividad> {

	@Override
	protected AbstractEntityDao<DisertanteActividad> createDao() {
		return new DisertanteActividadDao();
	}

	public void saveAll(List<DisertanteActividad> list) throws ServiceException {
		try {
			super.openConnection(getContext());
			for (int i=0; i<list.size(); i++) {
				DisertanteActividad o = list.get(i);
				((DisertanteActividadDao)dao).save(o);
			}
			// Commit follows the full loop, so an exception at any element skips commit and goes
			// to rollback instead.
			super.commit();
		} catch (Exception ex) {
			super.rollback();
			throw new ServiceException(ex);
		} finally {
			super.closeConnection();
		}
	}

}
