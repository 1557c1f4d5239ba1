/*
 * Service for Noticia records whose saveAll writes a list through NoticiaDao on one connection. It
 * commits after the last item and rolls back if any save throws.
 */
package com.peltador.service;

import com.peltador.dao.NoticiaDao;
import com.peltador.model.Noticia;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.db.service.AbstractEntityService;
import com.obsatro.model.exception.ServiceException;

import java.util.List;

public class NoticiaService extends AbstractEntityService<Noticia> {

	@Override
	protected AbstractEntityDao<Noticia> createDao() {
        return new NoticiaDao();
	}

	public void saveAll(List<Noticia> noticias) throws ServiceException {
		try {
			super.openConnection(getContext());
			// An empty list skips the loop and still reaches commit.
			for (int i=0; i<noticias.size(); i++) {
				Noticia noticia = noticias.get(i);
				((NoticiaDao)dao).save(noticia);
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
