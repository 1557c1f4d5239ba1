/*
 * Binds the generic entity service to EventoDao and adds no methods of its own.
 */
package com.peltador.service;

import com.peltador.dao.EventoDao;
import com.peltador.model.Evento;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.db.service.AbstractEntityService;

public class EventoService extends AbstractEntityService<Evento> {

	@Override
	protected AbstractEntityDao<Evento> createDao() {
        return new EventoDao();
	}

}
