/*
 * Converts the whole observation store to and from comma-separated text. exportToCSV walks every
 * period from PeriodDAO, looks up each of its observation ids in ObservationDAO, and writes one
 * row for each observation that is found. importFromCSV clears both stores and reads the rows
 * back, starting a new Period whenever the period number column changes and attaching each
 * observation through LogicDAO. Both methods report to controler.progressListner and close the
 * passed stream in a finally block. The helpers at the bottom split lines and fields by hand, so
 * the reader accepts only the quoting style that toCSVField and the date column produce.
 */
package net.sf.torvirio.mini.data;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.rms.RecordStoreException;

import net.sf.mivetra.mobile.Log;
import net.sf.torvirio.mini.dao.LogicDAO;
import net.sf.torvirio.mini.dao.ObservationDAO;
import net.sf.torvirio.mini.dao.PeriodDAO;
import net.sf.torvirio.mini.main.NFPControler;
import net.sf.torvirio.mini.misc.Utils;

public class Exporter
{

	/**
	 * Each row carries ten fields: the nine header columns plus the notes, which come last.
	 * importFromCSV reads ten fields per row to match.
	 */
	public void exportToCSV( OutputStream outputStream, NFPControler controler) throws IOException, RecordStoreException
	{		
		// Closing this PrintStream in the finally block also closes the caller's stream, so the
		// caller cannot write to it after export.
		PrintStream out = new PrintStream( outputStream );
		PeriodDAO periodDAO = controler.getPeriodDAO();
		ObservationDAO observationDAO = controler.getObservationDAO();

		try
		{
			// Write header information
			String[] header = { 
				"Period no.", 
				"Observation no.", 
				"Date", 
				"Temperature", 
				"Mucus id", 
				"Mucus category", 
				"Mucus description", 
				"Bleeding", 
				"Disturbed" };
						
			for(int i=0; i<header.length; i++ )
			{
				out.print( '"' );
				out.print( header[i] );
				out.print( '"' );
				if( i < header.length-1 )
				{
					out.print( ',' );
				}
			}
			out.println();
			
			Vector periods = periodDAO.findAll();
			// Each period is worth 100 progress units, so the bar moves evenly per period however
			// many observations each one holds.
			controler.progressListner.setMaxValue( periods.size()*100 );
			for( int i=0; i<periods.size(); i++ )
			{
				Period period = (Period) periods.elementAt(i);
				Vector ids = periodDAO.getObservationIds( period );
				
				for( int j=0; j<ids.size(); j++ )
				{
					// The position within the current period is scaled to 0..99. For example, with
					// 3 periods, period index 1 holding 4 ids at j = 2 reports 100 + 50 = 150 out
					// of 300.
					controler.progressListner.setValue( (i*100) + (j*100)/ids.size() );

					Integer id = (Integer)ids.elementAt( j );
					Observation ob = observationDAO.find( id );

					// Skip ids whose observation could not be found
					if( ob != null )
					{
						// Period and observation numbers are 1-based positions in this export, not
						// record ids; on import only the period number is compared, to find where
						// a new period starts.
						out.print( i + 1 );
						out.print( ',' );
						
						out.print( j + 1 );
						out.print( ",\"" );

						out.print( toCSVString( ob.getDate() ) );
						out.print( "\"," );

						out.print( Utils.formatTemperature( ob.getTemperature() ) );
						out.print( ',' );

						// Both the mucus id and its category are written, but import looks up the
						// mucus from the id column alone.
						out.print( ob.getMucus().getId() );
						out.print( ',' );

						out.print( ob.getMucus().getCategory() );
						out.print( ',' );

						out.print( toCSVField( ob.getMucus().toString() ) );
						out.print( ',' );
												
						out.print( ob.isBleeding() ? '1' : '0' );
						out.print( ',' );

						out.print( ob.isDisturbed() ? '1' : '0' );
						out.print( ',' );

						out.print( toCSVField( ob.getNotes() ) );

						out.println();
						
						// The stream is flushed only on rows where the period and observation
						// indices sum to a multiple of 10, which limits how much output is held
						// back.
						if( ( i + j ) % 10 == 0 )
						{
							out.flush();
						}
					}
				}
			}	
		}
		finally
		{
			out.close();
			outputStream.close();
		}
	}

	/**
	 * Quotes a text that holds a comma, so that grabField reads it back as one field. Any other text
	 * is written as it is.
	 */
	private static String toCSVField( String text )
	{
		return text.indexOf( ',' ) < 0 ? text : "\"" + text + "\"";
	}

