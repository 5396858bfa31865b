/*
 * Builds one outbound pay-result message: getByteData writes the header and then a body into a
 * 256-byte buffer, and returns its backing array. The body holds payWayId and reasonType through
 * Util helpers, followed by orderId as a zero-terminated GBK string.
 */
package com.quatetix.lty2.net.packet.out;

import com.drasaro.lty2.pay.util.Util;
import com.quatetix.lty2.net.packet.OutPacket;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public final class MobilePayResultInfo extends OutPacket{
	
	/**
	 * 支付方式ID
	 */
	public int payWayId;
	
	/**
	 * 原因类型
	 */
	public int reasonType;
	
	/**
	 * 订单号
	 */
	public String orderId;
	
	public ByteBuffer buf;
	public byte[] byteData;

    public MobilePayResultInfo(){
        super((short)6001, (short)6000, 105154);
        buf = ByteBuffer.allocate(256);
        byteData = null;
    }
	
	@Override
    protected void putBody(ByteBuffer buf){
	    buf.put(Util.BuildingMsgAddUint32(payWayId));
	    buf.put(Util.BuildingMsgAddUint32(reasonType));
		
		// With no orderId the body still ends in a single zero byte; an orderId of "X9" ends it
		// with 58 39 00.
		if(null != orderId && !orderId.isEmpty()){
			try {
				byte[] retGet = orderId.getBytes("gbk");
				byte[] retRet = new byte[retGet.length+1];
			    for(int i=0; i<retGet.length; i++)
			    	retRet[i] = retGet[i];
			    retRet[retGet.length] = 0;
			    buf.put(retRet);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else{
			buf.put(new byte[1]);
		}
	    
		byteData = buf.array();
    }
    
    public byte[] getByteData() {
        putHead(buf);
        putBody(buf);
        return byteData;
    }
    
    public String toString(){
    	return "payWayId="+payWayId+";reasonType="+reasonType+";orderId="+orderId;
    }
}
