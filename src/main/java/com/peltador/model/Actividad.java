/*
 * Holds one activity of the event: the inherited id and descripcion, plus detail, date, start
 * hour, end hour and location. All of these are plain text, so nothing is parsed and no time zone
 * applies.
 */
package com.peltador.model;

import com.obsatro.model.IdLabelEntity;

/**
 * An activity of the event, with its date and start and end hours as text.
 */
public class Actividad extends IdLabelEntity {

	private String detalle;
	/**
	 * Kept as text, like the fecha column of the actividades table; no format is checked here.
	 */
	private String fecha;
	private String horaInicio;
	private String horaFin;
	private String ubicacion;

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

	public String getHoraInicio() {
		return horaInicio;
	}

	public void setHoraInicio(String horaInicio) {
		this.horaInicio = horaInicio;
	}

	public String getHoraFin() {
		return horaFin;
	}

	public void setHoraFin(String horaFin) {
		this.horaFin = horaFin;
	}

	public String getUbicacion() {
		return ubicacion;
	}

	public void setUbicacion(String ubicacion) {
		this.ubicacion = ubicacion;
	}

}
