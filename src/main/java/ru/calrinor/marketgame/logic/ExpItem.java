/*
 * Records one experience award as an EXP event kind, a text value and a bar count, all set only by
 * the three-argument constructor. The empty constructor leaves them null or zero, and there are no
 * setters.
 */
package ru.calrinor.marketgame.logic;

public class ExpItem {
	
	private EXP exp;
	private String value;
	private int bars;
	
	public ExpItem() {
		
	}
	
	public ExpItem (EXP type, String v, int b) {
		exp = type;
		value = v;
		bars = b;
	}

	public enum EXP {
		empty_10_bar, evo,	every_day, order_close_fail, order_close_profit,	option_close_fail, option_close_profit,
	order_multiple_orders_open, product_unlocked, stock_unlocked, order_size, order_number, mission_expired, mission_penalty, mission_success, turns }

	public EXP getExp() {
		return exp;
	}

	public String getValue() {
		return value;
	}

	public int getBars() {
		return bars;
	}
	
}
