package ru.calrinor.marketgame.logic.objects.mission;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MissionInvesting implements MarketMission {

    private BigDecimal investing;
    private BigDecimal moneyBefore;
    private BigDecimal moneyAfter;
    private int day;
    private int period;
    private int state;
    private int adsWatched = 0;

    private boolean expired;

    public MissionInvesting(){}

    public MissionInvesting(int period, BigDecimal investing) {
        this.period = period;
        this.investing = investing;
        this.state = 0;
        this.day = 0;
    }

    public boolean isLastDay() {
        return day >= period;
    }
    public int getPeriod() {
        return period;
    }

    public int getDay() {
        return day;
    }
    /**
     * Each counted turn overwrites moneyAfter with the given money, so results use the most recent
     * day.
     */
    public void getTurn(BigDecimal money) {
        // Если миссия активна, считаем дни
        if (state != 2) {
            day++;
            setMoneyAfter(money);
        }
    }

    public void setExpired() {
        this.expired = true;
    }
    public boolean isExpired() {
        return expired;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setMoneyBefore(BigDecimal money) {
        // Must be called before any total, part or percent is read, because moneyBefore is null
        // until then. Stores a separate BigDecimal built from the text form.
        this.moneyBefore = new BigDecimal(money.toString());
    }

    public void setMoneyAfter(BigDecimal money) {
        this.moneyAfter = new BigDecimal(money.toString());
    }

    public BigDecimal getInvesting() {
        return investing;
    }

    public int getState() {
        return state;
    }

    /**
     * Needs funds after to be at least about 1.02 times funds before. A mission still at state 0
     * on the last day fails whatever the growth.
     */
    public boolean isSuccess() {
        if (isExpired()) return false; // Если вышел срок, то миссия "провалена"
        if (isLastDay() && state == 0) return false; // Если вышел срок, и не было ненужных действий, то миссия "провалена"

        return this.getInvestingPercent().compareTo(new BigDecimal(1.02f)) >= 0;

    }
    public BigDecimal getTotalFundsBefore() {
        return moneyBefore.add(getInvesting());
    }
    public BigDecimal getTotalFundsAfter() {
        return moneyAfter.add(getInvesting());
    }
    public BigDecimal getMoneyBefore() {
        return moneyBefore;
    }

    public BigDecimal getMoneyAfter() {
        return moneyAfter;
    }

    /**
     * Example: money before 1000, investing 1000, money after 1400. The gain is 400, the part is
     * 0.5, so the profit is 200.
     */
    public BigDecimal getInvestingProfit() {
        // Получаем, на сколько в итоге выросли доходы
        BigDecimal investingProfit = getTotalFundsAfter().subtract(getTotalFundsBefore());
        //  Умножаем на то, какую часть составляют инвестиции от своего денежного фонда
        //  (например, если вложил 1000, а всего было 2000, то доход умножается на 0.5)
        investingProfit = investingProfit.multiply(getInvestingPart());
        return investingProfit;
    }
    public BigDecimal getInvestingPercent() {
        // Получаем процент выросших инвестиций. больше единицы - больше вклад. меньше единицы - меньше вклад
        BigDecimal percent = getTotalFundsAfter().divide(getTotalFundsBefore(),8, RoundingMode.HALF_UP);
        return percent;
    }
    public BigDecimal getInvestingPart() {
        // Получаем, какую часть составляют инвестиции от своего денежного фонда
        // Если эта сумма была отрицательной до старта миссии, мы считаем актив полностью свободным: тогда фонд инвестиций должен выступать активом в 100%
        if (moneyBefore.compareTo(new BigDecimal("0")) < 0) {
            return new BigDecimal("1");
        } else {
            BigDecimal part = getInvesting().divide(getTotalFundsBefore(),8,RoundingMode.HALF_UP);
            return part;
        }
    }



    public int getAdsWatched() {
        return adsWatched;
    }
    public void increaseAdsWatched() {
        // Capped at 2 views.
        if (adsWatched < 2) adsWatched++;
    }

    /**
     * A positive value is tripled with 1 view and multiplied by five with 2 views. A negative
     * value is halved with 1 view, and a tenth is kept with 2 views. So 100 becomes 300 or 500,
     * and -100 becomes -50 or -10.
     */
    public BigDecimal getAdsBonusPercent(BigDecimal value, int adViews) {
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
        return value.multiply(BigDecimal.ONE.add(getAdsBonusPercent(value, adsWatched)));
    }
}
