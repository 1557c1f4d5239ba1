/*
 * Holds a received notification: the inherited id and descripcion, plus detail, a date kept as
 * text, and an abrirPantalla flag.
 */
package com.peltador.model;

import com.obsatro.model.IdLabelEntity;

/**
 * A notification received by the device.
 */
public class Notificacion extends IdLabelEntity {

	private String detalle;
	private String fecha;
	/**
	 * A Boolean that may be null; the notificaciones table stores it in an integer column named
	 * abrir_pantalla.
	 */
	private Boolean abrirPantalla;

	public String getDetalle() {
		return detalle;
	}

	public void setDetalle(String detalle) {
		this.detalle = detalle;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public Boolean getAbrirPantalla() {
		return abrirPantalla;
	}

	public void setAbrirPantalla(Boolean abrirPantalla) {
		this.abrirPantalla = abrirPantalla;
	}

}
