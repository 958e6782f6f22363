/*
 * A lazily loaded, shared list of Mucus kinds that maps ids to instances. The first instance()
 * call reads every entry from the mucus-registry record store, or uses defaults from MucusUtils
 * when that store does not exist. close() drops the cached instance so that the next call loads
 * the list again.
 */
package net.sf.torvirio.mini.data;

import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import net.sf.torvirio.mini.misc.MucusUtils;

public class MucusRegistry
{
	public static final String MUCUS_REGISTRY = "mucus-registry";
	
	private static MucusRegistry instance;

	private Vector registry = null;

	private MucusRegistry()
		throws IOException, RecordStoreException
	{
		try
		{
			RecordStore rms 
				= RecordStore.openRecordStore(MUCUS_REGISTRY, false);
			registry = MucusUtils.getAll(rms);
			rms.closeRecordStore();
		}
		catch(RecordStoreNotFoundException ex)
		{
			registry = MucusUtils.createDefaultsVector();
		}
	}

	public Mucus find( int id )
	{
		for( int i=0; i<registry.size(); i++ )
		{
			Mucus m = (Mucus) registry.elementAt(i);
			if( m.getId() == id )
			{
				return m;
			}
		}
		throw new NoSuchElementException("Mucus id:"+id);
	}

	public Vector getAll()
	{
		// Returns the live list, so a caller that changes it also changes what find sees.
		return registry;
	}

	public static MucusRegistry instance()
	{
		try
		{
			if( instance == null )
			{
				instance = new MucusRegistry();
			} 
			return instance;
		}
		catch(Exception ex)
		{
			// Checked load failures are rethrown as unchecked exceptions that keep only the
			// original exception's text.
			throw new RuntimeException(ex.toString());
		}
	}
	
	public static void close()
	{
		instance = null;
	}
}
