/*
 * Run-time table of pay codes keyed by price and type, with nothing preloaded. getPayCode returns
 * null and hasPayCode returns false until addPayCode stores the pair, and a repeated pair
 * overwrites the earlier code.
 */
package com.torrolix.mobilepay.shengfutong;

import com.torrolix.mobilepay.BaseCode;

import java.util.Hashtable;

public class PayCode {
	private static final Hashtable<String, BaseCode> cPayCode = new Hashtable<String, BaseCode>();
	public static final  String  getPayCode(final float pPrice, final int pType) {
		return BaseCode.getPayCode(cPayCode, pPrice, pType);
	}
	public static final boolean  hasPayCode(final float pPrice, final int pType) {
		return BaseCode.hasPayCode(cPayCode, pPrice, pType);
	}
	public static final void     addPayCode(final float pPrice, final int pType, final String pPayCode) {
		BaseCode.addPayCode(cPayCode, pPrice, pType, pPayCode);
	}
}
