/*
 * Holds mSize1 rows of mSize2 bytes that InPacket fills.
 */
package com.quatetix.lty2.net.packet;

public class SizedByteArrayArray
{
	public SizedByteArrayArray(int pSize1, int pSize2)
	{
		mSize1 = pSize1;
		mSize2 = pSize2;
	}
	
	public int mSize1;
	public int mSize2;
	public byte[][]mByteArray;
}
