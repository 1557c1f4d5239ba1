/*
 * Binds the generic entity service to ContactoDao and adds no methods beyond what
 * AbstractEntityService provides.
 */
package com.peltador.service;

import com.peltador.dao.ContactoDao;
import com.peltador.model.Contacto;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.db.service.AbstractEntityService;

public class ContactoService extends AbstractEntityService<Contacto> {

	@Override
	protected AbstractEntityDao<Contacto> createDao() {
		return new ContactoDao();
	}

}
