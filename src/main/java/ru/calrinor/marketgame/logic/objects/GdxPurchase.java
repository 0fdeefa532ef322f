/*
 * Holds the state of one store purchase: its id, its purchase time, and two flags, purchased and
 * consumed, each of which can be set directly. The three-argument constructor leaves consumed
 * false.
 */
package ru.calrinor.marketgame.logic.objects;

public class GdxPurchase {
    private String id;
    private long purchaseTime;
    private boolean purchased;
    private boolean consumed;
    private String currency;
    private Integer cost;

    public GdxPurchase() {
    }

    public GdxPurchase(String id, long purchaseTime, boolean purchased){
        this.id = id;
        this.purchaseTime = purchaseTime;
        this.purchased = purchased;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public boolean isConsumed() {
        return consumed;
    }

    /**
     * Sets only the consumed flag, with the same effect as setConsumed(true).
     */
    public void consume() {
        this.consumed = true;
    }

    public void setConsumed(boolean consumed) {
        this.consumed = consumed;
    }
}
