/*
 * Holds two public int fields, bars and expValue, with no behavior.
 */
package ru.calrinor.marketgame.logic.objects;

public class ExpValue {
    public int bars;
    public int expValue;
}
