/*
 * Holds a news item: a title, a short detail, a date kept as text, and the full body as html.
 */
package com.peltador.model;

import com.obsatro.model.IdEntity;

/**
 * A news item; html holds its full body.
 */
public class Noticia extends IdEntity {

	private String titulo;
	private String detalle;
	private String fecha;
	/**
	 * Raw markup, stored and returned unchanged; whoever shows it decides how to render it.
	 */
	private String html;

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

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

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

}
