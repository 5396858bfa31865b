/*
 * Holds a 32-bit unsigned value widened into a long.
 */
package com.quatetix.lty2.net.packet;

/*
 * 由于Java不支持无符号数据，引入这个结构体
 */

public class UnsignedInt
{
    public long value;  //无符号4字节数，所以这里要使用long
}
