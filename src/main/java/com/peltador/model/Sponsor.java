/*
 * Holds a sponsor's logo file name, its position in orden, a link url and the decoded logo bitmap.
 */
package com.peltador.model;

import android.graphics.Bitmap;

import com.obsatro.model.IdEntity;

/**
 * A sponsor shown by its logo, in orden; the logo is not serialized.
 */
public class Sponsor extends IdEntity {

	private String fileName;
	private Integer orden;
	private String url;
	/**
	 * Marked transient, so after Java deserialization this is null even if it was set before; only
	 * fileName survives to load it again.
	 */
	private transient Bitmap logo;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Integer getOrden() {
		return orden;
	}

	public void setOrden(Integer orden) {
		this.orden = orden;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Bitmap getLogo() {
		return logo;
	}

	public void setLogo(Bitmap logo) {
		this.logo = logo;
	}

}
