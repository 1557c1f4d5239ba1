/*
 * Keeps per-tipo update records in step through MobileUpdateDao: saveAll stores incoming records,
 * and updateAll merges remote shouldUpdate flags into local ones. changeUpdate sets one tipo's
 * value, and markAllForUpdate hands a bulk mark to the DAO. Each write is committed once or rolled
 * back on failure, and every method closes its connection in finally.
 */
package com.peltador.service;

import com.peltador.dao.MobileUpdateDao;
import com.peltador.model.MobileUpdate;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.db.service.AbstractEntityService;
import com.obsatro.model.exception.ServiceException;

import java.util.List;

public class MobileUpdateService extends AbstractEntityService<MobileUpdate> {
	
	@Override
	protected AbstractEntityDao<MobileUpdate> createDao() {
		return new MobileUpdateDao();
	}

	public void saveAll(List<MobileUpdate> updates) throws ServiceException {
		try {
			super.openConnection(getContext());
			for (int i=0; i<updates.size(); i++) {
				MobileUpdate mobileUpdate = updates.get(i);
				((MobileUpdateDao)dao).save(mobileUpdate);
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
	 * Looks up the local record of the same tipo and writes the incoming one only under the
	 * condition noted inside. Example: local 0 with remote 1 writes; local 1 with remote 1, or
	 * local 0 with remote 0, is skipped. If findByTipo returns null, the comparison throws and the
	 * whole batch rolls back.
	 */
	public void updateAll(List<MobileUpdate> updates) throws ServiceException {
		try {
			super.openConnection(getContext());
			for (int i=0; i<updates.size(); i++) {
				MobileUpdate mobileUpdate = updates.get(i);
				MobileUpdate local = ((MobileUpdateDao)dao).findByTipo(mobileUpdate.getTipo());				
				// Only take the flag over when nothing is pending locally and the remote one asks for an update
				if (local.getShouldUpdate()==0 && mobileUpdate.getShouldUpdate()==1) {
					((MobileUpdateDao)dao).update(mobileUpdate);
				}
			}
			super.commit();
		} catch (Exception ex) {
			super.rollback();
			throw new ServiceException(ex);
		} finally {
			super.closeConnection();
		}
	}

	public void changeUpdate(String tipo) throws ServiceException {
		// Passes 0 as the value, the same value updateAll treats as nothing pending locally.
		changeUpdate(tipo, 0);
	}
	
	public void changeUpdate(String tipo, Integer valor) throws ServiceException {
		try {
			super.openConnection(getContext());
			((MobileUpdateDao)dao).changeUpdate(tipo, valor);
			super.commit();
		} catch (Exception ex) {
			super.rollback();
			throw new ServiceException(ex);
		} finally {
			super.closeConnection();
		}
	}

	public void markAllForUpdate() throws ServiceException {
		try {
			super.openConnection(getContext());
			((MobileUpdateDao)dao).markAllForUpdate();
			super.commit();
		} catch (Exception ex) {
			super.rollback();
			throw new ServiceException(ex);
		} finally {
			super.closeConnection();
		}
	}
	
	public MobileUpdate findByTipo(String tipo) throws ServiceException {
		try {
			super.openConnection(getContext());
			return ((MobileUpdateDao)dao).findByTipo(tipo);
		} catch (Exception ex) {
			throw new ServiceException(ex);
		} finally {
			super.closeConnection();
		}
	}

}
