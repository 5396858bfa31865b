/*
 * Receives incoming packets from the network as InPacket objects.
 */
package com.quatetix.lty2.net;

import com.quatetix.lty2.net.packet.InPacket;

public interface IMessageListener {
	public void onMessage(InPacket packet);
}
