package com.peltador.model;

import com.obsatro.model.IdLabelEntity;

/**
 * A plan of the venue and the name of its file.
 */
public class Plano extends IdLabelEntity {

	private String fileName;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

}
