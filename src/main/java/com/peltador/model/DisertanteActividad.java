/*
 * Links an evento, an actividad and a disertante by their numeric ids, on top of the inherited id
 * entity.
 */
package com.peltador.model;

import com.obsatro.model.IdEntity;

public class DisertanteActividad extends IdEntity {

	/**
	 * Boxed Integer fields, so each stays null until set.
	 */
	private Integer evento;
	private Integer actividad;
	private Integer disertante;



	public Integer getEvento() {
		return evento;
	}

	public void setEvento(Integer evento) {
		this.evento = evento;
	}

	public Integer getActividad() {
		return actividad;
	}

	public void setActividad(Integer actividad) {
		this.actividad = actividad;
	}

	public Integer getDisertante() {
		return disertante;
	}

	public void setDisertante(Integer disertante) {
		this.disertante = disertante;
	}

}
