/*
 * Holds one upgrade's purchase count, which starts at 1 when built with a type and rises by one
 * with each add.
 */
package ru.calrinor.marketgame.logic;

public class EvoItem {
    private int value;
    
    public EvoItem() {
    	
    }

    public EvoItem(Evolution.TYPE type) {
        value = 1;
    }
    
    public void add() {
    	value ++;
    }
    
    public int getValue() {
    	return value;
    }
    
}
