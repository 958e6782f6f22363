/*
 * Draws a temperature chart of one period's observations on a canvas, one column per day, with a
 * day-detail strip along the bottom. The constructor builds Transformations that map day to x and
 * temperature to y. safePaint then layers background stripes, extra markers, data points, the
 * details strip, temperature labels and the title box, so later layers cover earlier ones.
 * Horizontal scrolling is done only through offset, which setSelectedDay shifts in 6-pixel steps
 * until the selected day and two days on each side fit.
 */
package net.sf.torvirio.mini.view;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import net.sf.mivetra.mobile.Log;
import net.sf.torvirio.mini.data.Observation;
import net.sf.torvirio.mini.misc.Color;
import net.sf.torvirio.mini.misc.Interval;
import net.sf.torvirio.mini.misc.Transformation;
import net.sf.torvirio.mini.misc.Utils;

public class GraphView extends PropagatingCanvas {
	private static final int DOT_RADIUS = 2;
	private static final int DISTURBED_CROSS_COLOR = 0x800000;

	private int margin;
	private Font font;
	private Transformation tx;
	private Transformation ty;
	private Transformation ity;
	/**
	 * Pixel shift added to every day's x position; starts at 12 and is changed by setSelectedDay
	 * to scroll.
	 */
	private int offset = 12;
	/**
	 * Index into observations of the highlighted day, drawn enlarged and shown in the details
	 * strip.
	 */
	private int selectedDay = 0;
	private final int height;
	private final int detailsHeight;

	private int titleColor = 0xFFFFFF;
	private String title = "";

	/**
	 * One entry per day of the period, index 0 being the first day; a null entry is a day without
	 * an observation.
	 */
	private Vector observations;
	/**
	 * Height in pixels of one background stripe, the span of 10 temperature units (3600 to 3610)
	 * on the y scale.
	 */
	private int backgroundStripeHeight;
	private static final int[] BACKGROUND_COLORS = new int[] {
		0x222222, 0x666666, 0xffffff, 0x666666
	};
	private static final int[] MUCUS_COLORS = new int[] {
		0xffffff, 0x00ff00, 0xff
	};
	
	/**
	 * Extra marker set from outside. Depending on type, a and b are a temperature, a day, or an
	 * interval's start and end; the marker is drawn in color.
	 */
	public static class AdditionalInfo {
		public static final byte TEMP_LINE = 1;
		public static final byte DAY_LINE = 2;
		public static final byte DAY = 3;
		public static final byte INTERVAL = 4;
		public int a;
		public int b;
		public int color;
		public byte type;
	}
	/**
	 * Markers drawn on every paint, beneath the data points.
	 */
	public Vector additional = new Vector();

	public GraphView() {
		showNotify();
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		margin = font.stringWidth("00.0");
		detailsHeight = font.getHeight()+2;
		Log.log("font.getHeight()="+font.getHeight());
		Log.log("detailsHeight="+detailsHeight);
		// Chart height leaves room for the details strip at the bottom.
		height = (this.getHeight()-detailsHeight);

		// Day range 0..(width-margin)/6 maps onto x from the margin to the right edge, giving each
		// day 6 pixels, the same step setSelectedDay scrolls by.
		tx = new Transformation(0, (this.getWidth()-margin)/6, margin, this.getWidth());
		// The y axis is inverted: MIN_TEMP maps to the bottom of the chart and MAX_TEMP to the
		// top; ity maps the other way.
		ty = new Transformation(Observation.MIN_TEMP, Observation.MAX_TEMP, height, 0);
		ity = new Transformation(0, height, Observation.MAX_TEMP, Observation.MIN_TEMP);
		backgroundStripeHeight = Math.abs(ty.get(3600)-ty.get(3610));
	}

	protected void safePaint(Graphics g) {
		Log.log("GraphView.safePaint()");
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		g.setColor(Color.BLACK);
		g.setFont(font);

		drawBackground(g);
		drawAdditionalInfo(g);
		drawData(g);
		drawDetails(g);
		drawTemperatureLabels(g);
		drawTitle(g);
	}

	private void drawAdditionalInfo(Graphics g) {
		for(int i=0; i<additional.size(); i++) {
			AdditionalInfo info = (AdditionalInfo) additional.elementAt(i);
			g.setColor(info.color);
			int x,y;
			switch (info.type) {
			case AdditionalInfo.TEMP_LINE:
				y = ty.get(info.a);
				g.drawLine(margin, y, this.getWidth(), y);
				break;
			case AdditionalInfo.DAY_LINE:
				// Day-based markers add offset so they scroll with the data.
				x = tx.get(info.a)+offset;
				g.drawLine(x, 0, x, height);
				break;
			case AdditionalInfo.DAY:
				x = tx.get(info.a)+offset;
				y = ty.get(info.b);
				drawDot(g,x,y,6);
				break;
			case AdditionalInfo.INTERVAL:
				drawInterval(g, new Interval(info.a, info.b), info.color, false);
			default:
				break;
			}
		}
		
	}

