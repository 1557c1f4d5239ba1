/*
 * Holds a tipo string and three Long values, lastUpdate, currentUpdate and shouldUpdate, on top of
 * the inherited id entity.
 */
package com.peltador.model;

import com.obsatro.model.IdEntity;

public class MobileUpdate extends IdEntity {

	/**
	 * Thirteen string constants, each equal to its own name.
	 */
	public static final String NOSOTROS = "NOSOTROS";
	public static final String ACTIVIDADES = "ACTIVIDADES";
	public static final String EXPOSITORES = "EXPOSITORES";
	public static final String NOTICIAS = "NOTICIAS";
	public static final String SPONSORS = "SPONSORS";
	public static final String NOTIFICACIONES = "NOTIFICACIONES";
	public static final String RUBROS = "RUBROS";
	public static final String REDES = "REDES";
	public static final String DISERTANTES = "DISERTANTES";
	public static final String PLANOS = "PLANOS";
	public static final String DOCUMENTOS = "DOCUMENTOS";
	public static final String REUNIONES = "REUNIONES";
	public static final String IDIOMAS = "IDIOMAS";

	private String tipo;
	private Long lastUpdate;
	private Long currentUpdate;
	private Long shouldUpdate;


	/**
	 * Leaves every field null, including lastUpdate.
	 */
	public MobileUpdate() {
	}

	/**
	 * Sets lastUpdate to 0 so it starts non-null, while currentUpdate and shouldUpdate stay null.
	 * getLastUpdate then returns 0 instead of null.
	 */
	public MobileUpdate(String tipo) {
		this.tipo = tipo;
		lastUpdate = 0L;
	}
	

	public String getTipo() {
		return tipo;
	}


	public void setTipo(String tipo) {
		this.tipo = tipo;
	}


	public Long getLastUpdate() {
		return lastUpdate;
	}


	public void setLastUpdate(Long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}


	public Long getCurrentUpdate() {
		return currentUpdate;
	}


	public void setCurrentUpdate(Long currentUpdate) {
		this.currentUpdate = currentUpdate;
	}

	/**
	 * shouldUpdate is a Long, not a boolean, and neither constructor gives it a value.
	 */
	public Long getShouldUpdate() {
		return shouldUpdate;
	}

	public void setShouldUpdate(Long shouldUpdate) {
		this.shouldUpdate = shouldUpdate;
	}
}
