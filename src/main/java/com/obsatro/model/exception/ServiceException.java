/*
 * Checked exception for service methods, built either from a message or by wrapping the cause.
 */
package com.obsatro.model.exception;

/**
 * Error en un servicio.
 */
public class ServiceException extends Exception {

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(Throwable cause) {
        super(cause);
    }
}
