/*
 * One daily record: a date, a temperature, a mucus kind, bleeding and disturbed flags, and
 * free-form notes. writeTo and readFrom store the fields in a fixed order; the mucus is kept as
 * its id and resolved back through MucusRegistry when read. The record id is not part of the
 * stream and is set through setId.
 */
package net.sf.torvirio.mini.data;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

import net.sf.torvirio.mini.misc.Utils;

public class Observation implements Persistent
{
	/**
	 * These have the same values as Mucus.NONE, POOR and FINE.
	 */
	public static final byte MUCUS_NONE = 0;
	public static final byte MUCUS_POOR = 1;
	public static final byte MUCUS_FINE = 2;

	private int id;
	private Date date;
	private short temperature;
	private boolean disturbed;
	private boolean bleeding;
	private String notes;
	private Mucus mucus;

	public static final int MIN_TEMP = 3600;
	public static final int MAX_TEMP = 3760;
	/**
	 * A temperature of 0 means none was taken; hasTemperature checks for it.
	 */
	public static final byte NO_TEMPERATURE = 0;

	public Observation()
	{
		// A new observation defaults to the mucus with id 1, which must exist in the registry or
		// find throws.
		this.mucus = MucusRegistry.instance().find(1);
		this.date = new Date();
		this.notes = "";
	}

	/**
	 * The temperature is cast to short, so values outside -32768..32767 wrap.
	 */
	public Observation(Date date, int temperature, Mucus mucus, boolean bleeding, boolean disturbed, String note )
	{
		this.date = Utils.assignDate( date );
		this.temperature = (short) temperature;
		this.mucus = mucus;
		this.disturbed = disturbed;
		this.bleeding = bleeding;
		this.notes = note;
	}

	public boolean isBleeding()
	{
		return this.bleeding;
	}

	public int getTemperature()
	{
		return this.temperature;
	}

	public boolean hasTemperature()
	{
		return this.temperature != NO_TEMPERATURE;
	}

	public Mucus getMucus()
	{
		return this.mucus;
	}

	public boolean isDisturbed()
	{
		return this.disturbed;
	}

	public int getId()
	{
		return this.id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public Date getDate()
	{
		return this.date;
	}

	public String toString()
	{
		StringBuffer s = new StringBuffer("[");
		s.append(Utils.formatDate(date));
		s.append(' ');
		if (isBleeding())
		{
			s.append("Bleeding, ");
		}
		else
		{
			s.append(Utils.formatTemperature(getTemperature())).append(", ");
		}
		s.append(this.mucus);
		s.append(']');
		return s.toString();
	}

	public void writeTo(DataOutputStream out)
	throws IOException
	{
		out.writeLong(date.getTime()); // [8] Date
		out.writeShort(temperature); // [2] Temp
		// The mucus id is written as an int here, whereas Mucus.writeTo stores its own id as a
		// byte.
		out.writeInt(this.mucus.getId()); // [4] Mucus id
		out.writeBoolean(this.disturbed); // [1] Disturbed
		out.writeBoolean(this.bleeding); // [1] Bleeding
		out.writeUTF(this.notes); // [?] Length-prefixed notes
	}

	public void readFrom(DataInputStream in)
	throws IOException
	{
		// Reads must follow the writeTo order exactly: an 8-byte date, a 2-byte temperature, a
		// 4-byte mucus id, the two flags, then the notes.
		this.date = new Date(in.readLong());
		this.temperature = in.readShort();
		// An id unknown to the registry throws NoSuchElementException.
		this.mucus = MucusRegistry.instance().find(in.readInt());
		this.disturbed = in.readBoolean();
		this.bleeding = in.readBoolean();
		this.notes = in.readUTF();
	}

	public String getNotes()
	{
		return notes;
	}

}
