/*
 * Holds the user's own card data: name, surname, company, position, phone and email. Each field
 * has a column of the same meaning in mi_tarjeta, and the class has only plain getters and
 * setters. Any checking or formatting must be done by the code that fills or reads it.
 */
package com.peltador.model;

import com.obsatro.model.IdEntity;

/**
 * The user's own card, shared as a QR code.
 */
public class MiTarjeta extends IdEntity {

	private String nombre;
	private String apellido;
	private String empresa;
	private String cargo;
	private String telefono;
	private String email;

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

}
