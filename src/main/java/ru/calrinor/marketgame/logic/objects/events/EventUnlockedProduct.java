/*
 * Market event recording the day and text of a product unlock, plus a flag that can change after
 * construction.
 */
package ru.calrinor.marketgame.logic.objects.events;

public class EventUnlockedProduct implements MarketEvent {
    private int day;
    private String info;
    /**
     * Public and mutable, unlike day and info; starts false with either constructor.
     */
    public boolean isBought = false;

    public EventUnlockedProduct(){
    }

    public EventUnlockedProduct(int day, String info) {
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
