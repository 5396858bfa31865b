package com.drasaro.lty2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The result string of an Alipay payment, "resultStatus={9000};memo={...};result={...}".
 * 9000 is paid, 6001 cancelled by the user; other codes are failures.
 */
public class AliPayResult {
	private static final Pattern RESULT_STATUS = Pattern.compile("resultStatus=\\{([^}]*)\\}");

	private String resultStatus;

	public AliPayResult(String rawResult) {
		if (rawResult != null) {
			Matcher m = RESULT_STATUS.matcher(rawResult);
			if (m.find()) {
				resultStatus = m.group(1);
			}
		}
	}

	/**
	 * Null when the string carries no resultStatus.
	 */
	public String getResultStatus() {
		return resultStatus;
	}
}
