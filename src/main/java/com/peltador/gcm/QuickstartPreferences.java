/*
 * Defines two string keys as constants, each value being its constant's name in camel case.
 */
package com.peltador.gcm;

public class QuickstartPreferences {

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
