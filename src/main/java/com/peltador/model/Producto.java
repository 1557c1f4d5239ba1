package com.peltador.model;

import com.obsatro.model.IdLabelEntity;

/**
 * A product of an exhibitor's catalogue; url points at its image.
 */
public class Producto extends IdLabelEntity {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
