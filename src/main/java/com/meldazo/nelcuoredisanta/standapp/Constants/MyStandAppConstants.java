/*
 * Names of the backend constants MyStandAppManager reads: feature switch, minimum
 * completed-element count, and the element JSON.
 */
package com.meldazo.nelcuoredisanta.standapp.Constants;

public class MyStandAppConstants
{
    public static final String BACKEND_CONSTANTS_STANDAPP_ENABLED = "STANDAPP_ENABLED";
    public static final String BACKEND_CONSTANTS_STANDAPP_MIN_STAND = "STANDAPP_MIN_STAND";
    public static final String BACKEND_CONSTANTS_STANDAPP_JSON = "STANDAPP_JSON";

}
