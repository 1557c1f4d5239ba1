package com.peltador.model;

import com.obsatro.model.IdLabelEntity;

/**
 * A social network of the event and its page.
 */
public class Red extends IdLabelEntity {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
