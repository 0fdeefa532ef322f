/*
 * Tracks a price bet on one product. The open price is fixed at construction. Each getTurn call
 * made while the state is not 2 stores the latest market price as the close price and advances the
 * day. Profit and success are derived on demand from both prices, the quantity and the raise
 * direction. State 2 freezes the day and the close price.
 */
package ru.calrinor.marketgame.logic.objects.mission;

import java.math.BigDecimal;

public class MissionOrder implements MarketMission {
    // Рыночная цена при открытии
    public BigDecimal productOpenCost;
    private String productKey;
    private int productQuantity;

    // Последняя цена, при которой мы можем закрыть миссию
    private BigDecimal productCloseCost;
    private boolean expired;
    private int day;
    private int state;
    private int adsWatched = 0;

    /**
     * True means the mission profits when the price rises; false means it profits when the price
     * falls.
     */
    private boolean raise;
    private int period;

    public MissionOrder(){}

    public MissionOrder(boolean raise, int period, String productKey, BigDecimal productOpenCost, int productQuantity){
            this.raise = raise;
            this.period = period;
            this.productKey = productKey;
            this.productOpenCost = productOpenCost;

            // The close price starts equal to the open price, so profit reads zero until getTurn
            // supplies a market price.
            this.productCloseCost = new BigDecimal(productOpenCost.toString());
            this.productQuantity = productQuantity;
    }

    // Заканчивается ли миссия?
    public boolean isLastDay() {
            // With period 3, this is true from the third counted turn onward.
            return day >= period;
    }
    public int getPeriod() {
            return period;
    }
    // Какой текущий день миссии
    public int getDay() {
            return day;
    }

    // Вызывается, чтобы обработать действия игрока
    public void getTurn(BigDecimal productCloseCost) {
            // Если миссия активна, считаем дни
            if (state != 2) {
                    // The argument is the current market price per unit; it replaces the close
                    // price only while the mission is active.
                    this.productCloseCost = productCloseCost;
                    day++;
            }
    }

    // Просрочена ли миссия
    public void setExpired() {
            this.expired = true;
    }
    public boolean isExpired() {
            return expired;
    }

    public int getState() {
            return state;
    }

    public void setState(int state) {
            this.state = state;
    }

    // Продутие стоимости продукта (- / +)
    public boolean isToBuy() {
        return raise;
    }
    public void setRaise(boolean raise) {
        this.raise = raise;
    }
    // Получение ключа продукта
    public String getProductKey() {
            return productKey;
    }

    public BigDecimal getProductOpenCost() {
        return productOpenCost;
    }

    public int getProductQuantity() {
        return productQuantity;
    }

    // Получение цены покупки
    public BigDecimal getOrderOpenCost() {
        return getProductOpenCost().multiply(new BigDecimal(getProductQuantity()));
    }
    // Получение потенциальной цены закрытия работы
    public BigDecimal getOrderCloseCost() {
        return getProductCloseCost().multiply(new BigDecimal(getProductQuantity()));
    }
    // Получение потенциальной прибыли (если < 0, то это убыток)
    public BigDecimal getOrderProfit() {
        // Example: open 100, close 110 and quantity 3 give 30 when raise is true and -30 when it
        // is false.
        if (isToBuy()) {
            return getProductCloseCost().subtract(getProductOpenCost()).multiply(new BigDecimal(getProductQuantity()));
        }
        return getProductOpenCost().subtract(getProductCloseCost()).multiply(new BigDecimal(getProductQuantity()));
    }

    public void setProductCloseCost(BigDecimal productCloseCost) {
        this.productCloseCost = productCloseCost;
    }

    public BigDecimal getProductCloseCost() {
        return productCloseCost;
    }

    // Миссия выполнима?
    public boolean isSuccess() {

        // Only expiry is checked, not isLastDay, so an unexpired mission can report success on any
        // day.
        if (isExpired()) return false; // Если вышел срок, то миссия "провалена"



        // A rising bet needs the close price at least 2% above the open price, e.g. about 102 for
        // an open of 100; a falling bet needs it at most about 98.
        if (isToBuy()) {

            return getProductCloseCost().compareTo(getProductOpenCost().multiply(new BigDecimal(1.02f))) >= 0;
        } else {
            return getProductCloseCost().compareTo(getProductOpenCost().multiply(new BigDecimal(0.98f))) <= 0;
        }
    }

    public int getAdsWatched() {
        return adsWatched;
    }
    public void increaseAdsWatched() {
        // Capped at 3, though the bonus only distinguishes one view from two or more.
        if (adsWatched < 3) adsWatched++;
    }

    public BigDecimal getAdsBonusPercent(BigDecimal value, int adViews) {
        // After ads, positive values are multiplied by 3 or 5; zero and negative values keep half
        // or a tenth.
        if (adViews == 0) return BigDecimal.ZERO;
        if (value.compareTo(BigDecimal.ZERO) > 0) {
            if (adViews == 1) return new BigDecimal("2");
            return new BigDecimal("4");
        }
        if (adViews == 1) return new BigDecimal("-0.5");
        return new BigDecimal("-0.9");
    }

    @Override
    public BigDecimal getResultWithAdsBonus(BigDecimal value) {
        // Example: a profit of 30 with one ad gives 90; a loss of -30 with two ads gives -3.
        return value.multiply(BigDecimal.ONE.add(getAdsBonusPercent(value, adsWatched)));
    }
}
