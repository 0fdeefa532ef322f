/*
 * Offers the purchase of either one coin or a batch of gold bars for a money cost that
 * Generator.generate derives from the player's current money. The generator picks the offer type,
 * amount, cost and an even period, then hands them to the constructor. After that, only getTurn
 * advances the day count, and it stops once the state is 2. isLastDay compares that count with the
 * period.
 */
package ru.calrinor.marketgame.logic.objects.mission;

import com.badlogic.gdx.math.MathUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

import ru.calrinor.marketgame.logic.Logic;

public class MissionCoinsForMoney implements MarketMission {

    public enum Type {
        COINS, GOLD_BARS
    }

    public static class Generator {

        private static final int MIN_PERIOD = 15;
        private static final int MAX_PERIOD = 25;

        private static final BigDecimal COIN_PRICE = BigDecimal.valueOf(10000);
        private static final BigDecimal COIN_PERCENTAGE = BigDecimal.valueOf(10);

        private static final BigDecimal BAR_PRICE = BigDecimal.valueOf(20);
        private static final BigDecimal BAR_PERCENTAGE = BigDecimal.valueOf(2);

        public static MissionCoinsForMoney generate(Logic logic) {
            int amt = 1;
            BigDecimal cost = BigDecimal.ZERO;
            int period = 0;
            // random(0, 5) is inclusive, so only 0 out of six values picks COINS: one chance in
            // six.
            int rand = MathUtils.random(0, 5);
            Type offerType;
            if (rand < 1) {
                offerType = Type.COINS;
            } else offerType = Type.GOLD_BARS;
            switch (offerType) {
                case COINS:
                    cost = calculateCost(logic,1,COIN_PRICE,COIN_PERCENTAGE);
                    break;
                case GOLD_BARS:
                    // Coins keep amount 1; bars use 15 to 20.
                    amt = MathUtils.random(15,20);
                    cost = calculateCost(logic, amt,BAR_PRICE,BAR_PERCENTAGE);
                    break;
            }
            // Doubling 15..25 gives an even period from 30 to 50.
            period = MathUtils.random(MIN_PERIOD, MAX_PERIOD) * 2;
            return new MissionCoinsForMoney(period,offerType,amt, cost);
        }

        private static BigDecimal calculateCost(Logic logic, int amt, BigDecimal basePrice, BigDecimal percents) {
            BigDecimal costBase = basePrice.multiply(BigDecimal.valueOf(amt));
            // Threshold where the percentage price equals the base price: for one coin 10000 * 100
            // / 10 = 100000; for 15 bars 300 * 100 / 2 = 15000. Below it, the base price is
            // returned.
            BigDecimal minMoney = costBase.multiply(BigDecimal.valueOf(100)).divide(percents,RoundingMode.FLOOR);
            BigDecimal costModified = costBase;
            if (logic.getMoney().compareTo(minMoney) >= 0) {
                // Example: money 250000 makes one coin cost 25000; money 20000 makes 15 bars cost
                // 20000 * 2 * 15 / 100 = 6000. FLOOR rounds down at the scale of the product.
                costModified = logic.getMoney().multiply(percents).multiply(BigDecimal.valueOf(amt)).divide(BigDecimal.valueOf(100),RoundingMode.FLOOR);
            }
            return costModified;
        }
    }



    private int adsWatched = 0;

    /**
     * 0, 1 or 2 as listed in MarketMission; 2 stops the day counter.
     */
    private int state = 0;
    private int daysFromStart = 0;
    private boolean expired = false;

    private int period = 0;
    private int offerAmt = 0;
    private MissionCoinsForMoney.Type offerType;
    private BigDecimal cost;

    public MissionCoinsForMoney(){}



    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    /**
     * Counts turns since creation; with period 30 this becomes true on the 30th counted turn.
     */
    public boolean isLastDay() {
        return daysFromStart >= period;
    }
    public boolean isExpired() {
        return expired;
    }
    public void setExpired() {
        this.expired = true;
    }
    public MissionCoinsForMoney(int period, MissionCoinsForMoney.Type offer, int offerAmt, BigDecimal cost) {
        this.period = period;
        this.offerType = offer;
        this.offerAmt = offerAmt;
        this.cost = cost;
    }


    public void getTurn(BigDecimal money) {
        if (state != 2) {
            daysFromStart++;
        }
    }
    public int getDay() {
        return daysFromStart;
    }
    public int getPeriod() {
        return period;
    }

    public Type getOfferType() {
        return offerType;
    }

    public int getOfferAmt() {
        return offerAmt;
    }

    public BigDecimal getCost() {
        return cost;
    }

    @Override
    public int getAdsWatched() { return 0;
    }
    public void increaseAdsWatched() {
    }

    @Override
    public BigDecimal getAdsBonusPercent(BigDecimal value, int adViews) {
        if (adViews == 0) return BigDecimal.ZERO;
        // Zero and negative values get the negative fractions; one view means 25%, two or more
        // mean 50%.
        if (value.compareTo(BigDecimal.ZERO) > 0) {
            if (adViews == 1) return new BigDecimal("0.25");
            return new BigDecimal("0.5");
        }
        if (adViews == 1) return new BigDecimal("-0.25");
        return new BigDecimal("-0.5");
    }

    @Override
    public BigDecimal getResultWithAdsBonus(BigDecimal value) {
        return value.multiply(BigDecimal.ONE.add(getAdsBonusPercent(value, adsWatched)));
    }

    @Override
    public boolean isSuccess() {
        return false;
    }
}
