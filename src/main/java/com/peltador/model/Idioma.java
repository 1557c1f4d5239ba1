package com.peltador.model;

import com.obsatro.model.IdLabelEntity;

/**
 * A language of the event; the default one gives the messages and the data shown.
 */
public class Idioma extends IdLabelEntity {

	private Boolean isDefault;

	public Boolean getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(Boolean isDefault) {
		this.isDefault = isDefault;
	}

}
