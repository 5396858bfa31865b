/*
 * Fixed table of channel codes for this store: the static block fills it with five prices under
 * type 4 and two under type 1000, and the getters look them up by price and type.
 */
package com.torrolix.mobilepay.ctestore_ayx;

import com.torrolix.mobilepay.BaseCode;

import java.util.Hashtable;

public class PayCode {
	public static final String CPID		= "YOUR_CP_ID";
	public static final String GAMEID	= "YOUR_GAME_ID";
	public static final String ClientId	= "YOUR_CLIENT_ID";
	public static final String ClientSecret	= "YOUR_CLIENT_SECRET";
	public static final String AppKey	= "YOUR_APP_KEY";

	public static final String  getPayCode(final float pPrice, final int pType) {
		return BaseCode.getPayCode(cPayCode, pPrice, pType);
	}
	public static final boolean hasPayCode(final float pPrice, final int pType) {
		return BaseCode.hasPayCode(cPayCode, pPrice, pType);
	}

	/**
	 * Declared before the static block, so the table exists when the block fills it;
	 * getPayCode(10, 4) reads key "10.0|4" and returns "5097411".
	 */
	private static final Hashtable<String, BaseCode> cPayCode = new Hashtable<String, BaseCode>();
	static {
		BaseCode.addPayCode(cPayCode, 4, 4, "5097400");
		BaseCode.addPayCode(cPayCode, 6, 4, "5097401");
		BaseCode.addPayCode(cPayCode, 8, 4, "5097402");
		BaseCode.addPayCode(cPayCode, 10, 4, "5097411");
		BaseCode.addPayCode(cPayCode, 20, 4, "5097403");
		
		BaseCode.addPayCode(cPayCode, 6, 1000, "5097398");
		BaseCode.addPayCode(cPayCode, 20, 1000, "5097399");
	}
}
