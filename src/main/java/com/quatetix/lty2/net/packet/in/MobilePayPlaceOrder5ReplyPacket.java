/*
 * Declares the fields of one inbound exchange reply tagged by the static OPCODE, and overrides
 * parseBody with an empty body, so no bytes of the packet body are read into these fields here.
 */
package com.quatetix.lty2.net.packet.in;

import com.quatetix.lty2.net.packet.InPacket;
import com.quatetix.lty2.net.packet.PacketParseException;

import java.nio.ByteBuffer;

/**
 * 代金卷手机换取返回信息包
 */

@SuppressWarnings("PublicField")
public final class MobilePayPlaceOrder5ReplyPacket extends InPacket{
	public static final int OPCODE = 105095;
	
	/**
	 * 错误码
	 */
	public int errorCode_01;
	
	/**
	 * 支付方式ID
	 */
	public short payWayId_02;
	
	/**
	 * 兑换档位ID
	 */
	public short purchId_03;
	
	/**
	 * 兑换个数
	 */
	public int purchNum_04;
	
	/**
	 * 礼品ID
	 */
	public int giftId_05;
	
	/**
	 * 还未入帐，处理中？？
	 */
	public int upGoing_06;
	
	/**
	 * 兑换金额
	 */
	public float amount_07;
	
	public int MsgType_08;
	
	public int HttpTimeOut_09;
	
	public int HttpVisitCnt_10;
	
	/**
	 * 订单信息
	 */
	public String orderString_11;
	
	public String port_12;
	public String msg_13;
	public String httpUrl_14;
	public String httpData_15;
	public String httpMethod_16;
	
	/**
	 * Leaves the buffer untouched, so every field keeps its Java default (0, 0.0f or null) unless
	 * it is set elsewhere.
	 */
	@Override
	protected void parseBody(ByteBuffer buf) throws PacketParseException{
		// 不解析包体
	}
}
