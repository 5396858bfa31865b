/*
 * Holds bytes whose length InPacket reads from the packet field named mFieldName.
 */
package com.quatetix.lty2.net.packet;

public class ParametricalByteArray
{
    public ParametricalByteArray(String pFieldName)
    {
        mFieldName = pFieldName;
    }
    
    @SuppressWarnings("unused")
	private String mFieldName;
    public byte[] mByteArray;
}
