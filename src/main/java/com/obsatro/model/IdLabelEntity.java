/*
 * Extends IdEntity with a descripcion text, so each subclass carries both an id and a label.
 */
package com.obsatro.model;

/**
 * Entidad con codigo y descripcion.
 */
public abstract class IdLabelEntity extends IdEntity {

    private String descripcion;

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
}
