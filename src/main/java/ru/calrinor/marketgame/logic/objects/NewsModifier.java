/*
 * Maps product keys to percentage modifiers in insertion order and creates the map on the first
 * add, so the readers need an add first.
 */
package ru.calrinor.marketgame.logic.objects;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;

public class NewsModifier {
    private OrderedMap<String, Float> products;

    /**
     * Converts a percent to a fraction, so 25 becomes 0.25; unlisted products give 0.
     */
    public float getModifier(String product) {
        if (products.containsKey(product)) {
            return products.get(product) / 100;
        }
        return 0;
    }

    public void add(String product, float modifer) {
        if (products == null) {
            products = new OrderedMap<>();
        }
        products.put(product, modifer);
    }

    public ObjectMap.Keys<String> getProductKeys() {
        return products.keys();
    }

    public boolean isOneProduct() {
        return products.size == 1;
    }

    public OrderedMap<String, Float> getProducts() {
        return products;
    }

}
