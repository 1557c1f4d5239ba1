/*
 * Contract for list items that expose a description string and an Integer id.
 */
package com.obsatro.view.adapters.model;

public interface ISpinner {
    String getDescripcion();
    Integer getId();
}
