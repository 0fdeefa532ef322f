/*
 * Models a timed news event on one product: turn counts up from zero, and makeTurn re-rolls
 * randomShift in [0.8, 1) until turn passes period. Strength curves rise in the first half of
 * period and fall in the second, scaled by strength and the current shift.
 */
package ru.calrinor.marketgame.logic.objects;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

public class NewsItem {

    private String newsKey;
    private String productKey;
    private int period;
    private int turn;
    private float strength;
    private Array<String> countries;
    private float randomShift = MathUtils.random(0.8f, 1);
    private boolean byAnalytic;

    public NewsItem() {
    }

    public NewsItem(String newsKey, String productKey, int period, float strength) {
        this.newsKey = newsKey;
        this.productKey = productKey;
        this.period = period;
        this.turn = 0;
        this.strength = strength;
        this.countries = new Array<>();
    }

    public boolean isByAnalytic() {
        return byAnalytic;
    }

    public void setByAnalytic() {
        this.byAnalytic = true;
    }

    /**
     * Keeps the caller's array itself, so later addCountry calls change that same array.
     */
    public void setNewsParameters(Array<String> countries, int turn) {
        this.countries = countries;
        this.turn = turn;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public Array<String> getCountries() {
        return countries;
    }

    public void addCountry(String country) {
        this.countries.add(country);
    }

    /**
     * Returns true once turn exceeds period, keeping the last shift; with period 3, turns 1 to 3
     * return false and turn 4 returns true.
     */
    public boolean makeTurn() {
        turn++;
        if (turn > period) {
            return true;
        }
        randomShift = MathUtils.random(0.8f, 1);
        return false;
    }

    public float getRandomShift() {
        return randomShift;
    }

    /**
     * Half sine that is zero at turns 0 and period and peaks at the midpoint.
     */
    private float getCurrentStrength() {
        return strength * (float) Math.sin(Math.PI * (double) turn / (double) period) * randomShift;
    }

    /**
     * Uses integer half of period, so with period 5, turns 0 to 2 count as rising.
     */
    public boolean strengthRaise() {
        int step = period / 2;
        return turn <= step;
    }

    public float raise() {
        int step = period / 2;
        if (turn <= step) {
            return 1;
        } else {
            return -1;
        }
    }

    public float getConstantStrength() {
        return strength;
    }

    public int getTurn() {
        return turn;
    }

    public int getPeriod() {
        return period;
    }

    public boolean isLastNews() {
        return turn == 0;
    }

    public String getNewsKey() {
        return newsKey;
    }

    public boolean containCountry(String countryKey) {
        for (int i = 0; i < countries.size; i++) {
            if (countries.get(i).equals(countryKey)) {
                return true;
            }
        }
        return false;
    }

    public String getProductKey() {
        return productKey;
    }

    @Override
    public String toString() {
        return getNewsKey() + ", " + getProductKey() + ", " + getConstantStrength() + ", " + getPeriod();
    }

    /**
     * Raised sine with one full cycle per period: with period 8, turn 0 gives sin(-pi/2), so 0;
     * turn 2 gives sin(0), so half; turn 4 gives sin(pi/2), so strength times shift.
     */
    public float getSmoothNewsStrength() {
        return getRandomShift() * getConstantStrength() * ((float) Math.sin(Math.PI * (getTurn() - getPeriod() / 4f) / ((double) getPeriod() / 2d)) + 1) / 2;
    }
}
