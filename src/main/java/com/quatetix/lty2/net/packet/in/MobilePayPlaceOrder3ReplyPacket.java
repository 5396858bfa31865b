/*
 * Carries the fields of one inbound order reply; preInit gives the order string a starting
 * AnsiOutString object, and toString joins every field into one log line.
 */
package com.quatetix.lty2.net.packet.in;

import com.quatetix.lty2.net.packet.AnsiOutString;
import com.quatetix.lty2.net.packet.InPacket;

/**
 * 代金卷1.0手机支付下单返回信息
 */

@SuppressWarnings("PublicField")
public final class MobilePayPlaceOrder3ReplyPacket extends InPacket{
	/**
	 * This is an instance field, not a static one, so it can only be reached through an object.
	 */
	public final int OPCODE = 105091;
	
	public int errorCode_01;
	public short payWayId_02;
	public short purchId_03;
	public int purchNum_04;
	public int giftId_05;
	public float amount_06;
	public AnsiOutString orderString_07;
	
	@Override
	protected void preInit(){
		orderString_07 = new AnsiOutString(null);
	}
	
	@Override
	public String toString(){
		return "errorCode_01="+errorCode_01+"payWayId_02="+payWayId_02+
				"purchId_03="+purchId_03+"purchNum_04="+purchNum_04+
				"giftId_05="+giftId_05+
				"amount_06="+amount_06+"orderString_07="+orderString_07;
	}
}
