/*
 * Holds a byte array that InPacket fills with exactly mSize bytes.
 */
package com.quatetix.lty2.net.packet;

public class SizedByteArray
{
    public SizedByteArray(int pSize)
    {
        mSize = pSize;
    }
    
    public int mSize;
    public byte[] mByteArray;
}
