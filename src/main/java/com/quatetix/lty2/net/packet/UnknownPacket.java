/*
 * Base for all packets: it keeps the opcode, size, path flags and the source and destination
 * paths, and declares the parse and write hooks for head and body. The parsing constructors run
 * preInit, parseHead and parseBody inside the constructor, so subclass overrides execute before
 * the subclass's fields are initialised. parsePacket then realigns the buffer to the declared size
 * so the next packet starts in the right place.
 */
package com.quatetix.lty2.net.packet;

import com.quatetix.lty2.net.ProcPath;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public abstract class UnknownPacket {

	/**
	 * 0xFFFF gives bodyBuf 65535 bytes.
	 */
	public static final int GAME_MAX_PACKET_SIZE = 0xFFFF;
	// 共享的数据包缓冲区
	protected static final ByteBuffer bodyBuf = ByteBuffer.allocate(GAME_MAX_PACKET_SIZE);

	// 路径标志
	protected byte pathFlags;
	// 包大小
	protected int size;
	// 包操作码
	protected int opcode;
	// 包缓冲区
	protected byte[] data = null;
	// 目的地址路径
	protected ProcPath destPath = null;
	// 源路径
	protected ProcPath srcPath = null;

	protected void preInit() {}

	/**
	 * Gives blank paths, zero game IDs and a zero opcode.
	 */
	protected UnknownPacket() {
		destPath = new ProcPath();
		srcPath = new ProcPath();
		destPath.setGameID((short) 0);
		srcPath.setGameID((short) 0);
		opcode = 0;
	}

	protected UnknownPacket(ByteBuffer buf, int size, ProcPath destPath,
			ProcPath srcPath) throws PacketParseException {
		parsePacket(buf, size, destPath, srcPath);
	}

	/**
	 * Parses without a size, so size stays 0 and no realignment is done.
	 */
	protected UnknownPacket(ByteBuffer buf, ProcPath destPath, ProcPath srcPath)
			throws PacketParseException {
		// 先调用这个函数，以便将子类的一些字段进行数值预设。
		preInit();
		// 解析包头和包内容。
		parseHead(buf);
		parseBody(buf);
		// 目的路径
		this.destPath = destPath;
		// 源路径
		this.srcPath = srcPath;
	}

	// 输出构造函数，设置目的路径、源路径的游戏ID及操作码
	// 调用方法:fill(buf)
	public UnknownPacket(short gameID, short servID, int opcode) {
		destPath = new ProcPath();
		destPath.setGameID(gameID);
		srcPath = new ProcPath();
		srcPath.setGameID(servID);
		this.opcode = opcode;
	}

	public void parsePacket(ByteBuffer buf, int size, ProcPath destPath,
			ProcPath srcPath) throws PacketParseException {
		this.size = size;
		// The start position lets the bytes consumed be measured after parsing.
		int nPos = buf.position();

        preInit();

		parseHead(buf);
		parseBody(buf);

		// 读取长度与包大小不符时，跳过剩余字节或回退多读的字节
		int nReadSize = buf.position() - nPos;
		// A read of zero bytes is left alone, as InPacketParseHead rewinds to it. For example,
		// size 20 with 16 bytes read skips 4 bytes, and with 24 read it steps back 4.
		if (0 != nReadSize && nReadSize != size) {
			int nOffset = size - nReadSize;
			if (nOffset > 0) {
				byte[] cbTemp = new byte[size - nReadSize];
				buf.get(cbTemp);
			} else {
				((Buffer) buf).position(buf.position() + nOffset);
			}
		}

		// The paths are assigned only after parsing, so when this is called from a constructor the
		// parse hooks see them as null.
		this.destPath = destPath;
		this.srcPath = srcPath;
	}

	protected abstract void parseHead(ByteBuffer buf)
			throws PacketParseException;

	protected abstract void parseBody(ByteBuffer buf)
			throws PacketParseException;

	// 装配包头
	protected abstract void putHead(ByteBuffer buf);
	
	// 装配信息包内容
	protected abstract void putBody(ByteBuffer buf);

	public int getOpcode() {
		return opcode;
	}

	public ProcPath getSrcPath() {
		return srcPath;
	}

	public ProcPath getDstPath() {
		return destPath;
	}

	@Override
	public String toString() {
		return "包名：" + this.getClass().getSimpleName() + ",操作代码：" + opcode
				+ ",大小" + size;
	}
}
