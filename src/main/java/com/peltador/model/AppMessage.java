package com.peltador.model;

import com.obsatro.model.IdEntity;

/**
 * A label of the app in the chosen language, looked up by its key.
 */
public class AppMessage extends IdEntity {

	private String messageKey;
	private String messageValue;

	public String getMessageKey() {
		return messageKey;
	}

	public void setMessageKey(String messageKey) {
		this.messageKey = messageKey;
	}

	public String getMessageValue() {
		return messageValue;
	}

	public void setMessageValue(String messageValue) {
		this.messageValue = messageValue;
	}

}
