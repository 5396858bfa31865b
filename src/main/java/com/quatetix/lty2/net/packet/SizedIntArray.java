/*
 * Holds an int array that InPacket fills with exactly mSize dwords.
 */
package com.quatetix.lty2.net.packet;

public class SizedIntArray
{
    public SizedIntArray(int pSize)
    {
        mSize = pSize;
    }
    
    public int mSize;
    public int[] mIntArray;
}
