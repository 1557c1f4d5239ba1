/*
 * Holds an exhibitor's contact data and stand, a single text of its rubros, a favourite flag and a
 * logo bitmap that is kept out of Java serialization. Everything except toString is a plain getter
 * or setter. toString returns only the company name, so two exhibitors with the same razonSocial
 * produce the same text.
 */
package com.peltador.model;

import android.graphics.Bitmap;

import com.obsatro.model.IdEntity;

/**
 * An exhibitor; the logo is downloaded apart and is not serialized.
 */
public class Expositor extends IdEntity {

	private String razonSocial;
	private String domicilio;
	private String localidad;
	private String provincia;
	private String pais;
	private String telefono;
	private String fax;
	private String email;
	private String website;
	private String stand;
	/**
	 * Kept here as one text, while the database links exhibitors to rubros through separate rows
	 * of rubros_expositores.
	 */
	private String rubros;
	/**
	 * Starts false. The expositores table has no column for this flag; favourites are stored as
	 * favoritos rows with a tipo and a codigo_tipo.
	 */
	private Boolean favorito = false;
	/**
	 * Starts false and is meant to travel together with bitmapLogo; as a Boolean it can still be
	 * set to null.
	 */
	private Boolean logoLoaded = false;
	/**
	 * Marked transient, so after Java deserialization this field is null even if logoLoaded says
	 * true.
	 */
	private transient Bitmap bitmapLogo;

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

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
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

	public String getStand() {
		return stand;
	}

	public void setStand(String stand) {
		this.stand = stand;
	}

	public String getRubros() {
		return rubros;
	}

	public void setRubros(String rubros) {
		this.rubros = rubros;
	}

	public Boolean getFavorito() {
		return favorito;
	}

	public void setFavorito(Boolean favorito) {
		this.favorito = favorito;
	}

	public Boolean getLogoLoaded() {
		return logoLoaded;
	}

	public void setLogoLoaded(Boolean logoLoaded) {
		this.logoLoaded = logoLoaded;
	}

	public Bitmap getBitmapLogo() {
		return bitmapLogo;
	}

	public void setBitmapLogo(Bitmap bitmapLogo) {
		this.bitmapLogo = bitmapLogo;
	}

	/**
	 * The search box of the list filters on this text.
	 */
	@Override
	public String toString() {
		// Returns razonSocial unchanged, which is null when no name has been set.
		return razonSocial;
	}

}
