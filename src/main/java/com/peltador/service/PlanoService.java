/*
 * Service for Plano records whose saveAll stores a list through PlanoDao, committing once after
 * all items and rolling back if any save throws.
 */
package com.peltador.service;

import com.peltador.dao.PlanoDao;
import com.peltador.model.Plano;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.db.service.AbstractEntityService;
import com.obsatro.model.exception.ServiceException;

import java.util.List;

public class PlanoService extends AbstractEntityService<Plano> {

	@Override
	protected AbstractEntityDao<Plano> createDao() {
		return new PlanoDao();
	}
	
	public void saveAll(List<Plano> planos) throws ServiceException {
		try {
			// The connection is opened inside try, so a failure here also reaches rollback and
			// closeConnection.
			super.openConnection(getContext());
			for (int i=0; i<planos.size(); i++) {
				Plano plano = planos.get(i);
				((PlanoDao)dao).save(plano);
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
