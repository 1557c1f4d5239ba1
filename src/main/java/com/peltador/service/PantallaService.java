/*
 * Service for Pantalla records whose saveAll writes a list through PantallaDao on one connection
 * and commits once, after the last item.
 */
package com.peltador.service;

import com.peltador.dao.PantallaDao;
import com.peltador.model.Pantalla;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.db.service.AbstractEntityService;
import com.obsatro.model.exception.ServiceException;

import java.util.List;

public class PantallaService extends AbstractEntityService<Pantalla> {

	@Override
	protected AbstractEntityDao<Pantalla> createDao() {
		return new PantallaDao();
	}
	
	public void saveAll(List<Pantalla> pantallas) throws ServiceException {
		try {
			super.openConnection(getContext());
			for (int i=0; i<pantallas.size(); i++) {
				Pantalla pantalla = pantallas.get(i);
				((PantallaDao)dao).save(pantalla);
			}
			super.commit();
		} catch (Exception e) {
			// A null list, a failing save or a failing commit all land here before the connection
			// is closed.
			super.rollback();
			throw new ServiceException(e);
		} finally {
			super.closeConnection();
		}
	}

}
