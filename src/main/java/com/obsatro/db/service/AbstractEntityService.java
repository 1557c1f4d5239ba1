package com.obsatro.db.service;

import com.obsatro.model.exception.ServiceException;

import java.util.List;

/**
 * Clase padre para los entity services. Agrega metodos comunes de uso cuando el servicio usa entidades.
 *
 * @param <T> El tipo de entidad relacionada al servicio.
 *
 * @see AbstractService
 */
public abstract class AbstractEntityService<T> extends AbstractService<T> {

    /**
     * Each call opens the connection and closes it again in finally; the shared handle is closed
     * only when no other operation is using it.
     */
    public List<T> findAll() throws ServiceException {
        try {
            super.openConnection(getContext());
            return dao.findAll();
        } catch (Exception e) {
            throw new ServiceException(e);
        } finally {
            super.closeConnection();
        }
    }

    public T findByPk(Integer id) throws ServiceException {
        try {
            super.openConnection(getContext());
            return dao.findByPk(id);
        } catch (Exception e) {
            throw new ServiceException(e);
        } finally {
            super.closeConnection();
        }
    }

    /**
     * Writes run inside a transaction that is committed only if the DAO call returns normally.
     */
    public void save(T obj) throws ServiceException {
        try {
            super.openConnection(getContext());
            super.beginTransaction();
            dao.save(obj);
            super.commit();
        } catch (Exception e) {
            // Ends the transaction without marking it successful, which discards the DAO's changes
            // before the exception is rethrown; a failed open leaves nothing to end.
            super.rollback();
            throw new ServiceException(e);
        } finally {
            // Closes after commit or rollback, because the transaction has to end while the handle
            // is still open.
            super.closeConnection();
        }
    }

    public void update(T obj) throws ServiceException {
        try {
            super.openConnection(getContext());
            super.beginTransaction();
            dao.update(obj);
            super.commit();
        } catch (Exception e) {
            super.rollback();
            throw new ServiceException(e);
        } finally {
            super.closeConnection();
        }
    }

    public void remove(T obj) throws ServiceException {
        try {
            super.openConnection(getContext());
            super.beginTransaction();
            dao.remove(obj);
            super.commit();
        } catch (Exception e) {
            super.rollback();
            throw new ServiceException(e);
        } finally {
            super.closeConnection();
        }
    }

    public void removeAll() throws ServiceException {
        try {
            super.openConnection(getContext());
            super.beginTransaction();
            dao.removeAll();
            super.commit();
        } catch (Exception e) {
            super.rollback();
            throw new ServiceException(e);
        } finally {
            super.closeConnection();
        }
    }

}
