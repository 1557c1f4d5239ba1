package com.peltador.service;

import com.peltador.dao.NotificacionDao;
import com.peltador.model.Notificacion;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.db.service.AbstractEntityService;

/**
 * Service for Notificacion entities; only the inherited operations are available.
 */
public class NotificacionService extends AbstractEntityService<Notificacion> {

	@Override
	protected AbstractEntityDao<Notificacion> createDao() {
        return new NotificacionDao();
	}

}
