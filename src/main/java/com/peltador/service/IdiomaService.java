/*
 * Service for Idioma records: findDefault reads the default language, saveAll stores a list under
 * one commit, and markDefault hands one Idioma to the DAO in its own committed step. Each method
 * opens a connection first and closes it in finally.
 */
package com.peltador.service;

import com.peltador.dao.IdiomaDao;
import com.peltador.model.Idioma;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.db.service.AbstractEntityService;
import com.obsatro.model.exception.ServiceException;

import java.util.List;

public class IdiomaService extends AbstractEntityService<Idioma> {

	@Override
	protected AbstractEntityDao<Idioma> createDao() {
        return new IdiomaDao();
	}
	
	/**
	 * Returns the DAO result unchanged. Failures are wrapped without rollback.
	 */
	public Idioma findDefault() throws ServiceException {
		try {
			super.openConnection(getContext());
			return ((IdiomaDao)dao).findDefault();	
		} catch (Exception e) {
			throw new ServiceException(e);
		} finally {
			super.closeConnection();
		}
	}
	
	public void saveAll(List<Idioma> idiomas) throws ServiceException {
		try {
			super.openConnection(getContext());
			for (int i=0; i<idiomas.size(); i++) {
				Idioma idioma = idiomas.get(i);
				((IdiomaDao)dao).save(idioma);
			}
			super.commit();
		} catch (Exception ex) {
			super.rollback();
			throw new ServiceException(ex);
		} finally {
			super.closeConnection();
		}
	}

	/**
	 * Only a single DAO call, but it is still followed by commit, with rollback if it throws.
	 */
	public void markDefault(Idioma idioma) throws ServiceException {
		try {
			super.openConnection(getContext());
			((IdiomaDao)dao).markDefault(idioma);
			super.commit();
		} catch (Exception ex) {
			super.rollback();
			throw new ServiceException(ex);
		} finally {
			super.closeConnection();
		}
	}

}
