/*
 * Saves a list of sponsors through the sponsor DAO inside one opened connection, then commits. Any
 * exception leads to a rollback and is rethrown as a ServiceException. The connection is closed
 * whether the save succeeds or fails.
 */
package com.peltador.service;

import com.peltador.dao.SponsorDao;
import com.peltador.model.Sponsor;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.db.service.AbstractEntityService;
import com.obsatro.model.exception.ServiceException;

import java.util.List;

/**
 * Service for Sponsor entities.
 */
public class SponsorService extends AbstractEntityService<Sponsor> {

	@Override
	protected AbstractEntityDao<Sponsor> createDao() {
		// saveAll casts dao to SponsorDao, so this must keep returning that type.
		return new SponsorDao();
	}
	
	public void saveAll(List<Sponsor> sponsors) throws ServiceException {
		try {
			super.openConnection(getContext());
			// An empty list saves nothing but still commits.
			for (int i=0; i<sponsors.size(); i++) {
				Sponsor sponsor = sponsors.get(i);
				((SponsorDao)dao).save(sponsor);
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
