/*
 * Mission tied to an Evolution type and a target value, with a day counter that getTurn advances
 * until the state becomes 2. Two separate ad counters exist. adViews grows on every setState(1)
 * call and doubles getValue once it is above 1. adsWatched, capped at 3, drives the bonus
 * percentage.
 */
package ru.calrinor.marketgame.logic.objects.mission;

import java.math.BigDecimal;

import ru.calrinor.marketgame.logic.Evolution;

public class MissionInside implements MarketMission {

    private Evolution.TYPE type;

    private int value;
    private int state;
    private int day;
    private int adViews;

    private int adsWatched = 0;
    private boolean expired;

    private int period;

    public MissionInside(){}

    public MissionInside(int period, Evolution.TYPE type, int value) {
        this.period = period;
        this.type = type;
        this.value = value;
    }

    public Evolution.TYPE getType() {
        return this.type;
    }

    public int getValue() {
        // Example: value 10 reads 10 after one view and 20 after two.
        return (getAdViews() > 1 ? 2 : 1) * value;
    }
    @Override
    public int getState() {
        return state;
    }
    public void setState(int state) {
        this.state = state;
        // Every call with 1 counts, so repeating setState(1) keeps raising adViews.
        if (state == 1) {
            adViews++;
        }
    }
    public int getAdViews() {
        return adViews;
    }
    public boolean isLastDay() {
        // Strictly greater: with period 5 this is true only from day 6.
        return day > period;
    }
    public boolean isExpired() {
        return expired;
    }
    public void setExpired() {
        this.expired = true;
    }
    public void getTurn(BigDecimal money) {
        // Если миссия активна, считаем дни
        if (state != 2) {
            day++;
        }
    }
    public int getDay() {
        return day;
    }

    public int getPeriod() {
        return period;
    }

    public int getAdsWatched() {
        return adsWatched;
    }
    public void increaseAdsWatched() {
        if (adsWatched < 3) adsWatched++;
    }
    public BigDecimal getAdsBonusPercent(BigDecimal value, int adViews) {
        if (adViews == 0) return BigDecimal.ZERO;
        // Positive values gain 25% or 50%; zero and negative values lose the same fractions.
        if (value.compareTo(BigDecimal.ZERO) > 0) {
            if (adViews == 1) return new BigDecimal("0.25");
            return new BigDecimal("0.5");
        }
        if (adViews == 1) return new BigDecimal("-0.25");
        return new BigDecimal("-0.5");
    }

    @Override
    public BigDecimal getResultWithAdsBonus(BigDecimal value) {
        return value.multiply(BigDecimal.ONE.add(getAdsBonusPercent(value, adsWatched)));
    }
    @Override
    public boolean isSuccess() {
        return false;
    }
}
