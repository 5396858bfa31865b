/*
 * Holds one constant debug flag, set to false.
 */
package com.drasaro.lty2;

/**
 * 调试管理器
 *
 */
public final class ManagerDebug {
	public static final boolean debug = false;
}
