package ru.calrinor.marketgame.logic.objects.mission;

import java.math.BigDecimal;

public interface MarketMission {
    boolean isLastDay();
    boolean isExpired();
    void setExpired();
    int getPeriod();
    /**
     * Advances the mission by one day. Every implementation here stops counting once state is 2.
     */
    void getTurn(BigDecimal money);
    int getDay();
    int getState();
    void setState(int state);
    boolean isSuccess();
    // 0 - ничего не делал
    // 1 - получил от рекламы бонус, который может быть как и положительным, так и отрицательным
    // 2 - миссия выполнена

    BigDecimal getAdsBonusPercent(BigDecimal value, int adViews);

    BigDecimal getResultWithAdsBonus(BigDecimal value);
    int getAdsWatched();
    void increaseAdsWatched();
}
