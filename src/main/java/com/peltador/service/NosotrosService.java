/*
 * Service for the Nosotros record: find takes no arguments and returns the DAO's single result. It
 * opens a connection from getContext() and closes it in finally, wrapping failures in
 * ServiceException with no commit.
 */
package com.peltador.service;

import com.peltador.dao.NosotrosDao;
import com.peltador.model.Nosotros;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.db.service.AbstractEntityService;
import com.obsatro.model.exception.ServiceException;

public class NosotrosService extends AbstractEntityService<Nosotros> {

	@Override
	protected AbstractEntityDao<Nosotros> createDao() {
		return new NosotrosDao();
	}

	public Nosotros find() throws ServiceException {
		try {
			super.openConnection(getContext());
			return ((NosotrosDao)dao).find();	
		} catch (Exception e) {
			throw new ServiceException(e);
		} finally {
			super.closeConnection();
		}
	}

}
