/*
 * Carries a day number and tutorial text as a MarketEvent; without the two-argument constructor,
 * day stays 0 and info null.
 */
package ru.calrinor.marketgame.logic.objects.events;

public class EventTutorial implements MarketEvent {
    private int day;
    private String info;

    public EventTutorial() {
    }

    public EventTutorial(int day, String info) {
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
