/*
 * Builds one outbound exchange request: getByteData puts the header and then the body into a
 * 256-byte buffer, and returns the buffer's backing array. The body matches the layout of
 * MobilePayPlaceOrder3RequestPacket, except that IMSI and IMEI are added as two more
 * zero-terminated GBK strings. They sit after orderId and before ReqPoint and ThenGold. toString
 * lists every field, comma-separated, for logs.
 */
package com.quatetix.lty2.net.packet.out;

import com.drasaro.lty2.pay.util.Util;
import com.quatetix.lty2.net.packet.OutPacket;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * 代金卷手机换取请求
 */

public class MobilePayPlaceOrder5RequestPacket extends OutPacket{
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
	 * 消耗的点数，RMB
	 */
	public float amout;
	
	/**
	 * 礼品ID
	 */
	public int giftId;
	
	public int reParam1;
	
	public String reParam2;
	
	public String comment;
	
	/**
	 * 订单号
	 */
	public String orderId;
	
	/**
	 * SIM卡编码
	 */
	public String IMSI;
	
	/**
	 * 手机IMEI编号
	 */
	public String IMEI;
	
	public int ReqPoint;
	
	public int ThenGold;
	
	public ByteBuffer buf;
	public byte[] byteData;

    public MobilePayPlaceOrder5RequestPacket(){
        super((short)6001, (short)6000, 105094);
        // The 256 bytes must hold the header, the fixed fields and all five strings with their
        // terminators; running past that makes put throw BufferOverflowException.
        buf = ByteBuffer.allocate(256);
        byteData = null;
    }
	
	@Override
    protected void putBody(ByteBuffer buf){
	    buf.put(Util.BuildingMsgAddUint16(payWayId));
		
		buf.put(Util.BuildingMsgAddUint16(purchId));
		buf.put(Util.BuildingMsgAddUint32(purchNum));
		buf.put(Util.BuildingMsgAddFloat(amout));
		buf.put(Util.BuildingMsgAddUint32(giftId));
		buf.put(Util.BuildingMsgAddUint32(reParam1));
		
		// Each of the five string fields follows the same rule: null or empty becomes one zero
		// byte, and anything else becomes its GBK bytes followed by a trailing zero.
		if(reParam2 != null && !reParam2.isEmpty()){
			try {
				byte[] retGet = reParam2.getBytes("gbk");
				// Copying into an array one byte longer leaves the last slot for the terminator;
				// for a reParam2 of "ab" that gives 61 62 00.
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
		
		if(comment != null && !comment.isEmpty()){
			try {
				byte[] retGet = comment.getBytes("gbk");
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
		
		if(orderId != null && !orderId.isEmpty()){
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
		
		if(IMSI != null && !IMSI.isEmpty()){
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
		
		if(IMEI != null && !IMEI.isEmpty()){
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
		
		// ReqPoint and ThenGold come last, after the variable-length strings, so their byte offset
		// depends on the lengths of all five strings.
		buf.put(Util.BuildingMsgAddUint32(ReqPoint));
		buf.put(Util.BuildingMsgAddUint32(ThenGold));
		byteData = buf.array();
    }
    
    public byte[] getByteData() {
        putHead(buf);
        // putHead must run first so that the header comes before the body in the shared buffer.
        putBody(buf);
        return byteData;
    }
    
    public String toString(){
    	// This only reads fields and does not touch buf, so it can be called before or after
    	// getByteData.
    	return "payWayId="+payWayId+",purchId="+purchId+",purchNum="+purchNum+",amout="+amout+",giftId="+giftId+
    			",reParam1="+reParam1+",reParam2="+reParam2+",comment="+comment+",orderId="+orderId+",IMSI="+IMSI+",IMEI="+IMEI+
    			",ReqPoint="+ReqPoint+",ThenGold="+ThenGold;
    }
}
