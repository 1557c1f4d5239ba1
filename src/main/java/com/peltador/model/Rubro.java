/*
 * Adds nothing to IdLabelEntity beyond being a distinct type.
 */
package com.peltador.model;

import com.obsatro.model.IdLabelEntity;

public class Rubro extends IdLabelEntity {
}