	private static String toCSVString( Date date )
	{
		if( date == null )
		{
			return "";
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		
		StringBuffer buf = new StringBuffer();

		// The layout is yyyy.MM.dd HH:mm, and the fixed offsets in parseCSVDate depend on exactly
		// this layout; the + 1 is needed because Calendar.MONTH counts from zero.
		buf.append( Utils.zeroPadded(calendar.get(Calendar.YEAR), 4 ) )
			.append(".")
			.append( Utils.zeroPadded(calendar.get(Calendar.MONTH)+1, 2 ) )
			.append(".")
			.append( Utils.zeroPadded(calendar.get(Calendar.DAY_OF_MONTH), 2 ) );
			
		buf.append( " " )
			.append( Utils.zeroPadded(calendar.get(Calendar.HOUR_OF_DAY), 2 ) )
			.append(":")
			.append( Utils.zeroPadded(calendar.get(Calendar.MINUTE), 2 ) );
				
		return buf.toString();
	}

	public void importFromCSV( InputStream inputStream, long inputStreamSizeBytes, NFPControler controler) throws Exception
	{
		Log.log("Exporter.importFromCSV() " + inputStream.available() );
		InputStreamReader reader = new InputStreamReader( inputStream );

		Log.log("Exporter.importFromCSV() " + inputStream.available() );

		int lineNo = 1;

		PeriodDAO periodDAO = controler.getPeriodDAO();
		ObservationDAO observationDAO = controler.getObservationDAO();
		
		Period period = null;
		
		// Progress is measured in bytes. lineLengthsSum counts down from the stream size by the
		// characters of each line read, so the reported value grows with the bytes consumed.
		controler.progressListner.setMaxValue( (int)inputStreamSizeBytes );
		
		long lineLengthsSum = inputStreamSizeBytes;
		
		String currentPeriod = null;
		
		try
		{

			// Skip header
			StringBuffer line = readLine( reader );
			lineLengthsSum -= line.length();
	
			// Delete existing DB
			periodDAO.deleteAll();
			observationDAO.deleteAll();
	
			String[] fields = new String[10];
			while( ( line = readLine( reader )) != null )
			{
				lineLengthsSum -= line.length();
	
				for( int i=0; i<fields.length; i++ )
				{
					fields[i] = grabField( line );
				}
				
				// A change in the period number closes the previous period by persisting it and
				// opens a new one; the first row always opens a period because currentPeriod
				// starts as null.
				if( !fields[0].equals( currentPeriod ) )
				{
					if( period != null )
					{
						periodDAO.persist( period );
					}
					period = new Period();
					currentPeriod = fields[0];
				}
					
				// Columns 1, 5 and 6 are ignored. The mucus is found by its id, so an id missing
				// from MucusRegistry throws NoSuchElementException and ends the import.
				Observation observation 
					= new Observation( 
						parseCSVDate( fields[2] ), 
						parseCSVTemperature( fields[3] ), 
						MucusRegistry.instance().find( 
							Integer.parseInt( fields[4] ) ), 
						parseCSVBoolean( fields[7] ), 
						parseCSVBoolean( fields[8] ),
						fields[9] );
					
				LogicDAO.addObservationToPeriod( observation, new Period[] { period }, controler );
				
				controler.progressListner.setValue( (int)(inputStreamSizeBytes - lineLengthsSum) );
				lineNo++;
			}
		}
		finally
		{
			reader.close();
			inputStream.close();
		}
		
		// The last period is never persisted inside the loop; it is passed to setCurrent after the
		// stream has been closed.
		if( period != null )
		{
			periodDAO.setCurrent(period);
		}
	}

	private static int parseCSVTemperature( String fieldValue )
	{
		// An empty temperature field maps to NO_TEMPERATURE.
		if( "".equals( fieldValue ) )
		{
			return Observation.NO_TEMPERATURE;
		}
		return Utils.parseTemperature( fieldValue ); 
	}

	private static boolean parseCSVBoolean( String fieldValue )
	{
		// Only the text 1 counts as true; anything else, including an empty field, is false.
		return "1".equals( fieldValue.toLowerCase() );
	}

	private static Date parseCSVDate(String strDate) 
	{
		// These are character offsets into the yyyy.MM.dd HH:mm text written by toCSVString; for
		// instance, MONTH = 5 skips the four year digits and the dot.
		final int YEAR = 0, MONTH = 5, DAY = 8, HOUR = 11, MINUTE = 14;

		// Extract date & time from format string
		int year = Integer.parseInt(strDate.substring(YEAR, YEAR + 4));
		int month = Integer.parseInt(strDate.substring(MONTH, MONTH + 2));
		int day = Integer.parseInt(strDate.substring(DAY, DAY + 2));
		int hour = Integer.parseInt(strDate.substring(HOUR, HOUR + 2));
		int minute = Integer.parseInt(strDate.substring(MINUTE, MINUTE + 2));

		// Set date (the hour is stored in 24-hours format)
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, day);
		// Calendar months count from zero, so a month field of 03 becomes 2.
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);

		return calendar.getTime();
	}

	/**
	 * Removes the first field from line and returns it. A field that starts with a quote runs to
	 * the next quote, and the character after that quote, normally the comma, is dropped; any
	 * other field runs to the next comma. An empty line gives an empty string.
	 */
	private static String grabField( StringBuffer line )
	{
		String token = "";
		if( line.length() == 0 )
		{
			return ""; 
		}
		
		if( line.charAt(0) == '\"' )
		{
			line.delete( 0, 1 );
			token = readUntil( line, '\"' );
			line.delete( 0, 1 );
		}
		else
		{
			token = readUntil( line, ',' );
		}	
		Log.log("grabField="+token);
		return token;
	}

	/**
	 * Returns the trimmed text before the first stopChar and deletes that text and the delimiter
	 * from line. If stopChar does not occur, the whole remainder is returned and line is left
	 * unchanged. Trimming also drops a trailing carriage return left by readLine.
	 */
	private static String readUntil( StringBuffer line, char stopChar )
	{
		StringBuffer w = new StringBuffer();
		for( int i=0; i<line.length(); i++ )
		{
			char ch = line.charAt(i);
			if( ch == stopChar )
			{
				// Consume the field together with its delimiter
				line.delete( 0, i+1 ); 
				break;
			}
			w.append( ch );
		}
		return w.toString().trim();
	}
	
	/**
	 * Reads characters up to, but not including, the newline. A last line without a newline is
	 * still returned, and null is returned only when nothing is left to read.
	 */
	private static StringBuffer readLine( InputStreamReader reader ) 
		throws IOException
	{
		StringBuffer w = new StringBuffer();
		int chInt = 0;
		while( true )
		{
			chInt = reader.read();
			if( chInt == -1 )
			{
				// End of stream: no more lines unless something was read
				return w.length() == 0 ? null : w;
			}
			if( chInt == '\n' )
			{
				return w;
			}
			char ch = (char) chInt; 
			w.append( ch );
		}
	}
}
