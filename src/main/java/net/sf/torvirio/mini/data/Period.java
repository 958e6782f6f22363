/*
 * A span of days from start to end, plus a dataId link, stored through the Persistent contract.
 * Only start, end and dataId are streamed; the record id is kept separately and is the only thing
 * compared for equality.
 */
package net.sf.torvirio.mini.data;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

import net.sf.torvirio.mini.misc.Utils;

public class Period
	implements Persistent
{
	private int id = 0;
	private Date start = null;
	private Date end = null;
	private int dataId = 0;
		
	public Period()
	{
	}
	
	public Period( Date date )
	{
		this.start = Utils.assignDate( date );
		this.end = Utils.assignDate( date );
	}
	
	public int getId()
	{
		return this.id;
	}
	
	public void setId( int recordId )
	{
		this.id = recordId;
	}
	
	public int getDataId()
	{
		return this.dataId;
	}
	
	public void setDataId( int id )
	{
		this.dataId = id;
	}

	public Date getStart()
	{
		return this.start;
	}
	
	public Date getEnd()
	{
		return this.end;
	}
	
	public void readFrom(DataInputStream in)
		throws IOException
	{
		start = new Date( in.readLong() );
		end = new Date( in.readLong() );
		dataId = in.readInt();
	}

	public void writeTo(DataOutputStream out)
		throws IOException
	{
		// start and end must be set before writing, because the no-argument constructor leaves
		// them null.
		out.writeLong(start.getTime());
		out.writeLong(end.getTime());
		out.writeInt(this.dataId);
	}

	public void setEnd( Date newDate )
	{
		this.end = Utils.assignDate( newDate );
	}
	
	public void setStart( Date newDate )
	{
		this.start = Utils.assignDate( newDate );
	}

	public String toString()
	{
		return Utils.formatDate(this.start)+
			"-"+
			Utils.formatDate(this.end);
	}

	public boolean equals( Object arg )
	{
		if( arg instanceof Period )
		{
			Period p = (Period)arg;

			if( p == null )
			{
				return false;
			}
			
			// Equality compares record ids only, so two periods that were never given an id (both
			// 0) are equal.
			return p.getId() == id;
		}
		return false;
	}
}
