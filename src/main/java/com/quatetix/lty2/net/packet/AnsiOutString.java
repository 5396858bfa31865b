/*
 * Holds a string that packets read from the body's remaining bytes.
 */
package com.quatetix.lty2.net.packet;

public class AnsiOutString
{
    public AnsiOutString(String pString)
    {
    	mString = pString;
    }
    
    // 注意，接收时按UTF8解码
    public String mString;
}
