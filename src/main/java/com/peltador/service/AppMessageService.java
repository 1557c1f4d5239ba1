/*
 * Service for AppMessage records: findByKey reads one message text through AppMessageDao, and
 * saveAll stores a list under a single commit. Each method opens its own connection and closes it
 * in finally.
 */
package com.peltador.service;

import com.peltador.dao.AppMessageDao;
import com.peltador.model.AppMessage;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.db.service.AbstractEntityService;
import com.obsatro.model.exception.ServiceException;

import java.util.List;

public class AppMessageService extends AbstractEntityService<AppMessage> {

	@Override
	protected AbstractEntityDao<AppMessage> createDao() {
		return new AppMessageDao();
	}

	public String findByKey(String key) throws ServiceException {
		try {
			super.openConnection(getContext());
			// Returns whatever the DAO yields for the key, unchanged. Read failures are wrapped in
			// ServiceException with no rollback.
			return ((AppMessageDao)dao).findByKey(key);	
		} catch (Exception e) {
			throw new ServiceException(e);
		} finally {
			super.closeConnection();
		}
	}
	
	public void saveAll(List<AppMessage> messages) throws ServiceException {
		try {
			super.openConnection(getContext());
			for (int i=0; i<messages.size(); i++) {
				AppMessage appMessage = messages.get(i);
				((AppMessageDao)dao).save(appMessage);
			}
			super.commit();
		} catch (Exception ex) {
			super.rollback();
			throw new ServiceException(ex);
		} finally {
			super.closeConnection();
		}
	}

}
