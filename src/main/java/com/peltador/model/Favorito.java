package com.peltador.model;

import com.obsatro.model.IdEntity;

/**
 * Marks an entity of the given tipo, such as TIPO_EXPOSITOR, as a favourite by its id.
 */
public class Favorito extends IdEntity {

	private String tipo;
	private Long codigoTipo;

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public Long getCodigoTipo() {
		return codigoTipo;
	}

	public void setCodigoTipo(Long codigoTipo) {
		this.codigoTipo = codigoTipo;
	}

}