	private void drawTitle(Graphics g) {
		Log.log("GraphView.drawTitle()");
		// Title box sits in the top-right corner with one pixel of padding around the text.
		int x = (this.getWidth() - font.stringWidth(title) -2);
		int width = font.stringWidth(title) + 2;
		int height = font.getHeight() + 2;
		g.setColor(titleColor);
		g.fillRect(x, 0, width, height);
		g.setColor(Color.BLACK);
		g.drawRoundRect(x, 0, width, height, 10, 10);
		g.drawString(title, x + 1, 0+1, Graphics.TOP | Graphics.LEFT);
	}

	private void drawData(Graphics g) {
		if(observations==null) return;
		int prevX=0, prevY=0;
		boolean drawLine = false;
		// Starts true, so missing days at the start of the period are shaded like bleeding; once a
		// non-bleeding observation is seen, later null days stay blank.
		boolean lastIsBleeding = true;
		for(int day=0;day<observations.size();day++) {
			Observation observation = (Observation)observations.elementAt(day);
			
			if(observation==null) {
				if(lastIsBleeding) drawInterval(g, new Interval(day,day+1), 0xff6060, true);
				continue;
			}
			
			if(observation.isBleeding()){
				drawInterval(g, new Interval(day,day+1), 0x800000, true);
				// The selected bleeding day is drawn again in red over the dark red bar.
				if(day==selectedDay) drawInterval(g, new Interval(day,day+1), Color.RED, true);
			} else {
				lastIsBleeding = false;
				if(!observation.hasTemperature()) continue;
				int x = tx.get(day)+offset;
				int y = ty.get(observation.getTemperature());
				
				g.setColor(Color.BLACK);
				if(drawLine) {
					// Ending DOT_RADIUS short keeps the line outside the dots. Only points with a
					// temperature are joined, across any days between them.
					g.drawLine(prevX+DOT_RADIUS, prevY, x-DOT_RADIUS, y);
				}
				// A larger black disc under the mucus dot marks the selected day as a ring.
				if(day==selectedDay){
					g.setColor(Color.BLACK);
					drawDot(g, x, y, 4);
				}
				// Dot fill shows the mucus category.
				setMucusColor(g,observation);
				drawDot(g,x,y);
				g.setColor(Color.BLACK);
				outlineDot(g,x,y);
				if(observation.isDisturbed()){
					g.setColor(DISTURBED_CROSS_COLOR);
					int r = 4;
					g.drawLine(x-r, y-r, x+r, y+r);
					g.drawLine(x-r, y+r, x+r, y-r);
				}
				prevX=x;
				prevY=y;
				drawLine = true;
			}
		}
	}

	private void setMucusColor(Graphics g, Observation o) {
		// getCategory must return 0 to 2, matching the three MUCUS_COLORS and
		// MucusEditorView.CATEGORY_NAMES.
		g.setColor(MUCUS_COLORS[o.getMucus().getCategory()]);
	}

	private static void drawDot(Graphics g, int x, int y) {
		drawDot(g, x, y, DOT_RADIUS);
	} 

	private static void drawDot(Graphics g, int x, int y, int radius) {
		g.fillArc(x-radius, y-radius, 2*radius, 2*radius, 0, 360);
	}

	private static void outlineDot(Graphics g, int x, int y) {
		g.drawArc(x-DOT_RADIUS, y-DOT_RADIUS, 2*DOT_RADIUS, 2*DOT_RADIUS, 0, 360);
	} 	

	private void drawTemperatureLabels(Graphics g) {
		Log.log("GraphView.drawTemperatureLabels()");
		g.setColor(Color.WHITE);
		// Labels are painted late, so this white column hides stripes and lines that scrolled
		// under the margin.
		g.fillRect(0, 0, margin, height);
		g.setColor(Color.BLACK);
		g.drawLine(margin, 0, margin, height);
		{
			int tempStart = 3610;
			int tempEnd = 3750;
			int step = 10;
			int prevY = Integer.MAX_VALUE;
			for(int temp=tempStart;temp<=tempEnd;temp+=step) {
				// Each label's bottom edge is placed at temp-5, the middle of the 10-unit band
				// around it.
				int y = ty.get(temp-5);
				
				// Skips a label unless it sits at least a font height above the last drawn one.
				// Example: with 5-pixel stripes and a 12-pixel font, y drops 5, 10, then 15
				// pixels, so only every third value is printed.
				if(prevY-font.getHeight()<y) continue;
				String tempString = Utils.formatTemperature(temp);
				// Trims the text to four characters, the width reserved as margin.
				tempString = tempString.substring(0,"00.0".length());
				prevY = y;
				g.drawString(tempString, 0, y, Graphics.BOTTOM | Graphics.LEFT);
			}
		}
	}

