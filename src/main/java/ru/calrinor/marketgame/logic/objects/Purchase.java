/*
 * Stores a purchase id and a long date; the no-argument constructor leaves both unset.
 */
package ru.calrinor.marketgame.logic.objects;

public class Purchase {
    public String id;
    public long date;

    public Purchase(String id, long date) {
        this.id = id;
        this.date = date;
    }

    public Purchase(){}
}
