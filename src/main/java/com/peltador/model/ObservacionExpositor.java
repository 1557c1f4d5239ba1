/*
 * Pairs an observaciones text with a whole Expositor object, not just its id, on top of the
 * inherited id entity. Both fields stay null until set.
 */
package com.peltador.model;

import com.obsatro.model.IdEntity;

public class ObservacionExpositor extends IdEntity {

	private Expositor expositor;
	private String observaciones;

	public Expositor getExpositor() {
		return expositor;
	}

	public void setExpositor(Expositor expositor) {
		this.expositor = expositor;
	}

	public String getObservaciones() {
		return observaciones;
	}

	public void setObservaciones(String observaciones) {
		this.observaciones = observaciones;
	}

}
