package com.peltador.model;

import com.obsatro.model.IdLabelEntity;

/**
 * A downloadable document and the name of its file.
 */
public class Documento extends IdLabelEntity {

	private String fileName;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

}
