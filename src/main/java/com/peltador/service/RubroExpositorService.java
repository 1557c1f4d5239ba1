/*
 * Service for RubroExpositor records that stores a list through RubroExpositorDao in one pass. It
 * commits after the last item and rolls back if any save throws.
 */
package com.peltador.service;

import com.peltador.dao.RubroExpositorDao;
import com.peltador.model.RubroExpositor;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.db.service.AbstractEntityService;
import com.obsatro.model.exception.ServiceException;

import java.util.List;

public class RubroExpositorService extends AbstractEntityService<RubroExpositor> {

	@Override
	protected AbstractEntityDao<RubroExpositor> createDao() {
		return new RubroExpositorDao();
	}

	public void saveAll(List<RubroExpositor> rubroExpositors) throws ServiceException {
		try {
			super.openConnection(getContext());
			for (int i=0; i<rubroExpositors.size(); i++) {
				RubroExpositor rubroExpositor = rubroExpositors.get(i);
				((RubroExpositorDao)dao).save(rubroExpositor);
			}
			// Commit sits after the loop, so the items are not committed one at a time.
			super.commit();
		} catch (Exception ex) {
			super.rollback();
			throw new ServiceException(ex);
		} finally {
			super.closeConnection();
		}
	}

}
