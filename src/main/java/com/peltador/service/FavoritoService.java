package com.peltador.service;

import com.peltador.dao.FavoritoDao;
import com.peltador.model.Favorito;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.db.service.AbstractEntityService;

/**
 * Service for Favorito entities; only the inherited operations are available.
 */
public class FavoritoService extends AbstractEntityService<Favorito> {

	@Override
	protected AbstractEntityDao<Favorito> createDao() {
		return new FavoritoDao();
	}

}
