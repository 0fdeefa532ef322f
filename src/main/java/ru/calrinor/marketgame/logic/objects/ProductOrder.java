/*
 * Tracks one position on a product. An option, built by the four-argument constructor, always has
 * zero profit and expires after optionPeriod turns. A quantity order pays an opening commission
 * plus a per-turn fee. Each getTurn advances period, charges the fee at the previous price,
 * snapshots profit and only then stores the new price, so profitChanded and getProfitDiff measure
 * only that turn's price move. A raise order gains when the price rises and the other kind gains
 * when it falls; profitMultiplier scales every profit.
 */
package ru.calrinor.marketgame.logic.objects;

import java.math.BigDecimal;

public class ProductOrder {
    private String productKey;
    private BigDecimal productOpenCost;
    private BigDecimal productCurrentCost;
    private BigDecimal orderOpenCost;
    private BigDecimal openCommission;
    private BigDecimal totalPayPerTurn;
    private BigDecimal lastTotalProfit;
    private int quantity;
    private int period;
    private boolean raise;
    private boolean isOption;
    private int optionPeriod;
    private float stockCommission;
    private BigDecimal profitMultiplier = BigDecimal.ONE;

    public ProductOrder() {
    }

    public ProductOrder(boolean raise, String productKey, BigDecimal productOpenCost, int optionPeriod) {
        this.raise = raise;
        this.productKey = productKey;
        this.orderOpenCost = new BigDecimal(0);
        this.period = 0;
        this.productOpenCost = productOpenCost;
        this.productCurrentCost = productOpenCost;
        this.isOption = true;
        this.optionPeriod = optionPeriod;
    }

    /**
     * The costs, quantity and fees must be assigned before getProfit runs; at an unchanged price,
     * the first snapshot is minus the commission and the passed totalPayPerTurn.
     */
    public ProductOrder(boolean raise, String productKey, BigDecimal productOpenCost, BigDecimal productCurrentCost, int quantity, BigDecimal openCommission, float stockCommission, BigDecimal totalPayPerTurn) {
        this.raise = raise;
        this.productKey = productKey;
        this.period = 0;
        this.productOpenCost = productOpenCost;
        this.productCurrentCost = productCurrentCost;
        this.quantity = quantity;
        this.openCommission = openCommission;
        this.totalPayPerTurn = totalPayPerTurn;
        this.orderOpenCost = productOpenCost.multiply(new BigDecimal(quantity));
        this.lastTotalProfit = getProfit();
        this.stockCommission = stockCommission;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public boolean getRaise() {
        return raise;
    }

    public String getProductKey() {
        return productKey;
    }

    public int getPeriod() {
        return period;
    }

    public boolean isOption() {
        return isOption;
    }


    /**
     * True once period reaches optionPeriod, so optionPeriod 3 expires on the third getTurn.
     */
    public boolean isOptionExpired() {
        return period >= optionPeriod;
    }

    public BigDecimal getProductOpenCost() {
        return productOpenCost;
    }

    public int getQuantity() {
        return quantity;
    }

    public BigDecimal getOpenCommission() {
        return openCommission;
    }

    public void getTurn(BigDecimal productCurrentCost) {
        period++;
        if (!isOption) {
            totalPayPerTurn = totalPayPerTurn.add(getPayPerTurn());
            lastTotalProfit = getProfit();
        }
        this.productCurrentCost = productCurrentCost;

    }

    public int profitChanded() {
        if (isOption) return 0;
        BigDecimal profit = getProfit();
        if (profit.compareTo(lastTotalProfit) > 0) {
            return 1;
        }
        if (profit.compareTo(lastTotalProfit) < 0) {
            return -1;
        }
        return 0;
    }

    public BigDecimal getProfitDiff() {
        return getProfit().subtract(lastTotalProfit);
    }

    /**
     * Rounds the ratio to four places before scaling: a change of 5 on an open cost of 500 gives
     * 0.0100, so 1.0.
     */
    public float getProfitDiffPercent() {
        return getProfitDiff().divide(getOpenCost(), 4, BigDecimal.ROUND_HALF_UP).floatValue() * 100;
    }

    /**
     * With openCommission null, profit is the plain price difference over the quantity; otherwise
     * the commission and the accumulated fees are charged against it.
     */
    public BigDecimal getProfit() {
        if (isOption) {
            return new BigDecimal(0);
        }
        BigDecimal profit;
        if (openCommission == null) {
            if (raise) {
                profit = getCloseCost().subtract(orderOpenCost);
            } else {
                profit = orderOpenCost.subtract(getCloseCost());
            }
        } else {
            if (raise) {
                profit = getCloseCost().subtract(getOpenCost().add(getOpenCommission()).add(getTotalPayPerTurn()));
            } else {
                profit = getOpenCost().subtract(getCloseCost().add(getOpenCommission()).add(getTotalPayPerTurn()));
            }

        }

        return profit.multiply(profitMultiplier);
    }

    /**
     * A ratio, not a percent, rounded up (CEILING). Options have an open cost of zero,
     * which BigDecimal division rejects.
     */
    public float getSuccessPercent() {
        return getProfit().divide(orderOpenCost, 4, BigDecimal.ROUND_CEILING).floatValue();
    }

    public BigDecimal getCloseCost() {
        return productCurrentCost.multiply(new BigDecimal(quantity));
    }


    /**
     * The fee is price times quantity times a tenth of stockCommission: price 50, quantity 10 and
     * stockCommission 0.1 give about 5, inexact because the float product becomes a BigDecimal.
     */
    public BigDecimal getPayPerTurn() {
        if (openCommission == null || openCommission.compareTo(new BigDecimal(0)) == 0) {
            return new BigDecimal(0);
        } else {
            return productCurrentCost.multiply(new BigDecimal(quantity * getPayPerTurnCommission()));
        }
    }

    public float getPayPerTurnCommission() {
        return stockCommission / 10;
    }

    public BigDecimal getOpenCost() {
        return orderOpenCost;
    }

    public BigDecimal getTotalPayPerTurn() {
        return totalPayPerTurn;
    }

    public int optionDaysLeft() {
        return this.optionPeriod - this.period;
    }

    /**
     * Per-unit price change since opening; unlike getProfit, it is not zero for options.
     */
    public BigDecimal getOptionSubProfit() {
        return this.productCurrentCost.subtract(this.productOpenCost);
    }

    public void setProfitMultiplier(BigDecimal profitMultiplier) {
        this.profitMultiplier = profitMultiplier;
    }
}
