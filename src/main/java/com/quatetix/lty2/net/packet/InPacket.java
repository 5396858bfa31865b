/*
 * Parses incoming packets by reflection. parseHead reads a 4-byte opcode, then parseBody walks the
 * concrete subclass's own fields in rotated-name order and fills each one from the buffer
 * according to its type. Both run inside the UnknownPacket constructor through parsePacket, before
 * the subclass's field initialisers, so helper objects such as AnsiOutString or SizedByteArray
 * must be created in preInit. Several readers take every byte left before size, so such a field
 * has to be the last one read. Reflection errors are printed and end the body parse early.
 */
package com.quatetix.lty2.net.packet;

import android.util.Log;

import com.drasaro.lty2.pay.util.Util;
import com.drasaro.lty2.xml.DomElement;
import com.drasaro.lty2.xml.DomParser;
import com.quatetix.lty2.net.ProcPath;
import com.quatetix.lty2.net.packet.EMatchSceneUserArray.EMatchSceneUser;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeSet;

public abstract class InPacket extends UnknownPacket
{
	/**
	 * Builds an empty packet without parsing; UnknownPacket() gives it blank paths with game ID 0
	 * and opcode 0.
	 */
	public InPacket()
	{
		
	}
	
	/**
	 * Parses at once through UnknownPacket.parsePacket; size is the packet length that bounds the
	 * readers which take the rest of the body.
	 */
	public InPacket(ByteBuffer buf, int size, ProcPath destPath, ProcPath srcPath) throws PacketParseException
	{
		super(buf, size, destPath, srcPath);
	}

    /**
     * Sets the paths and the opcode without reading any bytes.
     */
    public InPacket(short gameID, short servID, int opcode)
    {
        super(gameID, servID, opcode);
    }

    /**
     * Incoming packets are never written, so both write hooks do nothing.
     */
    @SuppressWarnings("unused")
	protected void putHead(ByteBuffer buf)
    {
        return;
    }

    @SuppressWarnings("unused")
	protected void putBody(ByteBuffer buf)
    {
        return;
    }
    
	@Override
	protected void parseHead(ByteBuffer buf) throws PacketParseException
	{
		// The head is only the 4-byte opcode, read with the Util dword helper.
		opcode = Util.getDwordFromBuffer(buf);
	}
	
