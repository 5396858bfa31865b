/*
 * A single mutable static flag, set to true at class load.
 */
package com.torrolix.mobilepay;

public class PayManagerDebug {
	public static boolean debug = true;
}
