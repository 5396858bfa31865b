/*
 * Holds build-wide version, partner, platform and feature-switch settings, and picks which bug
 * report address to use.
 */
package com.drasaro.lty2;

/**
 * 版本控制
 *
 */
public final class ManagerClientVersion {
	public static final byte PartnerChild = 0;
	/**
	 * 包内部版本号
	 */
	public static final String InnerVersion = "v-1.306-01";

	public static final short purchId = 4;

	public final static String BugReportInner = "http://10.0.0.112:92/bugreport";

	public final static String BugReport = "http://bugreport-host.example:92/bugreport";

	/**
	 * Returns the inner address when TRJNI.getClientBInner() is true, and the public one
	 * otherwise.
	 */
	public static final String getBugReport() {
		if (TRJNI.getClientBInner())
			return BugReportInner;
		else
			return BugReport;
	}

	public static boolean bPay = true;

	public static boolean bSingleSDK = false;

	/**
	 * Platform and Partner are not final, so other code can change them at runtime.
	 */
	public static int Platform = 10; // 游戏的详细类型
	public static int Partner = 152; // 游戏中的合作方类型

	public static boolean IsSpPartner = false;

	public static int spPartnerNumber = 0;

	public static boolean IsOnlyThreeParty = true;

	public static boolean IsPusherStateOpen = false;
}
