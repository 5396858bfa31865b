/*
 * Reads only the opcode and then rewinds its 4 bytes, so the buffer still starts at the opcode and
 * parsePacket sees zero bytes read and skips nothing.
 */
package com.quatetix.lty2.net.packet;

import com.quatetix.lty2.net.ProcPath;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class InPacketParseHead extends InPacket 
{
	
	public InPacketParseHead(ByteBuffer buf, int size, ProcPath destPath,
			ProcPath srcPath) throws PacketParseException 
	{
		super(buf, size, destPath, srcPath);
		
	}
	
	@Override
	protected void parseBody(ByteBuffer buf) throws PacketParseException 
	{
		// 回退包头中已读取的操作码
		((Buffer) buf).position(buf.position()-4);
	}
}