	private void drawDetails(Graphics g) {
		g.setColor(Color.BLACK);
		g.drawLine(0, height-1, this.getWidth(), height-1);
		if(observations==null) return;
		if(observations.isEmpty()) return;
		
		
		try {
			Observation observation = (Observation)observations.elementAt(selectedDay);
			// A selected day with no observation leaves the strip blank.
			if(observation==null) return;
			if(observation.isBleeding()){
				g.setColor(Color.RED);
			} else {
				setMucusColor(g, observation);
			}
			g.fillRect(0, height, this.getWidth(), detailsHeight);
			g.setColor(Color.BLACK);
			// Day numbers are shown 1-based and zero-padded to two digits, e.g. index 4 shows as
			// 05.
			String detailString = Utils.zeroPadded((selectedDay+1),2) + ": " + observation;
			Log.log("GraphView.drawDetails()");
			g.drawString(detailString, 0, (this.getHeight()-1), Graphics.BOTTOM | Graphics.LEFT);
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}


	private void drawBackground(Graphics g) {
		Log.log("GraphView.drawBackground()");
		// Fills the whole chart right of the margin with grey stripes.
		drawInterval(g, Interval.MAX, Color.WHITE, false);
	}

	private void drawInterval(Graphics g, Interval interval, int color, boolean mini) {
		if(interval==null) return;
		int start;
		int width;
		int i;
		// MAX covers the whole plotting width, fixed and not scrolled; any other interval runs
		// from its start day to its end day, shifted by offset.
		if(Interval.MAX.equals(interval)) {
			start = margin;
			width = (this.getWidth()-margin);
			i = 0;
		} else {
			start = tx.get(interval.getStart());
			width = (tx.get(interval.getEnd()) - start);
			i = 0;
			start +=offset;
		}
		int tempStart = Observation.MIN_TEMP;
		int tempEnd = Observation.MAX_TEMP;
		// Mini intervals leave 40 units unfilled at each end of the temperature range.
		if(mini) {
			tempStart +=40;
			tempEnd-=40;
			i = 4%BACKGROUND_COLORS.length;
		}
		 
		int step = 10;
		// Each 10-unit band takes the next BACKGROUND_COLORS entry blended with color, giving
		// alternating stripes tinted by the requested colour.
		for(int temp=tempStart;temp<=tempEnd;temp+=step) {
			i = (i+1)%BACKGROUND_COLORS.length;
			int c = BACKGROUND_COLORS[i];
			c = Color.blend(new Color(c), new Color(color)).getRGB();
			g.setColor(c);
			g.fillRect(start, ty.get(temp+step), width, backgroundStripeHeight);
		}
	}

	/**
	 * Moves the selection by direction, e.g. -1 or +1, to the nearest day that has an observation.
	 * If none lies that way the selection stays, but the view is still re-scrolled and repainted.
	 */
	public void selectNextDot(int direction) {
		if(observations==null) return;
		int next = selectedDay + direction;
		while(0<=next && next<observations.size()){
			if(observations.elementAt(next)!=null) break;
			next += direction;
		}
		if(0<=next && next<observations.size()){
			selectedDay = next;
		}
		setSelectedDay(selectedDay);
	}
	

	
	public void setSelectedDay(int day){
		selectedDay = day;
		// Scrolls left in 6-pixel steps until the day two after the selection fits inside the
		// width, then right until the day two before it clears the margin.
		while((tx.get(selectedDay+2)+offset>this.getWidth())){
			offset-=6;
		}
		while((tx.get(selectedDay-2)+offset<margin)){
			offset+=6;
		}
		repaint();
	}

	public void setObservations(Vector observations) {
		this.observations = observations;
	}

	public void setTitle(String title) {
		this.title  = title;		
	}

	protected void showNotify() {
	}

	/**
	 * Null with no data, past the end, or for a day without an observation.
	 */
	public Observation getSelectedObservation() {
		if(observations==null) return null;
		if(selectedDay>=observations.size()) return null;
		return (Observation)observations.elementAt(selectedDay);
	}

}
