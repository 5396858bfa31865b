/*
 * Holds four fixed account string constants for this channel, with no code table.
 */
package com.torrolix.mobilepay.mo9;

public class PayCode {
	public static final String CPID		= "YOUR_CP_ID";
	public static final String CPCODE	= "YOUR_CP_CODE";
	public static final String APPID	= "YOUR_APP_ID";
	public static final String KEY		= "YOUR_KEY";
}
