/*
 * Gathers a device model, device ID and Wi-Fi MAC address for this client, reusing them from the
 * saved "clientinfo" private data when present. loadInfo reads the live values and may start a
 * background thread that switches Wi-Fi on to get the MAC. CheckClientInfo needs mMain set by
 * loadInfo first; it fills any still-blank value with an "RND"-prefixed random hex string and
 * saves the set. MacAddress and bInited are volatile because that thread writes them.
 */
package com.drasaro.lty2;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.drasaro.lty2.util.Util;

import java.util.Random;

public class ManagerClientInfo {

	public String ProductName = "";
	public String DeviceId_IMEI = "";
	public volatile String MacAddress = "";
	public volatile boolean bInited = false;
	private Activity mMain;
	public static final int ptQipai_MobileHoldem = 3522;

	public void loadInfo(Activity main) {
		mMain = main;
		String strClientInfo = Util.readPrivateData(main, "clientinfo");
		if (strClientInfo == null || strClientInfo.equals("")) {
			ProductName = Build.MODEL;
			ProductName = ProductName.replace(" ", "");
			TelephonyManager tm = (TelephonyManager) main
					.getSystemService(Context.TELEPHONY_SERVICE);
			DeviceId_IMEI = tm.getDeviceId();
			if (DeviceId_IMEI == null || DeviceId_IMEI.isEmpty()) {
				DeviceId_IMEI = "";
			}
			DeviceId_IMEI = DeviceId_IMEI.replace(" ", "");

			final WifiManager wifi = (WifiManager) main
					.getSystemService(Context.WIFI_SERVICE);
			if (wifi != null) {
				WifiInfo info = wifi.getConnectionInfo();

				if (info != null) {
					MacAddress = formatMac(info.getMacAddress());
				}

				// Wi-Fi is off: switch it on briefly to read the MAC address, then off again
				if (MacAddress == null && !wifi.isWifiEnabled()) {
					// Polls up to 500 times, 10 ms apart (about five seconds), then switches Wi-Fi
					// back off whether or not a MAC was found.
					new Thread() {
						public void run() {
							wifi.setWifiEnabled(true);
							for (int i = 0; i < 500; i++) {
								try {
									WifiInfo info = wifi.getConnectionInfo();
									// Right after Wi-Fi is switched on there may be no info yet; wait and ask again.
									MacAddress = info == null ? null : formatMac(info
											.getMacAddress());
									if (MacAddress != null) {
										bInited = true;
										break;
									} else {
										Thread.sleep(10);
									}
								} catch (Exception e) {
								}
							}
							wifi.setWifiEnabled(false);
						}
					}.start();
				} else {
					// Marks the MAC read as done; it stays false when there is no Wi-Fi service.
					bInited = true;
				}
			}
		} else {
			String[] lines = strClientInfo.split("\n");
			ProductName = lines[1];
			DeviceId_IMEI = lines[2];
			MacAddress = lines[3];
		}
	}

	public void CheckClientInfo() {
		String strClientInfo = Util.readPrivateData(mMain, "clientinfo");
		if (strClientInfo == null || strClientInfo.equals("")) {

			if (ProductName == null) {
				ProductName = "";
			}
			if (DeviceId_IMEI == null || DeviceId_IMEI.equals("")) {
				DeviceId_IMEI = product_one_ime();
				DeviceId_IMEI = "RND" + DeviceId_IMEI;
			}
			if (MacAddress == null || MacAddress.equals("")) {
				MacAddress = formatMac(product_one_mac());
				MacAddress = "RND" + MacAddress;
			}

			String keepData = Util.getPrivateFileHeadDate() + ProductName
					+ "\n" + DeviceId_IMEI + "\n" + MacAddress + "\n";
			Util.keepPrivateData(mMain, "clientinfo", keepData);
		} else {
			String[] lines = strClientInfo.split("\n");
			ProductName = lines[1];
			DeviceId_IMEI = lines[2];
			MacAddress = lines[3];
		}
	}

	private String formatMac(String mac) {
		return mac != null ? mac.replace(":", "").toLowerCase() : mac;
	}

	/**
	 * Maps a random value from 0 to 255 to a hex character: values below 'A' become a digit by mod
	 * 10 (50 gives '0'), 'A' to 'E' are taken mod 6 from 'A' (66 gives 'A'), 'a' to 'f' pass
	 * through, and the rest are taken mod 6 from 'a' (200 gives 'c').
	 */
	private char randomchar() {
		char ret = (char) random(0, 255);
		if (ret < 'A') {
			ret %= 10;
			ret += '0';
		} else if (ret < 'F') {
			ret %= 6;
			ret += 'A';
		} else if (ret < 'a' || ret > 'f') {
			ret %= 6;
			ret += 'a';
		}
		return ret;
	}

	/**
	 * Both bounds are inclusive: random(0, 255) calls nextInt(256).
	 */
	public final static int random(int pMin, int pMax) {
		return (new Random()).nextInt(pMax - pMin + 1) + pMin;
	}

	private String product_one_mac() {
		String ret = "";
		for (int i = 0; i < 6 - 2; ++i) {
			for (int j = 0; j < 2; ++j) {
				ret += randomchar();
			}
			if (i + 1 < 6) {
				ret += ":";
			}
		}
		return ret.toLowerCase();
	}

	private String product_one_ime() {
		String ret = "";
		for (int i = 0; i < 8; ++i) {
			ret += randomchar();
		}
		return ret.toLowerCase();
	}
}
