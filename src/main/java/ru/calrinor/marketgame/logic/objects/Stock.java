/*
 * Holds a list of product keys and numeric settings that are read only through getters, plus an
 * unlocked flag that unlock sets and nothing shown clears.
 */
package ru.calrinor.marketgame.logic.objects;

import com.badlogic.gdx.utils.Array;

public class Stock {
    private Array<String> products;
    private float orderComission;
    private int payPerDay;
    private float strengthMultiplyer;
    private int accessCost;
    private int accessOrder;
    private int adReward;

    private boolean unlocked;

    public Array<String> getProducts() {
        return products;
    }

    public float getOrderComission() {
        return orderComission;
    }

    public int getPayPerDay() {
        return payPerDay;
    }

    public int getAccessCost() {
        return accessCost;
    }

    public int getAccessOrder() {
        return accessOrder;
    }

    public void unlock() {
        unlocked = true;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public float getStrengthMultiplyer() {
        return strengthMultiplyer;
    }

    /**
     * Array.contains with identity false compares by equals, so a distinct String with the same
     * text matches.
     */
    public boolean containProduct(String productKey) {
        return products.contains(productKey, false);
    }

    public int getAdReward() {
        return 0;
    }
}
