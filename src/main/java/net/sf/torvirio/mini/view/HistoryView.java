package net.sf.torvirio.mini.view;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import net.sf.mivetra.mobile.Log;
import net.sf.torvirio.mini.data.Period;
import net.sf.torvirio.mini.misc.Color;
import net.sf.torvirio.mini.misc.Utils;

public class HistoryView extends PropagatingCanvas {
	private static final int SELECTED_COLOR = 0xff0000;
	private int boxWidth;
	private int boxHeight;
	private Vector periods;
	/**
	 * Index into periods of the highlighted period.
	 */
	private int selected = 0;
	private static int[] COLORS = {0xffff80,0x80ff00, 0x8080ff,};

	public HistoryView() {
		boxWidth = (this.getWidth()/3);
		boxHeight = (this.getHeight()/4);	
	}

	protected void safePaint(Graphics g) {
		Log.log("HistoryView.safePaint()");
		clear(g);
		
		// Assumes at least one period, since the selected one is read after the loop.
		for(int i=0;i<periods.size();i++) {
			if(i==selected) continue;
			g.setColor(COLORS[i%COLORS.length]);
			drawPeriod(g,(Period)periods.elementAt(i),i%2==0);
		}
		g.setColor(SELECTED_COLOR);
		drawPeriod(g,(Period)periods.elementAt(selected),selected%2==0);
		
		
		drawGrid(g);
	}

	private void drawGrid(Graphics g) {
		Log.log("HistoryView.drawGrid()");
		g.setColor(Color.BLACK);
		String[][] labels = new String[][] {
				{"I","II","III"},		
				{"IV","V","VI"},		
				{"VII","VIII","IX"},
				{"X","XI","XII"},
		};
		for(int y=0;y<4;y++) {
			for(int x=0;x<3;x++){
				int gx = x*boxWidth;
				int gy = y*boxHeight;
				g.drawRect(gx, gy, boxWidth, boxHeight);
				drawString(g, labels[y][x], gx+boxWidth/2, gy+boxHeight/2);
			}
		}
	}

	public void drawPeriod(Graphics g, Period period, boolean atTop) {
		Log.log("HistoryView.drawPeriod()");
		// draw from withing just one
		int[] start = split(period.getStart());
		// +1 counts both ends, so a one-day period is one day long.
		int days = Utils.getDaysBetween(period.getStart(),period.getEnd())+1;
		// Calendar months are 0-based, so January goes to row 0, column 0, and May (4) to row 1,
		// column 1.
		int row = (start[1] / 3);
		int col = start[1] % 3;

		// Days scale to box width over 30 days; e.g. in a 60-pixel box, day 15 starts 30 pixels
		// in.
		int day = (start[2] * boxWidth /30);
		if(day>boxWidth) day = boxWidth;
		int width = (days * boxWidth )/ 30;
		// Bars are 5/6 of the box tall and shifted down by 1/6 unless atTop.
		int offset = boxHeight / 6;
		int height = boxHeight - offset;
		if(atTop) offset = 0;
		
		g.fillRect(
				col*boxWidth +day, 
				row * boxHeight + offset, 
				width, 
				height);		
	}

	public int[] split(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int[] result = new int[3];
		result[0] = cal.get(Calendar.YEAR);
		result[1] = cal.get(Calendar.MONTH);
		result[2] = cal.get(Calendar.DAY_OF_MONTH);
		return result;
	}

	private void clear(Graphics g) {
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		g.setColor(Color.BLACK);
	}

	private void drawString(Graphics g, String str, int x,int y) {
		int strWidth = g.getFont().stringWidth(str);
		int strHeight = g.getFont().getHeight();
		// Places text roughly centred on (x, y) in both directions.
		g.drawString(str, x-strWidth/2, y+strHeight/2, Graphics.BASELINE | Graphics.LEFT);
	}

	public Period getSelectedPeriod() {
		return (Period)periods.elementAt(selected);
	}

	public void setPeriods(Vector periods) {
		this.periods = periods;
	}

	public void setSelectedPeriod(Period selected) {
		// When several periods equal selected, the last match wins; with no match the selection is
		// unchanged.
		for(int i=0;i<periods.size();i++) {
			Period period = (Period)periods.elementAt(i);
			if(period.equals(selected)) this.selected = i;
		}
	}

	public void selectNext(int direction) {
		// The index moves opposite to direction; out-of-range moves are ignored.
		int next = selected - direction;
		if(0<=next && next<periods.size()) selected=next;
		repaint();
	}
}
