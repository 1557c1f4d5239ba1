/*
 * Holds a speaker's name and detail, plus a photo bitmap that is kept out of Java serialization.
 */
package com.peltador.model;

import android.graphics.Bitmap;

import com.obsatro.model.IdEntity;

/**
 * A speaker; the photo is downloaded apart and is not serialized.
 */
public class Disertante extends IdEntity {

	private String razonSocial;
	private String detalle;
	/**
	 * Starts false, so a new speaker reads as having no logo yet; since the field is a Boolean,
	 * the setter can still store null.
	 */
	private Boolean logoLoaded = false;
	/**
	 * Marked transient, so after a serialize and deserialize round trip this field is null even
	 * when logoLoaded is still true.
	 */
	private transient Bitmap bitmapLogo;

	public String getRazonSocial() {
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}

	public String getDetalle() {
		return detalle;
	}

	public void setDetalle(String detalle) {
		this.detalle = detalle;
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

}
