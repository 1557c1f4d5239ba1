/*
 * Binds the generic entity service to MiTarjetaDao and adds no methods of its own.
 */
package com.peltador.service;

import com.peltador.dao.MiTarjetaDao;
import com.peltador.model.MiTarjeta;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.db.service.AbstractEntityService;

public class MiTarjetaService extends AbstractEntityService<MiTarjeta> {

	@Override
	protected AbstractEntityDao<MiTarjeta> createDao() {
        return new MiTarjetaDao();
	}

}
