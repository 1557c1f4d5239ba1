/*
 * Links an evento, a rubro and an expositor by numeric id, on top of the inherited id entity.
 */
package com.peltador.model;

import com.obsatro.model.IdEntity;

public class RubroExpositor extends IdEntity {

	/**
	 * Primitive ints, so an unset field reads 0 and can never be null.
	 */
	private int evento;
	private int rubro;
	private int expositor;

	public int getEvento() {
		return evento;
	}

	public void setEvento(int evento) {
		this.evento = evento;
	}

	public int getRubro() {
		return rubro;
	}

	public void setRubro(int rubro) {
		this.rubro = rubro;
	}

	public int getExpositor() {
		return expositor;
	}

	public void setExpositor(int expositor) {
		this.expositor = expositor;
	}
	
	
	
}
