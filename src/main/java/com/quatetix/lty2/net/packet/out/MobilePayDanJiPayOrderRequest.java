/*
 * Builds one outbound pay-order message. Callers set the public fields, then getByteData writes
 * the header and the seven body fields, in declaration order, into the packet's own 1024-byte
 * buffer. It returns that buffer's backing array.
 */
package com.quatetix.lty2.net.packet.out;

import com.drasaro.lty2.pay.util.Util;
import com.quatetix.lty2.net.packet.OutPacket;
import com.quatetix.lty2.net.packet.PacketParseException;

import java.nio.ByteBuffer;

public class MobilePayDanJiPayOrderRequest extends OutPacket {
	
	//操作类型
	public int OpSn_01;
	//请求IP
	public int ReqIp_02;
	//支付方式ID
	public int PaywayId_03;
	//用户ID
	public int UserId_04;
	//支付的钱
	public float Amount_05;
	//订单ID
	public String OrderId_06;
	//计费代码
	public String PayCode_07;
	
	
	public ByteBuffer buf;
	public byte[] byteData;
	
	public MobilePayDanJiPayOrderRequest(){
		super((short)1202, (short)1200, 7280);
		// OpSn_01, ReqIp_02 and PayCode_07 start with fixed defaults; the other fields keep Java
		// defaults until a caller sets them.
		OpSn_01 = 1;
		ReqIp_02 = 2;
		PayCode_07 = "100000";
		buf = ByteBuffer.allocate(1024);
		byteData = null;
	}
	@Override
	protected void parseBody(ByteBuffer buf) throws PacketParseException {
	}

	@Override
	protected void putBody(ByteBuffer buf) {
		buf.put(Util.BuildingMsgAddUint32(OpSn_01));
		buf.put(Util.BuildingMsgAddUint32(ReqIp_02));
		buf.put(Util.BuildingMsgAddUint32(PaywayId_03));
		buf.put(Util.BuildingMsgAddUint32(UserId_04));
		buf.put(Util.BuildingMsgAddFloat(Amount_05));
		buf.put(Util.BuildingMsgAddString(OrderId_06));
		buf.put(Util.BuildingMsgAddString(PayCode_07));
		byteData = buf.array();
	}
	
	public byte[] getByteData() {
        // The header must go in before the body, because both are written at the one shared buffer
        // position.
        putHead(buf);
        putBody(buf);
        return byteData;
    }
}
