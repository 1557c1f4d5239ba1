package com.obsatro.model;

import java.io.Serializable;

/**
 * Clase Padre de todas las entidades, identificadas por su codigo.
 */
public abstract class IdEntity implements Serializable {

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
