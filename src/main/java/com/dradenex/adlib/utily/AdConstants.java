/*
 * Holds a single string constant named PROCESS_ID.
 */
package com.dradenex.adlib.utily;

public class AdConstants {
    public static final String PROCESS_ID = "UUID1234";
}
