/*
 * Fixed table of channel codes plus application ID and key constants. The static block loads ten
 * prices under type 4 and four under type 1000, and the getters read them by price and type.
 */
package com.torrolix.mobilepay.mobilemarket_ruo;

import com.torrolix.mobilepay.BaseCode;

import java.util.Hashtable;

public class PayCode {
	public static final String	APPID	= "YOUR_APP_ID";						// 应用ID
	public static final String	APPKEY	= "YOUR_APP_KEY";					// 应用密钥

	public final static String  getPayCode(final float pPrice, final int pType) {
		return BaseCode.getPayCode(cPayCode, pPrice, pType);
	}
	public final static boolean hasPayCode(final float pPrice, final int pType) {
		return BaseCode.hasPayCode(cPayCode, pPrice, pType);
	}

	private static final Hashtable<String, BaseCode> cPayCode = new Hashtable<String, BaseCode>();
	static {
		// Stored under "0.01|4", so a caller must pass exactly the float 0.01f; a computed price
		// that differs in its last bit forms another key.
		BaseCode.addPayCode(cPayCode,  0.01f, 4,  "30000823557608");
		BaseCode.addPayCode(cPayCode,  2, 4,  "30000823557601");
		BaseCode.addPayCode(cPayCode,  3, 4,  "30000823557609");
		BaseCode.addPayCode(cPayCode,  4, 4,  "30000823557611");
		BaseCode.addPayCode(cPayCode,  5, 4,  "30000823557610");
		BaseCode.addPayCode(cPayCode,  6, 4,  "30000823557612");
		BaseCode.addPayCode(cPayCode,  8, 4,  "30000823557613");
		BaseCode.addPayCode(cPayCode, 10, 4,  "30000823557603");
		BaseCode.addPayCode(cPayCode, 20, 4,  "30000823557605");
		BaseCode.addPayCode(cPayCode, 30, 4,  "30000823557606");

		// getPayCode(2, 1000) forms "2.0|1000" and returns this entry.
		BaseCode.addPayCode(cPayCode,  2, 1000,  "30000823557602");
		BaseCode.addPayCode(cPayCode,  3, 1000,  "30000823557607");
		BaseCode.addPayCode(cPayCode,  6, 1000,  "30000823557614");
		BaseCode.addPayCode(cPayCode, 20, 1000,  "30000823557604");
	}
}
