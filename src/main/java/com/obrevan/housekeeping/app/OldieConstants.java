/*
 * Holds one shared String constant, STAFFINFO, whose value is "staffinfo".
 */
package com.obrevan.housekeeping.app;

public class OldieConstants {

    public static final String STAFFINFO="staffinfo";

}
