/*
 * Holds the colour palette that the button and label factories tint with, as public fields read
 * directly. Each setter parses a hex string with Color.valueOf, stores the result and returns
 * this, so a palette can be built in one chained expression. A field stays null until its setter
 * runs, and EVO alone has a getter.
 */
package ru.calrinor.marketgame.ui;

import com.badlogic.gdx.graphics.Color;

public class Fill {
	public Color WHITE;

	public Color BACK_DARK;
	public Color BACK_MEDIUM;
	public Color BACK_LIGHT;
	public Color BLUE_DARK;
	public Color BLUE_LIGHT;
	public Color YELOW_DARK;
	public Color YELOW_LIGHT;
	public Color RED_DARK;
	public Color RED_LIGHT;
	public Color GREEN_DARK;
	public Color GREEN_LIGHT;
	public Color UP;  
	public Color DOWN;
	public Color GRAY;
	public Color EVO;
	
	public Fill setWHITE(String clr) {
		// Color.valueOf reads hex digits as RRGGBB or RRGGBBAA with an optional leading #;
		// "ffffff" gives opaque white because a missing alpha defaults to full.
		WHITE = Color.valueOf(clr); return this;
	}

	public Fill setBACK_DARK(String clr) {
		BACK_DARK =  Color.valueOf(clr); return this;
	}

	public Fill setBACK_MEDIUM(String clr) {
		BACK_MEDIUM = Color.valueOf(clr); return this;
	}

	public Fill setBACK_LIGHT(String clr) {
		BACK_LIGHT = Color.valueOf(clr); return this;
	}

	public Fill setBLUE_DARK(String clr) {
		BLUE_DARK = Color.valueOf(clr); return this;
	}

	public Fill setBLUE_LIGHT(String clr) {
		BLUE_LIGHT = Color.valueOf(clr); return this;
	}

	public Fill setYELOW_DARK(String clr) {
		YELOW_DARK = Color.valueOf(clr); return this;
	}

	public Fill setYELOW_LIGHT(String clr) {
		YELOW_LIGHT = Color.valueOf(clr); return this;
	}

	public Fill setRED_DARK(String clr) {
		RED_DARK = Color.valueOf(clr); return this;
	}

	public Fill setRED_LIGHT(String clr) {
		RED_LIGHT = Color.valueOf(clr); return this;
	}

	public Fill setGREEN_DARK(String clr) {
		GREEN_DARK = Color.valueOf(clr); return this;
	}

	public Fill setGREEN_LIGHT(String clr) {
		GREEN_LIGHT = Color.valueOf(clr); return this;
	}

	public Fill setUP(String clr) {
		UP = Color.valueOf(clr); return this;
	}

	public Fill setDOWN(String clr) {
		DOWN = Color.valueOf(clr); return this;
	}

	public Fill setGRAY(String clr) {
		GRAY = Color.valueOf(clr); return this;
	}

	public Color getEVO() {
		return EVO;
	}

	public Fill setEVO(String clr) {
		EVO = Color.valueOf(clr);  return this;
	}
	
}
