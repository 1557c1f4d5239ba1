/*
 * Holds one contact captured by the user: name, surname, company, position, phone, email and
 * remarks, plus when it was read and which event it belongs to. The contactos table has a matching
 * column for each field; the column for observacion is named observaciones.
 */
package com.peltador.model;

import com.obsatro.model.IdEntity;

/**
 * A contact read from a scanned card, with the time it was read and its event.
 */
public class Contacto extends IdEntity {

	private String nombre;
	private String apellido;
	private String empresa;
	private String cargo;
	private String telefono;
	private String email;
	private String observacion;
	/**
	 * Kept as text, like fecha_lectura in the table; no date format is enforced here.
	 */
	private String fechaLectura;
	/**
	 * The event appears twice: codigoEvento as text and evento as an Integer. They match the text
	 * column codigo_evento and the integer column evento of contactos, and nothing here keeps the
	 * two in agreement.
	 */
	private String codigoEvento;
	private Integer evento;

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getApellido() {
		return apellido;
	}

	public void setApellido(String apellido) {
		this.apellido = apellido;
	}

	public String getEmpresa() {
		return empresa;
	}

	public void setEmpresa(String empresa) {
		this.empresa = empresa;
	}

	public String getCargo() {
		return cargo;
	}

	public void setCargo(String cargo) {
		this.cargo = cargo;
	}

	public String getTelefono() {
		return telefono;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getObservacion() {
		return observacion;
	}

	public void setObservacion(String observacion) {
		this.observacion = observacion;
	}

	public String getFechaLectura() {
		return fechaLectura;
	}

	public void setFechaLectura(String fechaLectura) {
		this.fechaLectura = fechaLectura;
	}

	public String getCodigoEvento() {
		return codigoEvento;
	}

	public void setCodigoEvento(String codigoEvento) {
		this.codigoEvento = codigoEvento;
	}

	public Integer getEvento() {
		return evento;
	}

	public void setEvento(Integer evento) {
		this.evento = evento;
	}

}
