/*
 * Carries a day number and text for an informational market event; the empty constructor leaves
 * day 0 and info null.
 */
package ru.calrinor.marketgame.logic.objects.events;

public class EventInfo implements MarketEvent {
    private int day;
    private String info;

    public EventInfo(){
    }

    public EventInfo(int day, String info) {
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
