/*
 * Holds the event with its venue name and address, plus the lists of languages and menu screens
 * that come with it.
 */
package com.peltador.model;

import com.obsatro.model.IdLabelEntity;

import java.util.List;

/**
 * The fair, with its venue, its languages and the screens of the menu.
 */
public class Evento extends IdLabelEntity {

	private String nombrePredio;
	private String direccionPredio;
	/**
	 * Both lists are stored by reference and may be null; the getters return the same list object,
	 * so changes made through a getter are visible here.
	 */
	private List<Idioma> idiomas;
	private List<Pantalla> pantallas;

	public String getNombrePredio() {
		return nombrePredio;
	}

	public void setNombrePredio(String nombrePredio) {
		this.nombrePredio = nombrePredio;
	}

	public String getDireccionPredio() {
		return direccionPredio;
	}

	public void setDireccionPredio(String direccionPredio) {
		this.direccionPredio = direccionPredio;
	}

	public List<Idioma> getIdiomas() {
		return idiomas;
	}

	public void setIdiomas(List<Idioma> idiomas) {
		this.idiomas = idiomas;
	}

	public List<Pantalla> getPantallas() {
		return pantallas;
	}

	public void setPantallas(List<Pantalla> pantallas) {
		this.pantallas = pantallas;
	}

}
