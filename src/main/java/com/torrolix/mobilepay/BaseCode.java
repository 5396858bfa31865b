/*
 * Holds one code for a price and type pair, and gives static helpers that insert into, test and
 * read a Hashtable keyed by that pair, all building the key the same way.
 */
package com.torrolix.mobilepay;

import java.util.Hashtable;

public class BaseCode {
	public BaseCode(float pPrice, int pType, String pCode) {
		mPrice = pPrice;
		mType = pType;
		mCode = pCode;
	}

	public final String getKey() {
		return new StringBuilder(String.valueOf(mPrice)).append("|").append(mType).toString();
	}

	/**
	 * Price 4 with type 1000 gives "4.0|1000"; since the key uses the float's text, a price
	 * matches only if it equals the stored float exactly.
	 */
	public final static String getKey(float pPrice, int pType) {
		return new StringBuilder(String.valueOf(pPrice)).append("|").append(pType).toString();
	}

	public final static boolean hasPayCode(Hashtable<String, BaseCode> pPayCode, float pPrice, int pType) {
		BaseCode bc = pPayCode.get(BaseCode.getKey(pPrice, pType));
		return bc == null ? false : pPayCode.contains(bc);
	}

	public final static void addPayCode(Hashtable<String, BaseCode> pPayCode, float pPrice, int pType, String pCode) {
		pPayCode.put(BaseCode.getKey(pPrice, pType), new BaseCode(pPrice, pType, pCode));
	}

	public final static String getPayCode(Hashtable<String, BaseCode> pPayCode, final float pPrice, final int pType) {
		BaseCode bc = pPayCode.get(BaseCode.getKey(pPrice, pType));
		return bc != null ? bc.mCode : null;
	}

	public String mCode;
	public float mPrice;
	public int mType;
}
