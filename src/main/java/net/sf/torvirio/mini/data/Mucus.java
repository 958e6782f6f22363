/*
 * A kind of mucus with a numeric id, a category that is one of NONE, POOR or FINE, and a display
 * name returned by toString; writeTo and readFrom handle the fields in the same order.
 */
package net.sf.torvirio.mini.data;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Mucus  implements Persistent
{
	public static final byte NONE = 0;
	public static final byte POOR = 1;
	public static final byte FINE = 2;

	public static final byte CATEGORIES[] 
	   = { Mucus.NONE, Mucus.POOR, Mucus.FINE };

	private int id;
	private byte category;
	private String name;
	
	public Mucus()
	{
	}

	public Mucus(int id, byte category, String description)
	{
		this.id = id;
		this.category = category;
		this.name = description;
	}
	
	public void writeTo( DataOutputStream out )
		throws IOException
	{
		// writeByte keeps only the low 8 bits and readByte sign-extends, so only ids in -128..127
		// come back unchanged.
		out.writeByte(id);
		out.writeByte(category);
		out.writeUTF(name);
	}
	
	public void readFrom( DataInputStream in )
		throws IOException
	{
		id = in.readByte();
		category = in.readByte();
		name = in.readUTF();
	}
	
	public String toString()
	{
		return name;
	}

	public byte getCategory()
	{
		return category;
	}

	public int getId()
	{
		return id;
	}

	public void setId( int id )
	{
		this.id = id;
	}
}
