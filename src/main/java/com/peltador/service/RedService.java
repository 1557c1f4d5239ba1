/*
 * Service for Red records whose saveAll writes a list through RedDao on one connection. It commits
 * once at the end, or rolls back on any exception.
 */
package com.peltador.service;

import com.peltador.dao.RedDao;
import com.peltador.model.Red;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.db.service.AbstractEntityService;
import com.obsatro.model.exception.ServiceException;

import java.util.List;

public class RedService extends AbstractEntityService<Red> {

	@Override
	protected AbstractEntityDao<Red> createDao() {
		return new RedDao();
	}
	
	public void saveAll(List<Red> redes) throws ServiceException {
		try {
			super.openConnection(getContext());
			for (int i=0; i<redes.size(); i++) {
				Red red = redes.get(i);
				((RedDao)dao).save(red);
			}
			super.commit();
		} catch (Exception ex) {
			super.rollback();
			throw new ServiceException(ex);
		} finally {
			// Runs on success and on failure alike.
			super.closeConnection();
		}
	}

}
