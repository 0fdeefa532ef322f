/*
 * Contract for store billing: checks availability, starts purchases, reports prices, consumes
 * products and restores earlier purchases.
 */
package ru.calrinor.marketgame;

public interface Billing {

    public abstract boolean serviceAvailable();
    public abstract void purchase(String productId);
    public abstract String getPrice(String productId);
    public abstract boolean consume( String productId);
    void restorePurchases();
}
