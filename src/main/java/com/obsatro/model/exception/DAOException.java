package com.obsatro.model.exception;

/**
 * Error en el acceso a la base de datos.
 */
public class DAOException extends Exception {

    public DAOException(String message) {
        super(message);
    }

    public DAOException(Throwable cause) {
        super(cause);
    }
}
