/*
 * Builds one outbound order request: getByteData writes the header and then the body into a
 * 256-byte buffer, and returns its backing array. The body is written in this order: payWayId,
 * purchId, purchNum, amout, giftId and reParam1 through Util helpers. Then come reParam2, comment
 * and orderId as zero-terminated GBK strings. ReqPoint and ThenGold follow last.
 */
package com.quatetix.lty2.net.packet.out;

import com.drasaro.lty2.pay.util.Util;
import com.quatetix.lty2.net.packet.OutPacket;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * 代金卷1.0手机支付下单请求
 */

public final class MobilePayPlaceOrder3RequestPacket extends OutPacket{
	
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
	 * 赠送的礼物ID
	 */
	public int giftId;
	
	public int reParam1;
	
	public String reParam2;
	
	public String comment;
	
	/**
	 * 订单号
	 */
	public String orderId;
	
	public int ReqPoint;
	
	public int ThenGold;
	
	public ByteBuffer buf;
	public byte[] byteData;

    public MobilePayPlaceOrder3RequestPacket(){
        super((short)6001, (short)6000, 105090);
        // The header and body together must fit in 256 bytes; GBK strings long enough to push past
        // that make put throw BufferOverflowException.
        buf = ByteBuffer.allocate(256);
        byteData = null;
    }
	
	@Override
    protected void putBody(ByteBuffer buf){
	    buf.put(Util.BuildingMsgAddUint16(payWayId));
		
		buf.put(Util.BuildingMsgAddUint16(purchId));
		buf.put(Util.BuildingMsgAddUint32(purchNum));
		buf.put(Util.BuildingMsgAddFloat(amout));
		// The order of puts is the whole wire layout: here amout comes before giftId, the reverse
		// of MobilePayOrder5RequestRecl.
		buf.put(Util.BuildingMsgAddUint32(giftId));
		buf.put(Util.BuildingMsgAddUint32(reParam1));
		
		// An unset or empty reParam2 still takes one zero byte, which keeps the later strings and
		// integers in the same relative place after it.
		if(reParam2 != null && !reParam2.isEmpty()){
			try {
				byte[] retGet = reParam2.getBytes("gbk");
				// A Chinese character takes two GBK bytes, so a four-character comment of two
				// letters and two such characters is written as 2+4+1=7 bytes.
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

		buf.put(Util.BuildingMsgAddUint32(ReqPoint));
		buf.put(Util.BuildingMsgAddUint32(ThenGold));
		byteData = buf.array();
    }
    
    public byte[] getByteData() {
        putHead(buf);
        putBody(buf);
        return byteData;
    }
    
    public String toString(){
    	return "payWayId="+payWayId+";purchId="+purchId+";purchNum="+purchNum+";amout="+amout+";giftId="+giftId+
    			";reParam1="+reParam1+";reParam2="+reParam2+";comment="+comment+";orderId="+orderId+
    			";ReqPoint="+ReqPoint+";ThenGold="+ThenGold;
    }
}
