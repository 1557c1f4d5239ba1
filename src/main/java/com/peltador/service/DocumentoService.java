/*
 * Service for Documento records with one added method, saveAll. It writes a list through
 * DocumentoDao on a single connection and commits only once, at the end.
 */
package com.peltador.service;

import com.peltador.dao.DocumentoDao;
import com.peltador.model.Documento;
import com.obsatro.db.dao.AbstractEntityDao;
import com.obsatro.db.service.AbstractEntityService;
import com.obsatro.model.exception.ServiceException;

import java.util.List;

public class DocumentoService extends AbstractEntityService<Documento> {

	@Override
	protected AbstractEntityDao<Documento> createDao() {
        return new DocumentoDao();
	}

	public void saveAll(List<Documento> documentos) throws ServiceException {
		try {
			super.openConnection(getContext());
			for (int i=0; i<documentos.size(); i++) {
				Documento documento = documentos.get(i);
				((DocumentoDao)dao).save(documento);
			}
			super.commit();
		} catch (Exception ex) {
			// Any exception, whether from a null list or a failing save, lands here and skips
			// commit.
			super.rollback();
			throw new ServiceException(ex);
		} finally {
			super.closeConnection();
		}
	}

}
