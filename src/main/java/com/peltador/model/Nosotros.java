/*
 * Holds the organizer's details: company name, street address, town, province, country, phone,
 * email, web site and free comments. Every field has a plain getter and setter with no checks, so
 * null or empty values pass straight through to whoever stores or shows them.
 */
package com.peltador.model;

import com.obsatro.model.IdEntity;

/**
 * The organizer of the event.
 */
public class Nosotros extends IdEntity {

	private String razonSocial;
	private String domicilio;
	private String localidad;
	private String provincia;
	private String pais;
	private String telefono;
	private String email;
	/**
	 * Called website here, while the matching column in the nosotros table is web_site.
	 */
	private String website;
	/**
	 * Free text stored as given; nothing here limits its length or content.
	 */
	private String comentarios;

	public String getRazonSocial() {
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}

	public String getDomicilio() {
		return domicilio;
	}

	public void setDomicilio(String domicilio) {
		this.domicilio = domicilio;
	}

	public String getLocalidad() {
		return localidad;
	}

	public void setLocalidad(String localidad) {
		this.localidad = localidad;
	}

	public String getProvincia() {
		return provincia;
	}

	public void setProvincia(String provincia) {
		this.provincia = provincia;
	}

	public String getPais() {
		return pais;
	}

	public void setPais(String pais) {
		this.pais = pais;
	}

	public String getTelefono() {
		return telefono;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getComentarios() {
		return comentarios;
	}

	public void setComentarios(String comentarios) {
		this.comentarios = comentarios;
	}

}
