/*
 * Common contract for events: a day number and a text, both read-only.
 */
package ru.calrinor.marketgame.logic.objects.events;

public interface MarketEvent {
    int getDay();
    String getInfo();
}
