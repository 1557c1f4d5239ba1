/*
 * Holds two int codes and one string key as shared constants.
 */
package com.peltador.model;

public class IntentHome {

	public static final int SCAN_BARCODE_CODE = 101;
	public static final int NO_RESULT = 2000;

	public static final String SCAN_RESULT = "scanResult";

}
