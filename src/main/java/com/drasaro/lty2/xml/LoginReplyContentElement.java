package com.drasaro.lty2.xml;

/**
 * Elements of the login reply's content.
 */
public class LoginReplyContentElement {

	/**
	 * The pay ways that the server opens, one attribute a channel: E259="1" opens channel 259.
	 */
	public static class Payway extends DomElement {
		public int E259;
	}
}
