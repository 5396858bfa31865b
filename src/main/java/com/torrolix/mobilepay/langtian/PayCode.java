/*
 * Holds pay codes and target codes in two tables keyed by price and type, filled only at run time
 * through the add methods. Before that, each get returns null and hasPayCode returns false.
 */
package com.torrolix.mobilepay.langtian;

import com.torrolix.mobilepay.BaseCode;

import java.util.Hashtable;

public class PayCode {
	public static final  String  getPayCode(final float pPrice, final int pType) {
		return BaseCode.getPayCode(cPayCode, pPrice, pType);
	}
	public static final boolean  hasPayCode(final float pPrice, final int pType) {
		return BaseCode.hasPayCode(cPayCode, pPrice, pType);
	}
	/**
	 * A later call with the same price and type overwrites the stored code.
	 */
	public static final void     addPayCode(final float pPrice, final int pType, final String pPayCode) {
		BaseCode.addPayCode(cPayCode, pPrice, pType, pPayCode);
	}

	public static final String  getTargetCode(final float pPrice, final int pType) {
		return BaseCode.getPayCode(cTargetCode, pPrice, pType);
	}
	public static final void     addTargetCode(final float pPrice, final int pType, final String pTargetCode) {
		BaseCode.addPayCode(cTargetCode, pPrice, pType, pTargetCode);
	}

	private static final Hashtable<String, BaseCode> cPayCode = new Hashtable<String, BaseCode>();
	/**
	 * hasPayCode checks only cPayCode.
	 */
	private static final Hashtable<String, BaseCode> cTargetCode = new Hashtable<String, BaseCode>();
}
