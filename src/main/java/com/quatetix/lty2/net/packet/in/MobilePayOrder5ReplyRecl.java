/*
 * Declares the public fields of one inbound reply, tagged by the static OPCODE, and adds no
 * parsing, initialisation or formatting of its own, so any filling of these slots happens outside
 * this class.
 */
package com.quatetix.lty2.net.packet.in;

import com.quatetix.lty2.net.packet.InPacket;

/**
 * 移动换取下发信息包
 */

public final class MobilePayOrder5ReplyRecl extends InPacket{
	/**
	 * Fixed per class, so it can be compared against without creating an instance.
	 */
	public static final int OPCODE = 105097;
	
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
	
	public int danJi_06;
	
	/**
	 * 兑换金额
	 */
	public float amount_07;
	
	public int MsgType_08;
	
	public String orderString_09;
	
	/**
	 * 端口号
	 */
	public String port_10;
	
	/**
	 * 提示语
	 */
	public String msg_11;
	
	/**
	 * URL
	 */
	public String httpUrl_12;
	
	/**
	 * 数据
	 */
	public String httpData_13;
	
	/**
	 * 方法
	 */
	public String httpMethod_14;
}
