/*
 * Market event holding a day number and text for a stock unlock; the empty constructor leaves day
 * 0 and info null.
 */
package ru.calrinor.marketgame.logic.objects.events;

public class EventUnlockedStock implements MarketEvent {
    private int day;
    private String info;

    public EventUnlockedStock() {
    }

    public EventUnlockedStock(int day, String info) {
        this.day = day;
        this.info = info;
    }

    @Override
    public int getDay() {
        return day;
    }

    @Override
    public String getInfo() {
        return info;
    }
}
