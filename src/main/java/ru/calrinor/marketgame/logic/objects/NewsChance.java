/*
 * Maps country keys to float chances in insertion order and creates the map on the first add;
 * getChance unboxes the stored value, so it expects a key that was added.
 */
package ru.calrinor.marketgame.logic.objects;

import com.badlogic.gdx.utils.OrderedMap;

public class NewsChance {
    private OrderedMap<String, Float> country;

    public float getChance(String country) {
        return this.country.get(country);
    }

    public void add(String country, float modifer) {
        if (this.country == null) {
            this.country = new OrderedMap<>();
        }
        this.country.put(country, modifer);
    }

    public OrderedMap<String, Float> getCountries()
    {
        return country;
    }
}
