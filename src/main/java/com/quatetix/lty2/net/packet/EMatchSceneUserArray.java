/*
 * Holds the user records that InPacket reads in a loop until the packet ends.
 */
package com.quatetix.lty2.net.packet;

public class EMatchSceneUserArray
{
	public static class EMatchSceneUser
	{
		public int UserId;
		public int Score;
		public short State;
		public short Order;
		public short TableId;
		public String Nickname;
	}
	
	public EMatchSceneUser[] users;
}