	@Override
	protected void parseBody(ByteBuffer buf) throws PacketParseException 
	{
		
		// getDeclaredFields returns only this subclass's own fields, not inherited ones such as
		// size or opcode.
		Field[] fields = this.getClass().getDeclaredFields();
		// 以字段名末两位字符在前进行排序，以此决定字段的读取顺序
		TreeSet<String> ts = new TreeSet<String>();
		for(int i = 0; i < fields.length; ++i)
		{
			fields[i].setAccessible(true);
			// The key is the name rotated so its last two characters lead: fields mName02 and
			// mId01 become 02mName and 01mId, so mId01 is read first. Every name needs at least
			// two characters, and the TreeSet orders the keys by String comparison.
			ts.add(fields[i].getName().substring(fields[i].getName().length()-2,fields[i].getName().length())+fields[i].getName().substring(0,fields[i].getName().length()-2));
			Log.i("LL","name:"+fields[i].getName().substring(fields[i].getName().length()-2,fields[i].getName().length())+fields[i].getName().substring(0,fields[i].getName().length()-2));
		}
		
		Iterator<String> it = ts.iterator();
		try
		{
			while(it.hasNext())
			{
				String strTemp = it.next();
				// Undoing the rotation recovers the name. getField only finds public fields, so a
				// non-public field throws NoSuchFieldException and stops the parse.
				Field field  = getClass().getField(strTemp.substring(2, strTemp.length()) + strTemp.substring(0, 2));
				// Static fields take no bytes.
				if((field.getModifiers() & Modifier.STATIC) != 0)
				{
					continue;
				}
				
				if(field.getType().isArray())
				{
					// Only one-dimensional byte[] and int[] fields are filled; other arrays are
					// left as they are.
					if (!field.getType().getComponentType().isArray())
					{
						if(field.getType().getComponentType().equals(byte.class))
						{
							// size is compared with the absolute buffer position, so the array
							// takes every byte from here to the packet end; for example, size 40
							// at position 12 gives 28 bytes.
							byte[] byteArray = new byte[this.size - buf.position()];
							Util.getByteArrayFromBuffer(buf, byteArray);
							field.set(this, byteArray);
						}
						else if(field.getType().getComponentType().equals(int.class))
						{
							// Takes as many whole dwords as fit before size: 10 bytes left give 2
							// ints, and the 2 trailing bytes stay unread for parsePacket to skip.
							int nLeftSize = (this.size - buf.position()) % 4;
							int[] intArray = new int[(this.size - buf.position())/4];
							for(int i = 0; i < intArray.length; i++)
							{
								intArray[i] = Util.getDwordFromBuffer(buf);
							}
							field.set(this, intArray);
						}
					}
				}
				else
				{

					if(field.getType().equals(byte.class))
					{
						field.setByte(this, buf.get());
						continue;
					}
	
					if(field.getType().equals(short.class))
					{
						field.setShort(this, Util.getShortFromBuffer(buf));
						continue;
					}
					
					if(field.getType().equals(int.class))
					{
						field.setInt(this, Util.getDwordFromBuffer(buf));
						
						continue;
					}
					

					
					if(field.getType().equals(long.class))
					{
						field.setLong(this, Util.getLongFromeBuffer(buf));
						continue;
					}
					
					if(field.getType().equals(float.class))
					{
						field.setFloat(this, Util.getFloatFromBuffer(buf));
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
					
					if(field.getType().equals(String.class))
					{
						String szString = Util.getStringFromBuffer(buf);
						field.set(this, szString);
						continue;
					}

					
					if(field.getType().equals(boolean.class))
					{
						field.setBoolean(this, Util.getBooleanFromBuffer(buf));
						continue;
					}
					
					if(field.getType().equals(AnsiOutString.class))
					{
						// Reuses the instance that the subclass created and overwrites its string,
						// so this field must not be null.
						AnsiOutString aos = (AnsiOutString)field.get(this);
						Log.i("LL","this.size - buf.position()="+(this.size - buf.position()));
						byte[] byteArray = new byte[this.size - buf.position()];
						buf.get(byteArray);
						// One trailing zero terminator is dropped before UTF-8 decoding; for
						// example, 5 bytes ending in 0 decode as 4.
						if(byteArray.length > 0 && byteArray[byteArray.length-1] == 0)
						{
							byteArray = Arrays.copyOf(byteArray, byteArray.length-1);
						}
						
						aos.mString = Util.getUtf8StringFromByte(byteArray);
						
						continue;
					}
					
					if(field.getType().equals(SizedByteArray.class))
					{
						// Reads exactly mSize bytes into a fresh array on the preset instance.
						SizedByteArray sba = (SizedByteArray) field.get(this);
						sba.mByteArray = new byte[sba.mSize];
						buf.get(sba.mByteArray);
						continue;
					}
					
					if(field.getType().equals(UnsignedInt.class))
					{
						UnsignedInt ui = new UnsignedInt();
						long longTemp = buf.getInt();
						// The mask removes sign extension so the 32 bits read as unsigned: -1
						// becomes 4294967295.
						ui.value = longTemp & 0x00000000FFFFFFFFL;
						 field.set(this, ui);
						continue;
					}
					
					if(field.getType().equals(SizedIntArray.class))
					{
						// Reads mSize dwords into a fresh array on the preset instance.
						SizedIntArray sba = (SizedIntArray) field.get(this);
						sba.mIntArray = new int[sba.mSize];
						for(int i = 0; i < sba.mSize; i++)
						{
							sba.mIntArray[i] = Util.getDwordFromBuffer(buf);
						}
						
						continue;
					}
					
					if(field.getType().equals(SizedByteArrayArray.class))
					{
						SizedByteArrayArray sbaa = (SizedByteArrayArray) field.get(this);
						int[] i = new int[2];
						i[0] = sbaa.mSize1;
			            i[1] = sbaa.mSize2;
						// Allocates mSize1 rows of mSize2 bytes and fills them row by row; for
						// example, 3 by 4 reads 12 bytes.
						sbaa.mByteArray = (byte[][])Array.newInstance(byte.class, i);
						for(int j = 0; j < sbaa.mByteArray.length; j++)
						{
							buf.get(sbaa.mByteArray[j]);
						}
						continue;
					}
					
					if(field.getType().equals(ParametricalByteArray.class))
					{
						ParametricalByteArray pba = (ParametricalByteArray) field.get(this);
						// mFieldName为私有字段，需通过getDeclaredField读取
						Field nameField = ParametricalByteArray.class.getDeclaredField("mFieldName");
						nameField.setAccessible(true);
						String fieldName = (String) nameField.get(pba);
						
						// The length comes from another int field of this packet named by
						// mFieldName, so that field must sort earlier and already be read.
						int byteSize = getClass().getField(fieldName).getInt(this);
						// A negative length, or one past the buffer's remaining bytes, throws; the
						// catch below prints it and the body parse ends there.
						if(byteSize < 0 || byteSize > buf.remaining())
						{
							throw new IllegalArgumentException("invalid byte array size:" + byteSize);
						}
						
						byte[] byteArray = new byte[byteSize];
						buf.get(byteArray);
						
						ParametricalByteArray.class.getField("mByteArray").set(pba, byteArray);
						
						continue;
					}
					
					if(DomElement.class.isAssignableFrom(field.getType()))
					{
						// Creates the declared DomElement type through its no-arg constructor and
						// parses every byte left before size as XML into it.
						DomElement de = (DomElement) field.getType().newInstance();
						byte[] byteArray = new byte[this.size - buf.position()];
						buf.get(byteArray);
						DomParser.parseXml(byteArray, de);
						field.set(this, de);
						continue;
					}
					
					if(field.getType().equals(EMatchSceneUserArray.class))
					{
						EMatchSceneUserArray users = new EMatchSceneUserArray();
						LinkedList<EMatchSceneUser> userList = new LinkedList<EMatchSceneUser>(); 
						// Reads records while bytes remain in both the buffer and the packet. Each
						// record is two dwords, three shorts and a string, and no count field
						// precedes them.
						while(buf.position() < buf.limit() && buf.position() < this.size)
						{

							EMatchSceneUser user = new EMatchSceneUser();
							user.UserId = Util.getDwordFromBuffer(buf);
							user.Score = Util.getDwordFromBuffer(buf);
							user.State = Util.getShortFromBuffer(buf);
							user.Order = Util.getShortFromBuffer(buf);
							user.TableId = Util.getShortFromBuffer(buf);
							user.Nickname = Util.getStringFromBuffer(buf);
							
							userList.offer(user);
						}
						
						users.users = new EMatchSceneUser[userList.size()];
						
						for(int n = 0; n < userList.size(); n++)
						{
							users.users[n] = userList.get(n);
						}
						
						field.set(this, users);
						userList.clear();
						continue;
					}

				}
			}
			
			// After a full parse, size holds the end position; after a caught error, it keeps the
			// size that was passed in.
			this.size = buf.position();
		} 
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (IllegalAccessException e) 
		{
			e.printStackTrace();
		} catch (InstantiationException e) 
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
