/*
 * Service for Rubro records whose saveAll writes a list through RubroDao, committing once after
 * all items and rolling back on any exception.
 */
package com.peltador.service;

import com.peltador.dao.RubroDao;
import com.peltador.model.Rubro;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.db.service.AbstractEntityService;
import com.obsatro.model.exception.ServiceException;

import java.util.List;

public class RubroService extends AbstractEntityService<Rubro> {

	@Override
	protected AbstractEntityDao<Rubro> createDao() {
        return new RubroDao();
	}

	public void saveAll(List<Rubro> rubros) throws ServiceException {
		try {
			super.openConnection(getContext());
			for (int i=0; i<rubros.size(); i++) {
				// Duplicates in the list are passed on to save as they are, and the DAO decides
				// how they are handled.
				Rubro rubro = rubros.get(i);
				((RubroDao)dao).save(rubro);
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
