/*
 * Builds one outbound exchange request: callers fill the public fields, and getByteData writes the
 * header and then the body into a 1,024,000-byte buffer and hands back its backing array. The body
 * holds the two shorts, two ints and the float through Util helpers. It then holds four strings,
 * each as GBK bytes plus a zero terminator, in the order orderId, IMSI, IMEI, httpResult. toString
 * gives a one-line dump of those fields for logs.
 */
package com.quatetix.lty2.net.packet.out;

import com.drasaro.lty2.pay.util.Util;
import com.quatetix.lty2.net.packet.OutPacket;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * 移动换取包
 */

public class MobilePayOrder5RequestRecl extends OutPacket{
	/**
	 * 支付方式ID
	 */
	public short payWayId;
	
	/**
	 * 支付档位ID
	 */
	public short purchId;
	
	/**
	 * 购买个数
	 */
	public int purchNum;
	
	/**
	 * 礼品ID
	 */
	public int giftId;
	
	/**
	 * 扣点数
	 */
	public float amount;
	
	/**
	 * 订单号
	 */
	public String orderId;
	
	/**
	 * SIM卡编码
	 */
	public String IMSI;
	
	/**
	 * 手机编码
	 */
	public String IMEI;
	
	/**
	 * http请求返回结果
	 */
	public String httpResult;
	
	public ByteBuffer buf;
	public byte[] byteData;

    public MobilePayOrder5RequestRecl(){
        super((short)6001, (short)6000, 105096);
        // The capacity of 1,024,000 bytes bounds the header and body together; a put past it
        // throws BufferOverflowException.
        buf = ByteBuffer.allocate(1024000);
        byteData = null;
    }
	
	@Override
    protected void putBody(ByteBuffer buf){
	    buf.put(Util.BuildingMsgAddUint16(payWayId));
		
		buf.put(Util.BuildingMsgAddUint16(purchId));
		buf.put(Util.BuildingMsgAddUint32(purchNum));
		buf.put(Util.BuildingMsgAddUint32(giftId));
		buf.put(Util.BuildingMsgAddFloat(amount));
		// A null string and an empty string are both written as a single zero byte, so the field
		// still takes one place in the byte sequence.
		if(null != orderId && !orderId.isEmpty()){
			try {
				byte[] retGet = orderId.getBytes("gbk");
				// Example: an orderId of "A1" gives the GBK bytes 41 31 and is written as 41 31
				// 00, three bytes in all.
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
		
		if(null != IMSI && !IMSI.isEmpty()){
			try {
				byte[] retGet = IMSI.getBytes("gbk");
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
		
		if(null != IMEI && !IMEI.isEmpty()){
			try {
				byte[] retGet = IMEI.getBytes("gbk");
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
		
		if(null != httpResult && !httpResult.isEmpty()){
			try {
				byte[] retGet = httpResult.getBytes("gbk");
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
	    
		// This takes the whole backing array, so its length is the buffer capacity rather than the
		// count of bytes written.
		byteData = buf.array();
    }
    
    public byte[] getByteData() {
        putHead(buf);
        putBody(buf);
        return byteData;
    }
    
    public String toString(){
		return "payWayId="+payWayId+",purchId="+purchId+",purchNum="+purchNum+",giftId="+giftId+
				",amount="+amount+",orderId="+orderId+",IMSI="+IMSI+"IMEI="+IMEI+",httpResult="+httpResult;
	}
}
