/*
 * Serialises outgoing packets. putHead writes the 4-byte opcode and putBody writes the subclass's
 * own public fields in the same rotated-name order InPacket reads them in. fill(buf, path) then
 * patches a 4-byte length header carrying the path flags at buffer offset 0, while fill(buf)
 * writes only the head and body. The parse methods do nothing.
 */
package com.quatetix.lty2.net.packet;

import com.drasaro.lty2.pay.util.Util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.TreeSet;

public abstract class OutPacket extends UnknownPacket
{
    public OutPacket(short gameID, short servID, int opcode)
    {
        super(gameID, servID, opcode);
    }
    
    /**
     * Writes len minus 4 as a dword with absolute puts over the four bytes at startPos, replacing
     * whatever was there and leaving the position unchanged; the fourth of those bytes is then
     * replaced by pathFlags. For example, 30 bytes written from startPos give a value of 26.
     */
    protected void postFill(ByteBuffer buf, int startPos)
    {
    	// 增补信息长度,-4是为了减去前四个字节
    	int len = buf.position() - startPos;
    	byte[] data = Util.BuildingMsgAddUint32(len - 4);
    	// 修改路径字段
    	data[3] = this.pathFlags;
    	for(int i = 0; i < 4; i++)
    	{
    		buf.put(startPos + i, data[i]);
    	}
    }
    
    public void fill(ByteBuffer buf, byte path)
    {
    	// pathFlags must be set before postFill, which copies it into the header.
    	this.pathFlags = path;
		putHead(buf);
		putBody(buf);
        // 完成信息包输出
        postFill(buf, 0);
    }

	/**
	 * Writes the head and body with no length header and leaves pathFlags as it was.
	 */
	public void fill(ByteBuffer buf)
	{
		putHead(buf);
		putBody(buf);
	}
    
    /**
     * Outgoing packets are never parsed, so these hooks do nothing.
     */
    @SuppressWarnings("unused")
	protected void parseHead(ByteBuffer buf) throws PacketParseException
    {
    	return;
    }
    
    @SuppressWarnings("unused")
	protected void parseBody(ByteBuffer buf) throws PacketParseException
    {
    	return;
    }
    
    @SuppressWarnings("unused")
	protected void parse(String[] pParamNames)
    {
    	return;
    }
    
	@Override
	protected void putHead(ByteBuffer buf) 
	{
		buf.put(Util.BuildingMsgAddUint32(opcode));
	}

	@Override
	protected void putBody(ByteBuffer buf)
    {
		// Only this class's declared fields are written; as in InPacket, their names must be
		// public and at least two characters long.
		Field[] fields = this.getClass().getDeclaredFields();
		// 以字段名末两位字符在前进行排序，以此决定字段的写入顺序
		TreeSet<String> ts = new TreeSet<String>();
		for(int i = 0; i < fields.length; ++i)
		{
			fields[i].setAccessible(true);
			ts.add(fields[i].getName().substring(fields[i].getName().length()-2,fields[i].getName().length())+fields[i].getName().substring(0,fields[i].getName().length()-2));
		}
		
		Iterator<String> it = ts.iterator();
		try
		{
			while(it.hasNext())
			{
				String strTemp = it.next();
				Field field  = getClass().getField(strTemp.substring(2, strTemp.length()) + strTemp.substring(0, 2));
				if((field.getModifiers() & Modifier.STATIC) != 0)
				{
					continue;
				}
				
				if(field.getType().isArray())
				{
					// Whole byte[] fields are written as they are; other array types write
					// nothing.
					if (field.getType().getComponentType().equals(byte.class))
					{
						buf.put((byte[])field.get(this));						
					}
				}
				else
				{
					if(field.getType().equals(byte.class))
					{
						buf.put(field.getByte(this));
						continue;
					}
					
					if(field.getType().equals(short.class))
					{
						buf.put(Util.BuildingMsgAddUint16(field.getShort(this)));
						continue;
					}
					
					if(field.getType().equals(int.class))
					{
						buf.put(Util.BuildingMsgAddUint32(field.getInt(this)));
						continue;
					}
					
					if(field.getType().equals(long.class))
					{
						buf.put(Util.BuildingMsgAddUint64(field.getLong(this)));
						continue;
					}
					
					if(field.getType().equals(float.class))
					{
						buf.put(Util.BuildingMsgAddFloat(field.getFloat(this)));
						continue;
					}
					
					if(field.getType().equals(double.class))
					{
						continue;
					}
					
					if(field.getType().equals(char.class))
					{
						continue;
					}
					
					// Strings and AnsiOutString values go through separate Util encoders.
					if(field.getType().equals(String.class))
					{
						buf.put(Util.BuildingMsgAddString((String)field.get(this)));
						continue;
					}
					
					if(field.getType().equals(boolean.class))
					{
						buf.put(Util.BuildingMsgAddBoolean(field.getBoolean(this)));
						continue;
					}

					if(field.getType().equals(AnsiOutString.class))
					{
						buf.put(Util.BuildingMsgAddAsicString(((AnsiOutString)field.get(this)).mString));
						continue;
					}
				}
			}
			
			// size holds the absolute position after the body.
			this.size = buf.position();
		} 
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (IllegalAccessException e) 
		{
			e.printStackTrace();
		} catch (SecurityException e) 
		{
			e.printStackTrace();
		} catch (NoSuchFieldException e) 
		{
			e.printStackTrace();
		}
    }
}
