/*
 * Adds an orden number to the inherited id and label, and it stays null until set.
 */
package com.peltador.model;

import com.obsatro.model.IdLabelEntity;

public class Pantalla extends IdLabelEntity {

	private Integer orden;

	public Integer getOrden() {
		return orden;
	}

	public void setOrden(Integer orden) {
		this.orden = orden;
	}

}
