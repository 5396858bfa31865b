package com.quatetix.lty2.net.packet;

/**
 * Thrown while a packet is read from its bytes.
 */
public class PacketParseException extends Exception {
	private static final long serialVersionUID = 1L;
}
