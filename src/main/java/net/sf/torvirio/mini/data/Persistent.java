/*
 * Contract for objects stored as records: the id is kept outside the streamed bytes, and readFrom
 * must read exactly what writeTo wrote, in the same order.
 */
package net.sf.torvirio.mini.data;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface Persistent
{
	public void setId( int id );
	
	public int getId();
	
	public void writeTo( DataOutputStream out ) throws IOException;

	public void readFrom( DataInputStream in ) throws IOException;
}
