/*
 * Declares a message proxy whose constructor takes a timeout, an outgoing packet, an expected
 * reply packet type and a listener, plus a listener base class that hands incoming packets to a
 * subclass callback.
 */
package com.quatetix.lty2.ui;

import com.quatetix.lty2.net.IMessageListener;
import com.quatetix.lty2.net.packet.InPacket;
import com.quatetix.lty2.net.packet.OutPacket;

public class GeMsgProxy {

    public GeMsgProxy(float overTime, OutPacket outPacket, Class<? extends InPacket> inPacket, MsgListener listener) {
    }

    /**
     * 监听回调
     */
    public static abstract class MsgListener implements IMessageListener {
        public MsgListener() {
        }

        /**
         * 在消息发送之前的通知
         */
        protected void onSendMsg() {
        }

        /**
         * 收到回复数据
         */
        public abstract void receive(InPacket inPacket);

        /**
         * 超时
         */
        public void onTimeOut() {
        }

        @Override
        public void onMessage(InPacket packet) {
            // Each packet given to onMessage is passed unchanged to receive, so a subclass only
            // needs to implement receive.
            receive(packet);
        }
    }

}
