/*
 * Counts the turns of a timed production entry. turn() advances a counter from zero, isFirstDay
 * holds until the first turn, and the entry expires once the turn count exceeds period.
 */
package ru.calrinor.marketgame.logic.objects;

public class BoostProduction {
    private int bars;
    private String countryKey;
    private int period;
    private int turn;

    public BoostProduction() {
    }

    public BoostProduction(int bars, String countryKey, int period) {
        this.bars = bars;
        this.countryKey = countryKey;
        this.period = period;
    }


    public int getBars() {
        return bars;
    }

    public String getCountryKey() {
        return countryKey;
    }

    public int getPeriod() {
        return period;
    }

    /**
     * Goes below zero: with period 2, the third turn gives -1, which isExpired treats as expired.
     */
    public int leftDays() {
        return period - turn;
    }

    public boolean isExpired() {
        return leftDays() < 0;
    }

    public void turn() {
        turn++;
    }

    public boolean isFirstDay() {
        return turn == 0;
    }
}
