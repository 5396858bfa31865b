/*
 * Three fixed tables for this channel, holding pay codes, custom codes and three-digit codes, sit
 * alongside account constants. Each table is loaded by its own static block with the same eleven
 * price and type pairs and is read by a matching getter. Static initializers run in source order,
 * so each table is declared right before the block that fills it.
 */
package com.torrolix.mobilepay.unipay;

import com.torrolix.mobilepay.BaseCode;

import java.util.Hashtable;

public class PayCode {
	public static final String CPID		= "YOUR_CP_ID";
	public static final String CPCODE	= "YOUR_CP_CODE";
	public static final String APPID	= "YOUR_APP_ID";
	public static final String KEY		= "YOUR_KEY";

	public static final  String  getPayCode(final float pPrice, final int pType) {
		return BaseCode.getPayCode(cPayCode, pPrice, pType);
	}
	public static final  String  getCustomCode(final float pPrice, final int pType) {
		return BaseCode.getPayCode(cCustomCode, pPrice, pType);
	}
	public static final  String  getThreeCode(final float pPrice, final int pType) {
		return BaseCode.getPayCode(cThreeCode, pPrice, pType);
	}
	/**
	 * Checks only cPayCode; because the three tables hold the same pairs, a true result also means
	 * the custom and three-digit getters find an entry.
	 */
	public static final boolean  hasPayCode(final float pPrice, final int pType) {
		return BaseCode.hasPayCode(cPayCode, pPrice, pType);
	}

	private static final Hashtable<String, BaseCode> cPayCode = new Hashtable<String, BaseCode>();
	static {
		// Entries are not in price order, and the Hashtable ignores insertion order anyway:
		// getPayCode(30, 4) finds "131205017865" through key "30.0|4".
		BaseCode.addPayCode(cPayCode,  3, 4, "141124071014");
		BaseCode.addPayCode(cPayCode,  5, 4, "131127016802");
		BaseCode.addPayCode(cPayCode, 10, 4, "131127016804");
		BaseCode.addPayCode(cPayCode, 20, 4, "131127016806");
		BaseCode.addPayCode(cPayCode, 30, 4, "131205017865");
		BaseCode.addPayCode(cPayCode,  4, 4, "150305091590");
		BaseCode.addPayCode(cPayCode,  6, 4, "150305091591");
		BaseCode.addPayCode(cPayCode,  8, 4, "150305091592");
		BaseCode.addPayCode(cPayCode,  3, 1000, "141124071015");
		BaseCode.addPayCode(cPayCode, 20, 1000, "131209018328");
		BaseCode.addPayCode(cPayCode,  6, 1000, "150305091593");
	}

	private static final Hashtable<String, BaseCode> cCustomCode = new Hashtable<String, BaseCode>();
	static {
		BaseCode.addPayCode(cCustomCode,  3, 4, "908909122220131121120939592100027");
		BaseCode.addPayCode(cCustomCode,  5, 4, "908909122220131121120939592100013");
		BaseCode.addPayCode(cCustomCode, 10, 4, "908909122220131121120939592100015");
		BaseCode.addPayCode(cCustomCode, 20, 4, "908909122220131121120939592100017");
		BaseCode.addPayCode(cCustomCode, 30, 4, "908909122220131121120939592100021");
		BaseCode.addPayCode(cCustomCode,  4, 4, "908909122220131121120939592100029");
		BaseCode.addPayCode(cCustomCode,  6, 4, "908909122220131121120939592100030");
		BaseCode.addPayCode(cCustomCode,  8, 4, "908909122220131121120939592100031");
		BaseCode.addPayCode(cCustomCode,  3, 1000, "908909122220131121120939592100028");
		BaseCode.addPayCode(cCustomCode, 20, 1000, "908909122220131121120939592100022");
		BaseCode.addPayCode(cCustomCode,  6, 1000, "908909122220131121120939592100032");
	}

	/**
	 * Each value here equals the last three digits of the custom code for the same pair. For
	 * example, (3, 4) gives "027" here and "...100027" in cCustomCode, so an edit to one table
	 * needs the matching edit to the other.
	 */
	private static final Hashtable<String, BaseCode> cThreeCode = new Hashtable<String, BaseCode>();
	static {
		BaseCode.addPayCode(cThreeCode,  3, 4, "027");
		BaseCode.addPayCode(cThreeCode,  5, 4, "013");
		BaseCode.addPayCode(cThreeCode, 10, 4, "015");
		BaseCode.addPayCode(cThreeCode, 20, 4, "017");
		BaseCode.addPayCode(cThreeCode, 30, 4, "021");
		BaseCode.addPayCode(cThreeCode,  4, 4, "029");
		BaseCode.addPayCode(cThreeCode,  6, 4, "030");
		BaseCode.addPayCode(cThreeCode,  8, 4, "031");
		BaseCode.addPayCode(cThreeCode,  3, 1000, "028");
		BaseCode.addPayCode(cThreeCode, 20, 1000, "022");
		BaseCode.addPayCode(cThreeCode,  6, 1000, "032");
	}
}
