/*
 * Holds two compile-time boolean switches, both set to true.
 */
package com.drasaro.lty2.PayManager;

public class ManagerDebug {

	public static final boolean isZY = true;
	
	public static final boolean debug = true;
}
