/*
 * Builds and shows the modal popups for a player's market missions, and handles their buttons and
 * the results of rewarded videos. The public entry point picks a builder from the mission's
 * runtime type. Each builder fills a two-column table whose rows and buttons depend on the mission
 * state (0, 1 or 2), whether it is the last day, how many ads were watched and the layout
 * direction. Button actions call into the game logic to start, finish or pay, then refresh the
 * screen. Video buttons pass this object as the ad callback, and onReward updates the mission and
 * asks the screen to show it again, which rebuilds the popup with the new figures.
 */
package ru.calrinor.marketgame.ui.section.game.missions;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.math.BigDecimal;

import ru.calrinor.marketgame.ads.InsideMissionAdsReq;
import ru.calrinor.marketgame.ads.InvestingMissionAdsReq;
import ru.calrinor.marketgame.ads.OrderMissionAdsReq;
import ru.calrinor.marketgame.ads.RewardedAdCallback;
import ru.calrinor.marketgame.ads.RewardedAdRequest;
import ru.calrinor.marketgame.logic.Evolution;
import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.logic.objects.mission.MarketMission;
import ru.calrinor.marketgame.logic.objects.mission.MissionCoinsForMoney;
import ru.calrinor.marketgame.logic.objects.mission.MissionInside;
import ru.calrinor.marketgame.logic.objects.mission.MissionInvesting;
import ru.calrinor.marketgame.logic.objects.mission.MissionOrder;
import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.screen.GameScreen;
import ru.calrinor.marketgame.ui.section.game.info.TransactionPopup;
import ru.calrinor.marketgame.ui.widget.small.MoneyLabel;
import ru.calrinor.marketgame.ui.widget.small.PercentLabel;
import ru.calrinor.marketgame.ui.widget.small.Popup;

/**
 * Serves as the RewardedAdCallback for every ad request built in this class, so reward handling
 * for inside, order and investing missions all arrives in onReward below.
 */
public class PopupMission implements RewardedAdCallback {

    /**
     * Supplies localized strings, label and button factories, fill colors, padding and screen size
     * to every builder. Nothing in this class builds widgets without it.
     */
    final UIManager uiManager;
    /**
     * Refreshed after each popup action and asked to reopen a mission after a reward. It also
     * gives access to the app's ad service and event logging through screen.app.
     */
    final GameScreen screen;
    /**
     * Every popup here is created on this stage. The reference is read from the screen once in the
     * constructor, so later popups use the stage the screen had at construction time.
     */
    final Stage stage;
    /**
     * Queried for money, order limits, bonuses, penalties and upgrade values, and changed by the
     * popup actions (start, finish, money operations, coins and bars).
     */
    final Logic logic;

    /**
     * Only stores its collaborators; nothing is built or shown until showPopupMission is called.
     */
    public PopupMission(Logic logic, UIManager uiManager, GameScreen screen) {
        this.logic = logic;
        this.uiManager = uiManager;
        this.screen = screen;
        this.stage = screen.stage;
    }

    /**
     * Checks the concrete types in a fixed order: order, investing, inside, then coins-for-money.
     * A mission of any other subtype shows nothing, and so does null, because instanceof is false
     * for null.
     */
    public void showPopupMission(final MarketMission mission) {
        if (mission instanceof MissionOrder) {
            showPopupMissionOrder((MissionOrder) mission);
        } else if (mission instanceof MissionInvesting) {
            showPopupMissionInvestment((MissionInvesting) mission);
        } else if (mission instanceof MissionInside) {
            showPopupMissionInside((MissionInside) mission);
        } else if (mission instanceof MissionCoinsForMoney) {
            showPopupMissionCoinsForMoney((MissionCoinsForMoney) mission);
        }
    }

    /**
     * Builds the order mission popup. State 0 offers buy or sell, state 1 shows the open position
     * with its profit so far, and state 2 shows the settled outcome. A video button for an ads
     * bonus and a button that explains bonus and penalty tiers are added after the state rows.
     */
    private void showPopupMissionOrder(final MissionOrder mission) {

        // The title joins the localized word for order with the localized product name. The
        // anonymous subclass receives the action object attached to whichever button the player
        // pressed.
        Popup popup = new Popup(uiManager.localeManager.get("order") + ": " +
                uiManager.localeManager.get(mission.getProductKey()), uiManager.getPopupStyle(), uiManager, stage,
                uiManager.fill.GREEN_LIGHT) {
            @Override
            protected void result(Object action) {
                // Buy and sell start the same mission. Only the direction flag differs: true for
                // buying, false for selling.
                if (action.equals("buy")) {
                    logic.startMissionOrder(mission, true);
                } else if (action.equals("sell")) {
                    logic.startMissionOrder(mission, false);
                } else if (action.equals("stop")) {
                    // Settles the mission and takes its payout. The popup is then built again for
                    // the same mission so the player sees its finished figures, and the payout
                    // popup is shown on top of it.
                    BigDecimal finishPayout = logic.finishMission(mission);
                    showPopupMissionOrder(mission);
                    screen.showMoneyPopup(finishPayout);
                }
                // Runs for every action, including any that matched none of the branches above.
                // The screen is refreshed before this popup zooms out. hide acts on this popup,
                // not on the one just reopened for the stop action.
                screen.update();
                hide(Popup.ANIM.ZOOM);
            }
        };

        // The mission popups all pass false as the first argument. The bonus/penalty popups
        // further down pass true.
        popup.setCloseOnClick(false, true, false);

        // Two columns throughout: a caption cell and a value cell per row. Headers, notices and
        // buttons span both columns with colspan(2).
        Table table = new Table();

        // States as the branches treat them: 0 offers to start, 1 is a running mission that can be
        // stopped, and 2 is finished, either expired or completed on some day.
        switch (mission.getState()) {
            case 0:
                // On its last day a mission that has not started can only be finished. The finish
                // button sends "stop", which goes through logic.finishMission.
                if (mission.isLastDay()) {
                    table.add(uiManager.getKeyLabel("lastDay", "bold-small-font", uiManager.fill.DOWN))
                            .colspan(2).padBottom(uiManager.pad).row();
                    popup.addButton(uiManager.localeManager.get("finishMission"), uiManager.fill.DOWN, "stop");
                } else {
                    // Money is checked before the order limit. The comparison uses <= 0, so money
                    // exactly equal to the cost still blocks. For example, available 100 against
                    // an open cost of 100 shows the not-enough-money notice and no buttons.
                    if (logic.getAvailableMoney().compareTo(mission.getOrderOpenCost()) <= 0) {
                        table.add(uiManager.getKeyLabel("notEnoughtMoney", "bold-small-font", uiManager.fill.DOWN)).colspan(2).padBottom(uiManager.pad).row();
                    } else if (logic.getOrders().size >= logic.getOrderMaxNum()) {
                        table.add(uiManager.getKeyLabel("reachedOrdersLimit", "bold-small-font", uiManager.fill.DOWN)).colspan(2).padBottom(uiManager.pad).row();
                    } else {
                        // Both directions are offered only when money exceeds the cost and an
                        // order slot is free. The two buttons differ only in their action string.
                        popup.addButton(uiManager.localeManager.get("toBuy"), uiManager.fill.UP, "buy");
                        popup.addButton(uiManager.localeManager.get("toSell"), uiManager.fill.DOWN, "sell");
                    }
                }

                // In right-to-left layouts the value cell is added first and aligned left, and the
                // caption second and aligned right, which mirrors the left-to-right branch below
                // row for row.
                if (uiManager.isRTL()) {
                    // Days left is period minus current day. With a period of 10 and day 7 the row
                    // shows 3.
                    table.add(uiManager.labelManager.getLabel(Integer.toString(mission.getPeriod() - mission.getDay()), "bold-small-font")).expandX().left();
                    table.add(uiManager.getKeyLabel("missionDays", "small-font", null)).expandX().right().row();

                    table.add(uiManager.labelManager.getMoneyLabel(mission.getOrderOpenCost(), "bold-small-font")).expandX().left();
                    table.add(uiManager.getKeyLabel("orderCost", "small-font", null)).expandX().right().row();

                    table.add(uiManager.labelManager.getLabel(Integer.toString(mission.getProductQuantity()), "bold-small-font")).expandX().left();
                    table.add(uiManager.getKeyLabel("productQuantity", "small-font", null)).expandX().right().row();

                    table.add(uiManager.labelManager.getMoneyLabel(mission.getProductOpenCost(), "bold-small-font")).expandX().left();
                    table.add(uiManager.getKeyLabel("productCost", "small-font", null)).expandX().right().row();

                    // On the last day the penalty for not taking the mission is shown. It is
                    // negated so the money label receives a negative amount.
                    if (mission.isLastDay()) {
                        table.add(uiManager.labelManager.getMoneyLabel(logic.getMissionPenalty(mission).negate(),
                                "bold-small-font").setColored()).expandX().left();
                        table.add(uiManager.getKeyLabel("penalty", "small-font", uiManager.fill.DOWN)).expandX().right().row();

                        // The ads rows appear only after at least one video. The base amount is
                        // the mission bonus if the mission currently counts as a success, and
                        // otherwise the negated penalty. The same base feeds both the percentage
                        // and the result.
                        if (mission.getAdsWatched() > 0) {
                            BigDecimal missionBonus;
                            if (mission.isSuccess()) {
                                missionBonus = logic.getMissionBonus(mission);
                            } else {
                                missionBonus = logic.getMissionPenalty(mission).negate();
                            }
                            Label bonusPercent = uiManager.labelManager.getLabel("", "bold-small-font");
                            // The ads percentage is a fraction scaled by 100. For 0.5 the scaled
                            // value is 5E+1 after stripTrailingZeros, and toPlainString turns it
                            // into "50", so the label reads "50%". For 0.125 it reads "12.5%".
                            bonusPercent.setText(mission
                                    .getAdsBonusPercent(missionBonus, mission.getAdsWatched())
                                    .scaleByPowerOfTen(2).stripTrailingZeros().toPlainString() + "%");
                            // The result is the base amount adjusted by the ads bonus. It uses the
                            // bigger font because it is the figure the player gets.
                            MoneyLabel result = uiManager.labelManager.getMoneyLabel(mission.getResultWithAdsBonus(missionBonus), "bold-medium-font");
                            result.setColored(true);
                            table.add(bonusPercent).expandX().left();
                            table.add(uiManager.getKeyLabel("bonus", "small-font", uiManager.fill.WHITE)).expandX().right().row();
                            table.add(result).expandX().left();
                            table.add(uiManager.getKeyLabel("result", "medium-font", uiManager.fill.WHITE)).expandX().right().row();
                        }
                    }
                } else {
                    // Left-to-right order: caption in the left cell, value right-aligned in the
                    // right cell, with the same rows and conditions as the branch above.
                    table.add(uiManager.getKeyLabel("missionDays", "small-font", null)).expandX().left();
                    table.add(uiManager.labelManager.getLabel(Integer.toString(mission.getPeriod() - mission.getDay()), "bold-small-font")).expandX().right().row();

                    table.add(uiManager.getKeyLabel("orderCost", "small-font", null)).expandX().left();
                    table.add(uiManager.labelManager.getMoneyLabel(mission.getOrderOpenCost(), "bold-small-font")).expandX().right().row();

                    table.add(uiManager.getKeyLabel("productQuantity", "small-font", null)).expandX().left();
                    table.add(uiManager.labelManager.getLabel(Integer.toString(mission.getProductQuantity()), "bold-small-font")).expandX().right().row();

                    table.add(uiManager.getKeyLabel("productCost", "small-font", null)).expandX().left();
                    table.add(uiManager.labelManager.getMoneyLabel(mission.getProductOpenCost(), "bold-small-font")).expandX().right().row();

                    if (mission.isLastDay()) {
                        table.add(uiManager.getKeyLabel("penalty", "small-font", uiManager.fill.DOWN)).expandX().left();
                        table.add(uiManager.labelManager.getMoneyLabel(logic.getMissionPenalty(mission).negate(),
                                "bold-small-font").setColored()).expandX().right().row();

                        // Same ads block as the right-to-left branch, with caption and value cells
                        // swapped.
                        if (mission.getAdsWatched() > 0) {
                            BigDecimal missionBonus;
                            if (mission.isSuccess()) {
                                missionBonus = logic.getMissionBonus(mission);
                            } else {
                                missionBonus = logic.getMissionPenalty(mission).negate();
                            }
                            // The label starts empty and gets its text from the formatted
                            // percentage on the next line.
                            Label bonusPercent = uiManager.labelManager.getLabel("", "bold-small-font");
                            bonusPercent.setText(mission
                                    .getAdsBonusPercent(missionBonus, mission.getAdsWatched())
                                    .scaleByPowerOfTen(2).stripTrailingZeros().toPlainString() + "%");
                            MoneyLabel result = uiManager.labelManager.getMoneyLabel(mission.getResultWithAdsBonus(missionBonus), "bold-medium-font");
                            result.setColored(true);
                            table.add(uiManager.getKeyLabel("bonus", "small-font", uiManager.fill.DOWN)).expandX().left();
                            table.add(bonusPercent).expandX().right().row();
                            table.add(uiManager.getKeyLabel("result", "medium-font", uiManager.fill.WHITE)).expandX().left();
                            table.add(result).expandX().right().row();
                        }
                    }
                }
                break;
            // A running order can always be stopped. The button reads finishMission on the last
            // day and closeOrder before it, but both send "stop".
            case 1:
                if (mission.isLastDay()) {
                    table.add(uiManager.getKeyLabel("lastDay", "bold-small-font", uiManager.fill.DOWN))
                            .colspan(2).padBottom(uiManager.pad).row();
                    popup.addButton(uiManager.localeManager.get("finishMission"), uiManager.fill.DOWN, "stop");
                } else {
                    popup.addButton(uiManager.localeManager.get("closeOrder"), uiManager.fill.DOWN, "stop");
                }
                // The generic title is replaced with the direction of the open order: orderBuy
                // when isToBuy is true, orderSell otherwise.
                popup.getTitleLabel().setText(uiManager.localeManager.get(mission.isToBuy() ? "orderBuy" : "orderSell"));
                // Running-order rows in right-to-left order: days left, order cost, quantity,
                // opening price, current price, profit, then reward or penalty.
                if (uiManager.isRTL()) {
                    table.add(uiManager.labelManager.getLabel(Integer.toString(mission.getPeriod() - mission.getDay()), "bold-small-font")).expandX().left();
                    table.add(uiManager.getKeyLabel("missionDays", "small-font", null)).expandX().right().row();

                    table.add(uiManager.labelManager.getMoneyLabel(mission.getOrderOpenCost(), "bold-small-font")).expandX().left();
                    table.add(uiManager.getKeyLabel("orderCost", "small-font", null)).expandX().right().row();

                    table.add(uiManager.labelManager.getLabel(Integer.toString(mission.getProductQuantity()), "bold-small-font")).expandX().left();
                    table.add(uiManager.getKeyLabel("productQuantity", "small-font", null)).expandX().right().row();

                    table.add(uiManager.labelManager.getMoneyLabel(mission.getProductOpenCost(), "bold-small-font")).expandX().left();
                    table.add(uiManager.getKeyLabel("productCost", "small-font", null)).expandX().right().row();

                    // The current product price sits next to the opening price so the player can
                    // compare them. Profit is computed by the logic rather than derived here.
                    table.add(uiManager.labelManager.getMoneyLabel(mission.getProductCloseCost(), "bold-small-font")).expandX().left();
                    table.add(uiManager.getKeyLabel("currentProductCost", "small-font", null)).expandX().right().row();

                    table.add(uiManager.labelManager.getMoneyLabel(
                            logic.getFinalMissionOrderProfit(mission), "bold-small-font").setColored()).
                            expandX().left();
                    table.add(uiManager.getKeyLabel("profit", "bold-small-font", null)).expandX().right().row();

                    // Success decides the outcome row. On success the bonus is shown as a reward,
                    // otherwise the negated penalty. These are the raw amounts without any ads
                    // adjustment.
                    if (mission.isSuccess()) {
                        table.add(uiManager.labelManager.getMoneyLabel(
                                logic.getMissionBonus(mission), "bold-small-font").setColored())
                                .expandX().left();
                        table.add(uiManager.getKeyLabel("reward", "small-font", uiManager.fill.UP))
                                .expandX().right().row();
                    } else {
                        table.add(uiManager.labelManager.getMoneyLabel(logic.getMissionPenalty(mission).negate(),
                                "bold-small-font").setColored()).expandX().left();
                        table.add(uiManager.getKeyLabel("penalty", "small-font", uiManager.fill.DOWN)).expandX().right().row();
                    }

                    // Unlike state 0, a running order shows the ads rows on any day once a video
                    // has been watched.
                    if (mission.getAdsWatched() > 0) {
                        BigDecimal missionBonus;
                        if (mission.isSuccess()) {
                            missionBonus = logic.getMissionBonus(mission);
                        } else {
                            missionBonus = logic.getMissionPenalty(mission).negate();
                        }
                        Label bonusPercent = uiManager.labelManager.getLabel("", "bold-small-font");
                        bonusPercent.setText(mission
                                .getAdsBonusPercent(missionBonus, mission.getAdsWatched())
                                .scaleByPowerOfTen(2).stripTrailingZeros().toPlainString() + "%");
                        MoneyLabel result = uiManager.labelManager.getMoneyLabel(mission.getResultWithAdsBonus(missionBonus), "bold-medium-font");
                        result.setColored(true);
                        table.add(bonusPercent).expandX().left();
                        table.add(uiManager.getKeyLabel("bonus", "small-font", uiManager.fill.WHITE)).expandX().right().row();
                        table.add(result).expandX().left();
                        table.add(uiManager.getKeyLabel("result", "medium-font", uiManager.fill.WHITE)).expandX().right().row();
                    }
                } else {
                    // Left-to-right version of the running-order rows, in the same order and under
                    // the same conditions.
                    table.add(uiManager.getKeyLabel("missionDays", "small-font", null)).expandX().left();
                    table.add(uiManager.labelManager.getLabel(Integer.toString(mission.getPeriod() - mission.getDay()), "bold-small-font")).expandX().right().row();

                    table.add(uiManager.getKeyLabel("orderCost", "small-font", null)).expandX().left();
                    table.add(uiManager.labelManager.getMoneyLabel(mission.getOrderOpenCost(), "bold-small-font")).expandX().right().row();

                    table.add(uiManager.getKeyLabel("productQuantity", "small-font", null)).expandX().left();
                    table.add(uiManager.labelManager.getLabel(Integer.toString(mission.getProductQuantity()), "bold-small-font")).expandX().right().row();

                    table.add(uiManager.getKeyLabel("productCost", "small-font", null)).expandX().left();
                    table.add(uiManager.labelManager.getMoneyLabel(mission.getProductOpenCost(), "bold-small-font")).expandX().right().row();

                    table.add(uiManager.getKeyLabel("currentProductCost", "small-font", null)).expandX().left();
                    table.add(uiManager.labelManager.getMoneyLabel(mission.getProductCloseCost(), "bold-small-font")).expandX().right().row();

                    table.add(uiManager.getKeyLabel("profit", "bold-small-font", null)).expandX().left();
                    table.add(uiManager.labelManager.getMoneyLabel(
                            logic.getFinalMissionOrderProfit(mission), "bold-small-font").setColored()).
                            expandX().right().row();

                    // The reward label uses the UP fill and the penalty label the DOWN fill,
                    // matching the buy and sell button colors.
                    if (mission.isSuccess()) {
                        table.add(uiManager.getKeyLabel("reward", "small-font", uiManager.fill.UP)).expandX().left();
                        table.add(uiManager.labelManager.getMoneyLabel(
                                logic.getMissionBonus(mission), "bold-small-font").setColored()).expandX().right().row();
                    } else {
                        table.add(uiManager.getKeyLabel("penalty", "small-font", uiManager.fill.DOWN)).expandX().left();
                        table.add(uiManager.labelManager.getMoneyLabel(logic.getMissionPenalty(mission).negate(),
                                "bold-small-font").setColored()).expandX().right().row();
                    }

                    // Ads rows for the left-to-right layout. The base amount is chosen the same
                    // way as in every other ads block in this method.
                    if (mission.getAdsWatched() > 0) {
                        BigDecimal missionBonus;
                        if (mission.isSuccess()) {
                            missionBonus = logic.getMissionBonus(mission);
                        } else {
                            missionBonus = logic.getMissionPenalty(mission).negate();
                        }
                        Label bonusPercent = uiManager.labelManager.getLabel("", "bold-small-font");
                        bonusPercent.setText(mission
                                .getAdsBonusPercent(missionBonus, mission.getAdsWatched())
                                .scaleByPowerOfTen(2).stripTrailingZeros().toPlainString() + "%");
                        MoneyLabel result = uiManager.labelManager.getMoneyLabel(mission.getResultWithAdsBonus(missionBonus), "bold-medium-font");
                        result.setColored(true);
                        table.add(uiManager.getKeyLabel("bonus", "small-font", uiManager.fill.WHITE)).expandX().left();
                        table.add(bonusPercent).expandX().right().row();
                        table.add(uiManager.getKeyLabel("result", "medium-font", uiManager.fill.WHITE)).expandX().left();
                        table.add(result).expandX().right().row();
                    }
                }
                break;
            // A finished order gets a header: the expired notice if it ran out, or the localized
            // finishedIn text filled with the day it finished and the full period.
            case 2:
                if (mission.isExpired()) {
                    table.add(uiManager.getKeyLabel("expired", "bold-small-font", uiManager.fill.DOWN))
                            .colspan(2).padBottom(uiManager.pad).row();
                } else {
                    table.add(uiManager.labelManager.getLabel(uiManager.localeManager.get("finishedIn",
                            mission.getDay(), mission.getPeriod()), "bold-small-font"))
                            .colspan(2).padBottom(uiManager.pad).row();
                }

                // The days-left row is left out here because the mission is over. The opening
                // figures are still listed.
                if (uiManager.isRTL()) {
                    table.add(uiManager.labelManager.getMoneyLabel(mission.getOrderOpenCost(), "bold-small-font")).expandX().left();
                    table.add(uiManager.getKeyLabel("orderCost", "small-font", null)).expandX().right().row();

                    table.add(uiManager.labelManager.getLabel(Integer.toString(mission.getProductQuantity()), "bold-small-font")).expandX().left();
                    table.add(uiManager.getKeyLabel("productQuantity", "small-font", null)).expandX().right().row();

                    table.add(uiManager.labelManager.getMoneyLabel(mission.getProductOpenCost(), "bold-small-font")).expandX().left();
                    table.add(uiManager.getKeyLabel("productCost", "small-font", null)).expandX().right().row();

                    // An expired order shows only the penalty, and it is passed through
                    // getResultWithAdsBonus, so any watched ads are already counted in the figure.
                    // State 1 shows the raw penalty plus separate ads rows instead.
                    if (mission.isExpired()) {
                        table.add(uiManager.labelManager.getMoneyLabel(
                                mission.getResultWithAdsBonus(logic.getMissionPenalty(mission).negate()),
                                "bold-small-font").setColored()).expandX().left();
                        table.add(uiManager.getKeyLabel("penalty", "bold-small-font", uiManager.fill.DOWN)).expandX().right().row();
                    } else {
                        // A completed order also shows the closing price and closing cost next to
                        // the opening ones, then profit and the ads-adjusted reward or penalty.
                        table.add(uiManager.labelManager.getMoneyLabel(mission.getProductCloseCost(), "bold-small-font")).expandX().left();
                        table.add(uiManager.getKeyLabel("closeOrderProductCost", "small-font", null)).expandX().right().row();

                        table.add(uiManager.labelManager.getMoneyLabel(mission.getOrderCloseCost(), "bold-small-font")).expandX().left();
                        table.add(uiManager.getKeyLabel("orderCloseCost", "small-font", null)).expandX().right().row();

                        table.add(uiManager.labelManager.getMoneyLabel(
                                logic.getFinalMissionOrderProfit(mission), "bold-small-font").setColored())
                                .expandX().left();
                        table.add(uiManager.getKeyLabel("profit", "bold-small-font", null)).expandX().right().row();

                        // Success picks the bonus, otherwise the negated penalty. Each is adjusted
                        // by the ads bonus before display.
                        if (mission.isSuccess()) {
                            table.add(uiManager.labelManager.getMoneyLabel(
                                    mission.getResultWithAdsBonus(logic.getMissionBonus(mission)),
                                    "bold-small-font").setColored()).expandX().left();
                            table.add(uiManager.getKeyLabel("reward", "bold-small-font", uiManager.fill.UP)).expandX().right().row();
                        } else {
                            table.add(uiManager.labelManager.getMoneyLabel(
                                    mission.getResultWithAdsBonus(logic.getMissionPenalty(mission).negate()),
                                    "bold-small-font").setColored()).expandX().left();
                            table.add(uiManager.getKeyLabel("penalty", "bold-small-font", uiManager.fill.DOWN)).expandX().right().row();
                        }
                    }

                } else {
                    // Left-to-right version of the finished-order rows: expired orders list only
                    // the penalty, completed ones the closing figures, profit and outcome.
                    table.add(uiManager.getKeyLabel("orderCost", "small-font", null)).expandX().left();
                    table.add(uiManager.labelManager.getMoneyLabel(mission.getOrderOpenCost(), "bold-small-font")).expandX().right().row();

                    table.add(uiManager.getKeyLabel("productQuantity", "small-font", null)).expandX().left();
                    table.add(uiManager.labelManager.getLabel(Integer.toString(mission.getProductQuantity()), "bold-small-font")).expandX().right().row();

                    table.add(uiManager.getKeyLabel("productCost", "small-font", null)).expandX().left();
                    table.add(uiManager.labelManager.getMoneyLabel(mission.getProductOpenCost(), "bold-small-font")).expandX().right().row();

                    // As in the right-to-left branch, the expired check comes first, so an expired
                    // order never shows closing prices.
                    if (mission.isExpired()) {
                        table.add(uiManager.getKeyLabel("penalty", "bold-small-font", uiManager.fill.DOWN)).expandX().left();
                        table.add(uiManager.labelManager.getMoneyLabel(
                                mission.getResultWithAdsBonus(logic.getMissionPenalty(mission).negate()),
                                "bold-small-font").setColored()).expandX().right().row();
                    } else {
                        table.add(uiManager.getKeyLabel("closeOrderProductCost", "small-font", null)).expandX().left();
                        table.add(uiManager.labelManager.getMoneyLabel(mission.getProductCloseCost(), "bold-small-font")).expandX().right().row();

                        table.add(uiManager.getKeyLabel("orderCloseCost", "small-font", null)).expandX().left();
                        table.add(uiManager.labelManager.getMoneyLabel(mission.getOrderCloseCost(), "bold-small-font")).expandX().right().row();

                        table.add(uiManager.getKeyLabel("profit", "bold-small-font", null)).expandX().left();
                        table.add(uiManager.labelManager.getMoneyLabel(
                                logic.getFinalMissionOrderProfit(mission), "bold-small-font").setColored())
                                .expandX().right().row();

                        if (mission.isSuccess()) {
                            table.add(uiManager.getKeyLabel("reward", "bold-small-font", uiManager.fill.UP)).expandX().left();
                            table.add(uiManager.labelManager.getMoneyLabel(
                                    mission.getResultWithAdsBonus(logic.getMissionBonus(mission)),
                                    "bold-small-font").setColored()).expandX().right().row();
                        } else {
                            table.add(uiManager.getKeyLabel("penalty", "bold-small-font", uiManager.fill.DOWN)).expandX().left();
                            table.add(uiManager.labelManager.getMoneyLabel(
                                    mission.getResultWithAdsBonus(logic.getMissionPenalty(mission).negate()),
                                    "bold-small-font").setColored()).expandX().right().row();
                        }
                    }
                }
                break;
        }

        // Offers a video only before the mission is finished and while fewer than 2 ads have been
        // watched. Case by case: state 0 qualifies only on its last day, state 1 on any day, and
        // state 2 never.
        if (mission.getState() != 2 && mission.getAdsWatched() < 2 &&
                (mission.getState() == 1 || (mission.isLastDay()))) {
            // The sign of this base chooses the button wording below: positive reads as a bonus,
            // zero or negative as a loss.
            BigDecimal missionBonus;
            if (mission.isSuccess()) {
                missionBonus = logic.getMissionBonus(mission);
            } else {
                missionBonus = logic.getMissionPenalty(mission).negate();
            }
            ImageTextButton videoBtn = uiManager.buttonManager.getImageCircleButton("", uiManager.fill.DOWN,
                    uiManager.fill.WHITE, "video");
            // The click hides this popup before the ad starts. The request carries the current ads
            // count, the mission id and this object as callback. The mission is updated and
            // reopened later in onReward.
            videoBtn.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    popup.hide(Popup.ANIM.ZOOM);
                    screen.app.ad.showRewarded(new InvestingMissionAdsReq(mission.getAdsWatched(),
                            logic.getMIssionId(mission), PopupMission.this));
                }
            });
            // The offered percentage is the one the next video would give, which is why adsWatched
            // + 1 is passed. abs drops the sign because the chosen key already says bonus or loss.
            // A base of -0.25 is shown as 25 with the loss wording.
            videoBtn.setText(uiManager.localeManager.get(
                    missionBonus.compareTo(BigDecimal.ZERO) > 0 ? "orderClosePlusBonus" : "orderCloseMinusLoss",
                    mission.getAdsBonusPercent(missionBonus, mission.getAdsWatched() + 1).abs().
                            scaleByPowerOfTen(2).stripTrailingZeros()));
            table.add(videoBtn).colspan(2).fill().expandX().padTop(uiManager.pad).row();
        }

        // Added in every state. It opens the tier explanation on top without closing this popup.
        TextButton bonusPenaltyBtn = uiManager.buttonManager.getCircleButton(uiManager.localeManager.get("bonusPenalty"),
                uiManager.fill.BACK_LIGHT, uiManager.fill.WHITE);
        bonusPenaltyBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showBonusPealtyPopup(mission);
            }
        });
        table.add(bonusPenaltyBtn).colspan(2).fill().expandX().padTop(uiManager.pad);

        // The content table takes four fifths of the screen width as given by
        // uiManager.screenWidth.
        popup.getContentTable().add(table).width(uiManager.screenWidth * 4 / 5).fill();

        popup.show(Popup.ANIM.ZOOM);
    }

    /**
     * Builds the investing mission popup. It follows the same state layout as the order popup, but
     * shows money figures and growth percentages instead of prices. Its ads block comes after the
     * switch and applies only on the last day.
     */
    private void showPopupMissionInvestment(final MissionInvesting mission) {

        // Declared final so the video button's click listener below can hide it.
        final Popup popup = new Popup(uiManager.localeManager.get("investing"), uiManager.getPopupStyle(), uiManager, stage,
                uiManager.fill.GREEN_LIGHT) {
            @Override
            protected void result(Object action) {
                // "start" takes up the investing mission. "stop" settles it, rebuilds this popup
                // for the finished mission and shows the payout, as in the order popup.
                if (action.equals("start")) {
                    logic.startMissionInvesting(mission);
                } else if (action.equals("stop")) {
                    BigDecimal finishPayout = logic.finishMission(mission);
                    showPopupMissionInvestment(mission);
                    screen.showMoneyPopup(finishPayout);
                }
                screen.update();
                hide(Popup.ANIM.ZOOM);
            }
        };

        popup.setCloseOnClick(false, true, false);

        Table table = new Table();

        // Same state meanings as for orders: 0 not taken, 1 running, 2 finished.
        switch (mission.getState()) {
            case 0:
                // Before it is taken, the mission offers takeInvesting on any day but its last. On
                // the last day only finishing is offered.
                if (mission.isLastDay()) {
                    table.add(uiManager.getKeyLabel("lastDay", "bold-small-font", uiManager.fill.DOWN))
                            .colspan(2).padBottom(uiManager.pad).row();
                    popup.addButton(uiManager.localeManager.get("finishMission"), uiManager.fill.DOWN, "stop");
                } else {
                    popup.addButton(uiManager.localeManager.get("takeInvesting"), uiManager.fill.UP, "start");
                }

                // Right-to-left rows for a mission that is not taken yet: days left and the
                // invested amount, plus the penalty on the last day.
                if (uiManager.isRTL()) {
                    table.add(uiManager.labelManager.getLabel(Integer.toString(mission.getPeriod() - mission.getDay()), "bold-small-font")).expandX().left();
                    table.add(uiManager.getKeyLabel("missionDays", "small-font", null)).expandX().right().row();

                    table.add(uiManager.labelManager.getMoneyLabel(mission.getInvesting(), "bold-small-font")).expandX().left();
                    table.add(uiManager.getKeyLabel("investingMoney", "small-font", null)).expandX().right().row();

                    if (mission.isLastDay()) {
                        table.add(uiManager.labelManager.getMoneyLabel(logic.getMissionPenalty(mission).negate(),
                                "bold-small-font").setColored()).expandX().left();
                        table.add(uiManager.getKeyLabel("penalty", "small-font", uiManager.fill.DOWN)).expandX().right().row();
                    }
                } else {
                    // Left-to-right version of the same rows.
                    table.add(uiManager.getKeyLabel("missionDays", "small-font", null)).expandX().left();
                    table.add(uiManager.labelManager.getLabel(Integer.toString(mission.getPeriod() - mission.getDay()), "bold-small-font")).expandX().right().row();

                    table.add(uiManager.getKeyLabel("investingMoney", "small-font", null)).expandX().left();
                    table.add(uiManager.labelManager.getMoneyLabel(mission.getInvesting(), "bold-small-font")).expandX().right().row();

                    // The last-day penalty row tells the player what finishing without taking the
                    // mission will cost. The amount is negated before display.
                    if (mission.isLastDay()) {
                        table.add(uiManager.getKeyLabel("penalty", "small-font", uiManager.fill.DOWN)).expandX().left();
                        table.add(uiManager.labelManager.getMoneyLabel(logic.getMissionPenalty(mission).negate(),
                                "bold-small-font").setColored()).expandX().right().row();
                    }
                }

                break;
            // A running investment has no action button before its last day. On the last day it
            // can be finished with "stop".
            case 1:
                if (mission.isLastDay()) {
                    table.add(uiManager.getKeyLabel("lastDay", "bold-small-font", uiManager.fill.DOWN))
                            .colspan(2).padBottom(uiManager.pad).row();
                    popup.addButton(uiManager.localeManager.get("finishMission"), uiManager.fill.DOWN, "stop");
                }
                if (uiManager.isRTL()) {
                    table.add(uiManager.labelManager.getLabel(Integer.toString(mission.getPeriod() - mission.getDay()), "bold-small-font")).expandX().left();
                    table.add(uiManager.getKeyLabel("missionDays", "small-font", null)).expandX().right().row();

                    table.add(uiManager.labelManager.getMoneyLabel(mission.getInvesting(), "bold-small-font")).expandX().left();
                    table.add(uiManager.getKeyLabel("investingMoney", "small-font", null)).expandX().right().row();

                    // Money before the mission next to current total funds, followed by the
                    // derived percentages.
                    table.add(uiManager.labelManager.getMoneyLabel(mission.getMoneyBefore(), "bold-small-font")).expandX().left();
                    table.add(uiManager.getKeyLabel("moneyBefore", "small-font", null)).expandX().right().row();

                    table.add(uiManager.labelManager.getMoneyLabel(logic.getTotalFunds(), "bold-small-font")).expandX().left();
                    table.add(uiManager.getKeyLabel("moneyCurrent", "small-font", null)).expandX().right().row();

                    // The investing part is a fraction shown as a percentage with two decimals.
                    // For example, 0.3 becomes 30.0 and reads as 30.00.
                    table.add(uiManager.labelManager.getPercentLabel(
                            mission.getInvestingPart().multiply(new BigDecimal(100)).floatValue(),
                            2, "bold-small-font")).expandX().left();
                    table.add(uiManager.getKeyLabel("investingPart", "small-font", null)).expandX().right().row();

                    // The growth factor is turned into a change percentage by multiplying by 100
                    // and subtracting 100. A factor of 1.07 gives 7, and 0.96 gives -4.
                    table.add(uiManager.labelManager.getPercentLabel(
                            mission.getInvestingPercent().multiply(new BigDecimal(100)).subtract(new BigDecimal(100)).floatValue(),
                            2, "bold-small-font")).expandX().left();
                    table.add(uiManager.getKeyLabel("investingPercent", "small-font", null)).expandX().right().row();

                    // Expiry is checked before success, so an expired investment shows the penalty
                    // even if its figures would count as a success.
                    if (mission.isExpired()) {
                        table.add(uiManager.labelManager.getMoneyLabel(
                                logic.getMissionPenalty(mission).negate(), "bold-small-font").setColored()).expandX().left();
                        table.add(uiManager.getKeyLabel("penalty", "bold-small-font", uiManager.fill.DOWN)).expandX().right().row();
                    } else if (mission.isSuccess()) {
                        table.add(uiManager.labelManager.getMoneyLabel(
                                logic.getMissionBonus(mission), "bold-small-font").setColored())
                                .expandX().left();
                        table.add(uiManager.getKeyLabel("reward", "small-font", uiManager.fill.UP))
                                .expandX().right().row();
                    } else {
                        table.add(uiManager.labelManager.getMoneyLabel(logic.getMissionPenalty(mission).negate(),
                                "bold-small-font").setColored()).expandX().left();
                        table.add(uiManager.getKeyLabel("penalty", "small-font", uiManager.fill.DOWN)).expandX().right().row();
                    }

                } else {
                    // Left-to-right version of the running-investment rows, in the same order and
                    // under the same outcome rules.
                    table.add(uiManager.getKeyLabel("missionDays", "small-font", null)).expandX().left();
                    table.add(uiManager.labelManager.getLabel(Integer.toString(mission.getPeriod() - mission.getDay()), "bold-small-font")).expandX().right().row();

                    table.add(uiManager.getKeyLabel("investingMoney", "small-font", null)).expandX().left();
                    table.add(uiManager.labelManager.getMoneyLabel(mission.getInvesting(), "bold-small-font")).expandX().right().row();

                    table.add(uiManager.getKeyLabel("moneyBefore", "small-font", null)).expandX().left();
                    table.add(uiManager.labelManager.getMoneyLabel(mission.getMoneyBefore(), "bold-small-font")).expandX().right().row();

                    table.add(uiManager.getKeyLabel("moneyCurrent", "small-font", null)).expandX().left();
                    table.add(uiManager.labelManager.getMoneyLabel(logic.getTotalFunds(), "bold-small-font")).expandX().right().row();

                    table.add(uiManager.getKeyLabel("investingPart", "small-font", null)).expandX().left();
                    table.add(uiManager.labelManager.getPercentLabel(
                            mission.getInvestingPart().multiply(new BigDecimal(100)).floatValue(), 2, "bold-small-font")).expandX().right().row();

                    table.add(uiManager.getKeyLabel("investingPercent", "small-font", null)).expandX().left();
                    table.add(uiManager.labelManager.getPercentLabel(
                            mission.getInvestingPercent().multiply(new BigDecimal(100)).subtract(new BigDecimal(100)).floatValue(), 2, "bold-small-font")).expandX().right().row();

                    // Outcome rows use the raw bonus or penalty here. Any ads adjustment appears
                    // only in the last-day block after the switch.
                    if (mission.isExpired()) {
                        table.add(uiManager.getKeyLabel("penalty", "bold-small-font", uiManager.fill.DOWN)).expandX().left();
                        table.add(uiManager.labelManager.getMoneyLabel(
                                logic.getMissionPenalty(mission).negate(), "bold-small-font").setColored()).expandX().right().row();
                    } else if (mission.isSuccess()) {
                        table.add(uiManager.getKeyLabel("reward", "small-font", uiManager.fill.UP)).expandX().left();
                        table.add(uiManager.labelManager.getMoneyLabel(
                                logic.getMissionBonus(mission), "bold-small-font").setColored()).expandX().right().row();
                    } else {
                        table.add(uiManager.getKeyLabel("penalty", "small-font", uiManager.fill.DOWN)).expandX().left();
                        table.add(uiManager.labelManager.getMoneyLabel(logic.getMissionPenalty(mission).negate(),
                                "bold-small-font").setColored()).expandX().right().row();
                    }
                }

                break;
            // A finished investment shows either the expired notice or finishedIn with the
            // finishing day and the period.
            case 2:
                if (mission.isExpired()) {
                    table.add(uiManager.getKeyLabel("expired", "bold-small-font", uiManager.fill.DOWN))
                            .colspan(2).padBottom(uiManager.pad).row();
                } else {
                    table.add(uiManager.labelManager.getLabel(uiManager.localeManager.get("finishedIn",
                            mission.getDay(), mission.getPeriod()), "bold-small-font"))
                            .colspan(2).padBottom(uiManager.pad).row();
                }

                // Right-to-left rows for a finished investment: the invested amount and its share
                // always, then either the penalty or the full outcome.
                if (uiManager.isRTL()) {
                    table.add(uiManager.labelManager.getMoneyLabel(mission.getInvesting(), "bold-small-font")).expandX().left();
                    table.add(uiManager.getKeyLabel("investingMoney", "small-font", null)).expandX().right().row();

                    table.add(uiManager.labelManager.getPercentLabel(
                            mission.getInvestingPart().multiply(new BigDecimal(100)).floatValue(), 2, "bold-small-font")).expandX().left();
                    table.add(uiManager.getKeyLabel("investingPart", "small-font", null)).expandX().right().row();

                    // Here the expired penalty is shown without the ads adjustment. The finished
                    // order popup passes its expired penalty through getResultWithAdsBonus.
                    if (mission.isExpired()) {
                        table.add(uiManager.labelManager.getMoneyLabel(
                                logic.getMissionPenalty(mission).negate(), "bold-small-font").setColored()).expandX().left();
                        table.add(uiManager.getKeyLabel("penalty", "bold-small-font", uiManager.fill.DOWN)).expandX().right().row();
                    } else {
                        table.add(uiManager.labelManager.getMoneyLabel(mission.getMoneyBefore(), "bold-small-font")).expandX().left();
                        table.add(uiManager.getKeyLabel("moneyBefore", "small-font", null)).expandX().right().row();


                        table.add(uiManager.labelManager.getPercentLabel(
                                mission.getInvestingPercent().multiply(new BigDecimal(100)).subtract(new BigDecimal(100)).floatValue(), 2, "bold-small-font")).expandX().left();
                        table.add(uiManager.getKeyLabel("investingPercent", "small-font", null)).expandX().right().row();

                        // A completed investment shows the reward or penalty adjusted by the ads
                        // bonus.
                        if (mission.isSuccess()) {
                            table.add(uiManager.labelManager.getMoneyLabel(
                                    mission.getResultWithAdsBonus(logic.getMissionBonus(mission)),
                                    "bold-small-font").setColored()).expandX().left();
                            table.add(uiManager.getKeyLabel("reward", "small-font", uiManager.fill.UP)).expandX().right().row();
                        } else {
                            table.add(uiManager.labelManager.getMoneyLabel(
                                    mission.getResultWithAdsBonus(logic.getMissionPenalty(mission).negate()),
                                    "bold-small-font").setColored()).expandX().left();
                            table.add(uiManager.getKeyLabel("penalty", "small-font", uiManager.fill.DOWN)).expandX().right().row();
                        }
                    }

                } else {
                    // Left-to-right version of the finished-investment rows.
                    table.add(uiManager.getKeyLabel("investingMoney", "small-font", null)).expandX().left();
                    table.add(uiManager.labelManager.getMoneyLabel(mission.getInvesting(), "bold-small-font")).expandX().right().row();

                    table.add(uiManager.getKeyLabel("investingPart", "small-font", null)).expandX().left();
                    table.add(uiManager.labelManager.getPercentLabel(
                            mission.getInvestingPart().multiply(new BigDecimal(100)).floatValue(), 2, "bold-small-font")).expandX().right().row();

                    if (mission.isExpired()) {
                        table.add(uiManager.getKeyLabel("penalty", "bold-small-font", uiManager.fill.DOWN)).expandX().left();
                        table.add(uiManager.labelManager.getMoneyLabel(
                                logic.getMissionPenalty(mission).negate(), "bold-small-font").setColored()).expandX().right().row();
                    } else {
                        table.add(uiManager.getKeyLabel("moneyBefore", "small-font", null)).expandX().left();
                        table.add(uiManager.labelManager.getMoneyLabel(mission.getMoneyBefore(), "bold-small-font")).expandX().right().row();

                        table.add(uiManager.getKeyLabel("investingPercent", "small-font", null)).expandX().left();
                        table.add(uiManager.labelManager.getPercentLabel(
                                mission.getInvestingPercent().multiply(new BigDecimal(100)).subtract(new BigDecimal(100)).floatValue(), 2, "bold-small-font")).expandX().right().row();

                        if (mission.isSuccess()) {
                            table.add(uiManager.getKeyLabel("reward", "small-font", uiManager.fill.UP)).expandX().left();
                            table.add(uiManager.labelManager.getMoneyLabel(
                                    mission.getResultWithAdsBonus(logic.getMissionBonus(mission)),
                                    "bold-small-font").setColored()).expandX().right().row();
                        } else {
                            table.add(uiManager.getKeyLabel("penalty", "small-font", uiManager.fill.DOWN)).expandX().left();
                            table.add(uiManager.labelManager.getMoneyLabel(
                                    mission.getResultWithAdsBonus(logic.getMissionPenalty(mission).negate()),
                                    "bold-small-font").setColored()).expandX().right().row();
                        }
                    }
                }

                break;
        }

        // Runs on the last day of a mission that is not finished, whether it is in state 0 or 1.
        // Before the last day a running investment gets no ads rows and no video button, unlike a
        // running order.
        if(mission.getState() != 2 && mission.isLastDay()) {
            // Bonus on success, otherwise the negated penalty. The same base drives the rows and
            // the button wording below.
            BigDecimal missionBonus;
            if (mission.isSuccess()) {
                missionBonus = logic.getMissionBonus(mission);
            } else {
                missionBonus = logic.getMissionPenalty(mission).negate();
            }
            Label bonusPercent = uiManager.labelManager.getLabel("", "bold-small-font");
            bonusPercent.setText(mission
                    .getAdsBonusPercent(missionBonus, mission.getAdsWatched())
                    .scaleByPowerOfTen(2).stripTrailingZeros().toPlainString() + "%");
            // The money label is created at zero and then set through updateValue to the
            // ads-adjusted result.
            MoneyLabel result = uiManager.labelManager.getMoneyLabel(BigDecimal.ZERO, "bold-medium-font");
            result.setColored(true);
            result.updateValue(mission.getResultWithAdsBonus(missionBonus));

            // The percentage and result are computed every time but added only after at least one
            // video.
            if (mission.getAdsWatched() > 0) {
                table.add(uiManager.getKeyLabel("bonus", "small-font", uiManager.fill.WHITE)).expandX().left();
                table.add(bonusPercent).expandX().right().row();
                table.add(uiManager.getKeyLabel("result", "medium-font", uiManager.fill.WHITE)).expandX().left();
                table.add(result).expandX().right().row();
            }

            // At most two videos per mission, the same limit the order popup applies.
            if (mission.getAdsWatched() < 2) {
                ImageTextButton videoBtn = uiManager.buttonManager.getImageCircleButton("", uiManager.fill.DOWN,
                        uiManager.fill.WHITE, "video");
                // Hides this popup, then requests a rewarded ad with the current ads count and
                // mission id. onReward increments the count and reopens the mission.
                videoBtn.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        popup.hide(Popup.ANIM.ZOOM);
                        screen.app.ad.showRewarded(new InvestingMissionAdsReq(mission.getAdsWatched(),
                                logic.getMIssionId(mission), PopupMission.this));
                    }
                });
                // Shows the percentage the next video would give, unsigned, with wording picked by
                // the sign of the base. This is the same rule as in the order popup.
                videoBtn.setText(uiManager.localeManager.get(
                        missionBonus.compareTo(BigDecimal.ZERO) > 0 ? "orderClosePlusBonus" : "orderCloseMinusLoss",
                        mission.getAdsBonusPercent(missionBonus, mission.getAdsWatched() + 1).abs().
                                scaleByPowerOfTen(2).stripTrailingZeros()));
                table.add(videoBtn).colspan(2).fill().expandX().padTop(uiManager.pad).row();
            }
        }

        // The tier explanation button is added in every state, after any ads rows.
        TextButton bonusPenaltyBtn = uiManager.buttonManager.getCircleButton(uiManager.localeManager.get("bonusPenalty"),
                uiManager.fill.BACK_LIGHT, uiManager.fill.WHITE);
        bonusPenaltyBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showBonusPealtyPopup(mission);
            }
        });
        table.add(bonusPenaltyBtn).colspan(2).fill().expandX().padTop(uiManager.pad);

        popup.getContentTable().add(table).width(uiManager.screenWidth * 4 / 5).fill();

        popup.show(Popup.ANIM.ZOOM);
    }

    /**
     * Builds the inside mission popup. The only action is watching a rewarded video: before the
     * mission starts, or for an extra bonus while it runs. The reward itself is granted in
     * onReward.
     */
    private void showPopupMissionInside(final MissionInside mission) {
        final Popup popup = new Popup(uiManager.localeManager.get("inside"), uiManager.getPopupStyle(), uiManager, stage,
                uiManager.fill.GREEN_LIGHT) {
            @Override
            protected void result(Object action) {
                // Any "start" press, from either button below, requests a rewarded ad with the
                // mission's current ad views. The popup closes in the same call, and the reward is
                // applied later through logic.getReward.
                if (action.equals("start")) {
                    screen.app.ad.showRewarded(new InsideMissionAdsReq(mission.getAdViews(),
                            logic.getMIssionId(mission), PopupMission.this));
                }
                // Runs for any action, so closing without "start" also refreshes the screen.
                screen.update();
                hide(Popup.ANIM.ZOOM);
            }
        };

        popup.setCloseOnClick(false, true, false);

        // All labels are prepared up front. Only some of them are added, depending on state, last
        // day and direction.
        Label startLabel = uiManager.getKeyLabel("insideStart", "bold-small-font", null);
        startLabel.setWrap(true);
        startLabel.setAlignment(Align.center);
        // The description key is the mission type's enum name with "_D" appended.
        Label typeLabel = uiManager.getKeyLabel(mission.getType().name() + "_D", "bold-small-font", uiManager.fill.DOWN);
        typeLabel.setWrap(true);
        Label warningLabel = uiManager.getKeyLabel("insideWarning", "small-font", uiManager.fill.DOWN);
        warningLabel.setWrap(true);
        warningLabel.setAlignment(Align.center);
        // The mission value is shown with no decimals, highlighted, and with an explicit plus sign
        // for positive values.
        PercentLabel percentLabel = uiManager.labelManager.getPercentLabel(mission.getValue(), 0, "bold-small-font");
        percentLabel.setHighlight();
        percentLabel.setShowPlus();

        Table table = new Table();

        // Right-to-left: the start notice appears only before the mission starts, then days left
        // with the value cell first.
        if (uiManager.isRTL()) {
            if (mission.getState() == 0) {
                table.add(startLabel).colspan(2).pad(uiManager.pad).fill().row();
            }
            table.add(uiManager.labelManager.getLabel(Integer.toString(mission.getPeriod() -
                    mission.getDay()), "bold-small-font")).expandX().left();
            table.add(uiManager.getKeyLabel("missionDays", "small-font", null)).expandX().right().row();

            // Type and value are shown only once the mission has started. The description takes 70
            // percent of the popup width so it can wrap next to the percentage.
            if (mission.getState() != 0) {
                table.add(percentLabel).expandX().left();
                table.add(typeLabel).expandX().right().width(Value.percentWidth(.7f, popup)).row();
            }
        } else {
            // Left-to-right version: start notice before the start, days left, then description
            // and value once started.
            if (mission.getState() == 0) {
                table.add(startLabel).colspan(2).pad(uiManager.pad).fill().row();
            }
            table.add(uiManager.getKeyLabel("missionDays", "small-font", null)).expandX().left();
            table.add(uiManager.labelManager.getLabel(Integer.toString(mission.getPeriod() -
                    mission.getDay()), "bold-small-font")).expandX().right().row();

            if (mission.getState() != 0) {
                table.add(typeLabel).expandX().left().width(Value.percentWidth(.7f, popup));
                table.add(percentLabel).expandX().right().row();
            }
        }

        // No button at all on the last day. Otherwise state 0 gets the info button, and state 1
        // gets a double-bonus button while fewer than 2 ad views are counted. Both send "start".
        if (!mission.isLastDay()) {
            if (mission.getState() == 0) {
                table.add(warningLabel).fill().expandX().pad(uiManager.pad).colspan(2);
                popup.addButton(uiManager.localeManager.get("insideInfo"), uiManager.fill.UP, "start");
            } else if (mission.getState() == 1 && mission.getAdViews() < 2) {
                table.add(warningLabel).fill().expandX().pad(uiManager.pad).colspan(2);
                popup.addButton(uiManager.localeManager.get("bonus") + " x2", uiManager.fill.UP, "start");
            }
        }

        // The content table takes four fifths of the screen width.
        popup.getContentTable().add(table).width(uiManager.screenWidth * 4 / 5).fill();

        popup.show(Popup.ANIM.ZOOM);
    }

    /**
     * Builds the popup that sells coins or gold bars for money. Accepting deducts the cost, adds
     * the goods, finishes the mission and shows a transaction summary.
     */
    private void showPopupMissionCoinsForMoney(final MissionCoinsForMoney mission) {
        final Popup popup = new Popup(uiManager.localeManager.get("coinsForMoney"), uiManager.getPopupStyle(), uiManager, stage,
                uiManager.fill.GREEN_LIGHT) {
            @Override
            protected void result(Object action) {
                // Only the accept action does anything. Any other result leaves the logic
                // untouched and does not hide the popup from here.
                if (action == "accept") {
                    // The cost is passed negated, so a cost of 500 becomes a money change of -500.
                    logic.doMoneyOperation(mission.getCost().negate());
                    // The builder collects the same deltas the logic just applied so the summary
                    // popup can show them.
                    TransactionPopup.Builder result = new TransactionPopup.Builder(uiManager, stage);
                    result.setMoneyDelta(mission.getCost().negate());
                    result.setPositive(true);
                    // The offer type decides whether the amount goes to coins or to bars. The
                    // matching delta is recorded for the summary.
                    switch (mission.getOfferType()) {
                        case COINS:
                            logic.addCoins(mission.getOfferAmt());
                            result.setCoinsDelta(mission.getOfferAmt());
                            break;
                        case GOLD_BARS:
                            logic.addBars(mission.getOfferAmt());
                            result.setBarsDelta(mission.getOfferAmt());
                            break;
                    }
                    // The mission is finished only after money and goods have changed. The screen
                    // is refreshed and this popup hidden before the summary appears.
                    logic.finishMission(mission);
                    screen.update();
                    hide(Popup.ANIM.ZOOM);
                    screen.app.resolver.logEvent("MyMission", "coinsForMoney");
                    new TransactionPopup(result).show(Popup.ANIM.ZOOM);
                }
            }
        };

        popup.setCloseOnClick(false, true, false);

        Table table = new Table();

        Label startLabel = uiManager.getKeyLabel("coinsForMoneyStart", "bold-small-font", null);
        startLabel.setWrap(true);
        startLabel.setAlignment(Align.center);

        // The intro text is shown only before the mission starts.
        if (mission.getState() == 0) {
            table.add(startLabel).colspan(2).pad(uiManager.pad).fill().row();
        }

        // The days-left row is mirrored for right-to-left layouts as in the other popups.
        if (uiManager.isRTL()) {
            table.add(uiManager.labelManager.getLabel(Integer.toString(mission.getPeriod() -
                    mission.getDay()), "bold-small-font")).expandX().left();
            table.add(uiManager.getKeyLabel("missionDays", "small-font", null)).expandX().right().row();
        } else {
            table.add(uiManager.getKeyLabel("missionDays", "small-font", null)).expandX().left();
            table.add(uiManager.labelManager.getLabel(Integer.toString(mission.getPeriod() -
                    mission.getDay()), "bold-small-font")).expandX().right().row();
        }

        // Skin drawable name for the icon: coin for coins, gold-ingot for gold bars.
        String offerDrawable = null;
        switch (mission.getOfferType()) {
            case COINS:
                offerDrawable = "coin";
                break;
            case GOLD_BARS:
                offerDrawable = "gold-ingot";
        }

        Table offerTable = new Table();
        // The icon is drawn at 1.25 times the header height so it matches the medium font of the
        // offer text.
        float h = uiManager.headHeight * 1.25f;
        offerTable.add(new Image(uiManager.skin.getDrawable(offerDrawable))).size(h);  // image
        // The offer line reads as icon, amount, the localized word for, and the price.
        offerTable.add(uiManager.labelManager.getLabel(" x" + mission.getOfferAmt() + " ", "bold-medium-font"));
        offerTable.add(uiManager.labelManager.getLabel(uiManager.localeManager.get("for") + " ", "medium-font"));
        offerTable.add(uiManager.labelManager.getMoneyLabel(mission.getCost(), "bold-medium-font"));
        offerTable.center();

        table.add(offerTable).colspan(2).pad(uiManager.pad).row();

        popup.getContentTable().add(table).width(uiManager.screenWidth * 4 / 5).fill();

        // The comparison is >= against the total money figure, so exact money is enough: 500
        // against a cost of 500 shows the buy button. Otherwise a red notice takes the button's
        // place in the button table.
        if (logic.getMoney().compareTo(mission.getCost()) >= 0) {
            popup.addButton(uiManager.localeManager.get("buy"), uiManager.fill.UP, "accept");
        } else {
            popup.getButtonTable().add(uiManager.labelManager.getLabel(uiManager.localeManager.get("notEnoughtMoney"),
                    "bold-medium-font", uiManager.fill.RED_LIGHT));
        }

        popup.show(Popup.ANIM.ZOOM);
    }

    /**
     * Only order and investing missions have tier explanations. Those are also the only builders
     * that add the button leading here.
     */
    private void showBonusPealtyPopup(final MarketMission mission) {
        if (mission instanceof MissionOrder) {
            showBonusPealtyOrderPopup((MissionOrder) mission);
        } else if (mission instanceof MissionInvesting) {
            showBonusPealtyInvestmentPopup((MissionInvesting) mission);
        }
    }

    /**
     * Shows the bonus tiers and the penalty for buy and sell orders, with price bounds computed
     * from this order's opening price. It has no actions and only informs.
     */
    private void showBonusPealtyOrderPopup(final MissionOrder order) {
        final Popup popup = new Popup(uiManager.localeManager.get("bonusPenalty"), uiManager.getPopupStyle(), uiManager, stage,
                uiManager.fill.RED_LIGHT);

        // The first argument is true here, unlike in the mission popups.
        popup.setCloseOnClick(true, true, false);

        Table table = new Table();

        // The bonus multiplier is the upgrade value plus 1, and ten times that with the big-bonus
        // purchase. With an upgrade value of 0.5 it is 1.5, and the tiers 25, 35 and 50 become 37,
        // 52 and 75 after the int cast truncates. With the purchase they become 375, 525 and 750.
        float evoModifier = logic.getEvoValue(Evolution.TYPE.MISSION_BONUS_PLUS) + 1f;
        if (logic.hasMissionBigBonus()) {
            evoModifier *= 10f;
        }

        // The penalty multiplier is the upgrade value plus 1, forced to 0 by the no-penalty
        // purchase. The base 5 then shows as 0.
        float evoPenaltyModifier = logic.getEvoValue(Evolution.TYPE.MISSION_PENALTY_MINUS) + 1f;
        if (logic.hasMissionNoPenalty()) {
            evoPenaltyModifier = 0f;
        }

        // Buy section. Bonus tiers rise with the price above the opening price, and the penalty
        // applies at or below the lowest bound.
        table.add(uiManager.getKeyLabel("orderBuy", "bold-small-font", null)).
                expandX().colspan(2).pad(uiManager.pad).row();
        table.add(uiManager.getKeyWrappedCenteredLabel("missionOrderBonus", "bold-small-font", uiManager.fill.UP)).
                expandX().colspan(2).pad(uiManager.pad).width(stage.getWidth() * 3 / 4).row();
        // Bounds are the opening price times a factor, rounded to two places half up. For an
        // opening price of 100 the buy tiers span 102.00 to 105.00, 105.00 to 110.00, and 110.00
        // and higher.
        table.add(uiManager.labelManager.getWrappedCenteredLabel(
                uiManager.localeManager.get("missionOrderPercentForCostToCost",
                        (int) (25f * evoModifier),
                        order.getProductOpenCost().multiply(new BigDecimal(1.02d)).setScale(2, BigDecimal.ROUND_HALF_UP),
                        order.getProductOpenCost().multiply(new BigDecimal(1.05d)).setScale(2, BigDecimal.ROUND_HALF_UP)),
                "small-font")).width(stage.getWidth() * 3 / 4).expandX().colspan(2).row();
        table.add(uiManager.labelManager.getWrappedCenteredLabel(
                uiManager.localeManager.get("missionOrderPercentForCostToCost",
                        (int) (35f * evoModifier),
                        order.getProductOpenCost().multiply(new BigDecimal(1.05d)).setScale(2, BigDecimal.ROUND_HALF_UP),
                        order.getProductOpenCost().multiply(new BigDecimal(1.1d)).setScale(2, BigDecimal.ROUND_HALF_UP)),
                "small-font")).width(stage.getWidth() * 3 / 4).expandX().colspan(2).row();
        table.add(uiManager.labelManager.getWrappedCenteredLabel(
                uiManager.localeManager.get("missionOrderPercentForCostAndHigher",
                        (int) (50f * evoModifier),
                        order.getProductOpenCost().multiply(new BigDecimal(1.1d)).setScale(2, BigDecimal.ROUND_HALF_UP)),
                "small-font")).width(stage.getWidth() * 3 / 4).expandX().colspan(2).row();
        table.add(uiManager.getKeyWrappedCenteredLabel("missionOrderPenalty", "bold-small-font", uiManager.fill.DOWN)).
                expandX().colspan(2).pad(uiManager.pad).width(stage.getWidth() * 3 / 4).row();
        // The buy penalty applies at 102 percent of the opening price or lower, or when the order
        // is rejected. For an opening price of 100 the bound is 102.00.
        table.add(uiManager.labelManager.getWrappedCenteredLabel(
                uiManager.localeManager.get("missionOrderPercentForCostAndLowerOrReject",
                        (int) (5f * evoPenaltyModifier),
                        order.getProductOpenCost().multiply(new BigDecimal(1.02d)).setScale(2, BigDecimal.ROUND_HALF_UP)),
                "small-font")).width(stage.getWidth() * 3 / 4).expandX().colspan(2).pad(uiManager.pad).row();

        // Sell section mirrors the buy section with factors below 1, so rewards grow as the price
        // falls.
        table.add(uiManager.getKeyLabel("orderSell", "bold-small-font", null)).
                expandX().colspan(2).pad(uiManager.pad).row();
        table.add(uiManager.getKeyWrappedCenteredLabel("missionOrderBonus", "bold-small-font", uiManager.fill.UP)).
                expandX().colspan(2).pad(uiManager.pad).width(stage.getWidth() * 3 / 4).row();
        // For an opening price of 100 the sell tiers span 98.00 to 95.00, 95.00 to 90.00, and
        // 90.00 and lower, with the same tier percentages as buying.
        table.add(uiManager.labelManager.getWrappedCenteredLabel(
                uiManager.localeManager.get("missionOrderPercentForCostToCost",
                        (int) (25f * evoModifier),
                        order.getProductOpenCost().multiply(new BigDecimal(0.98d)).setScale(2, BigDecimal.ROUND_HALF_UP),
                        order.getProductOpenCost().multiply(new BigDecimal(0.95d)).setScale(2, BigDecimal.ROUND_HALF_UP)),
                "small-font")).width(stage.getWidth() * 3 / 4).expandX().colspan(2).row();
        table.add(uiManager.labelManager.getWrappedCenteredLabel(
                uiManager.localeManager.get("missionOrderPercentForCostToCost",
                        (int) (35f * evoModifier),
                        order.getProductOpenCost().multiply(new BigDecimal(0.95d)).setScale(2, BigDecimal.ROUND_HALF_UP),
                        order.getProductOpenCost().multiply(new BigDecimal(0.9d)).setScale(2, BigDecimal.ROUND_HALF_UP)),
                "small-font")).width(stage.getWidth() * 3 / 4).expandX().colspan(2).row();
        table.add(uiManager.labelManager.getWrappedCenteredLabel(
                uiManager.localeManager.get("missionOrderPercentForCostAndLower",
                        (int) (50f * evoModifier),
                        order.getProductOpenCost().multiply(new BigDecimal(0.9d)).setScale(2, BigDecimal.ROUND_HALF_UP)),
                "small-font")).width(stage.getWidth() * 3 / 4).expandX().colspan(2).row();
        table.add(uiManager.getKeyWrappedCenteredLabel("missionOrderPenalty", "bold-small-font", uiManager.fill.DOWN)).
                expandX().colspan(2).pad(uiManager.pad).width(stage.getWidth() * 3 / 4).row();
        // The sell penalty applies at 98 percent of the opening price or higher, or on rejection.
        // For an opening price of 100 the bound is 98.00.
        table.add(uiManager.labelManager.getWrappedCenteredLabel(
                uiManager.localeManager.get("missionOrderPercentForCostAndHigherOrReject",
                        (int) (5f * evoPenaltyModifier),
                        order.getProductOpenCost().multiply(new BigDecimal(0.98d)).setScale(2, BigDecimal.ROUND_HALF_UP)),
                "small-font")).width(stage.getWidth() * 3 / 4).expandX().colspan(2).pad(uiManager.pad).row();

        // Lists the purchases already included in the multipliers above so the player can see why
        // the numbers differ from the base ones.
        if (logic.hasMissionBigBonus()) {
            table.add(uiManager.labelManager.getWrappedCenteredLabel(uiManager.localeManager.get("purchaseMissionBigBonus"),
                    "bold-small-font")).expandX().colspan(2).pad(uiManager.pad).row();
        }
        if (logic.hasMissionNoPenalty()) {
            table.add(uiManager.labelManager.getWrappedCenteredLabel(uiManager.localeManager.get("purchaseMissionNoPenalty"),
                    "bold-small-font")).expandX().colspan(2).pad(uiManager.pad).row();
        }

        // Sized from the stage width, while the mission popups use uiManager.screenWidth. The text
        // rows inside are three quarters of the stage width.
        popup.getContentTable().add(table).width(stage.getWidth() * 4 / 5).fill();

        popup.show(Popup.ANIM.ZOOM);
    }

    /**
     * Shows the investing bonus tiers and penalty. The profit thresholds are fixed percentages
     * rather than amounts derived from the mission.
     */
    private void showBonusPealtyInvestmentPopup(final MissionInvesting investing) {
        final Popup popup = new Popup(uiManager.localeManager.get("bonusPenalty"), uiManager.getPopupStyle(), uiManager, stage,
                uiManager.fill.RED_LIGHT);

        popup.setCloseOnClick(true, true, false);

        Table table = new Table();

        float evoModifier = logic.getEvoValue(Evolution.TYPE.MISSION_BONUS_PLUS) + 1f;
        if (logic.hasMissionBigBonus()) {
            evoModifier *= 10f;
        }

        float evoPenaltyModifier = logic.getEvoValue(Evolution.TYPE.MISSION_PENALTY_MINUS) + 1f;
        if (logic.hasMissionNoPenalty()) {
            evoPenaltyModifier = 0f;
        }
        table.add(uiManager.getKeyLabel("investing", "bold-small-font", null)).
                expandX().colspan(2).pad(uiManager.pad).row();
        table.add(uiManager.getKeyWrappedCenteredLabel("missionInvestingBonus", "bold-small-font", uiManager.fill.UP)).
                expandX().colspan(2).pad(uiManager.pad).width(stage.getWidth() * 3 / 4).row();
        // Thresholds 2, 5 and 10 percent profit carry the same 25, 35 and 50 base percentages and
        // the same multiplier rules as orders.
        table.add(uiManager.labelManager.getWrappedCenteredLabel(
                uiManager.localeManager.get("missionIncestionPercentForProfitToProfit",
                        (int) (25f * evoModifier),
                        2,
                        5),
                "small-font")).width(stage.getWidth() * 3 / 4).expandX().colspan(2).row();
        table.add(uiManager.labelManager.getWrappedCenteredLabel(
                uiManager.localeManager.get("missionIncestionPercentForProfitToProfit",
                        (int) (35f * evoModifier),
                        5,
                        10),
                "small-font")).width(stage.getWidth() * 3 / 4).expandX().colspan(2).row();
        table.add(uiManager.labelManager.getWrappedCenteredLabel(
                uiManager.localeManager.get("missionIncestionPercentForProfitOrHigher",
                        (int) (50f * evoModifier),
                        10),
                "small-font")).width(stage.getWidth() * 3 / 4).expandX().colspan(2).row();
        table.add(uiManager.getKeyWrappedCenteredLabel("missionInvestingPenalty", "bold-small-font", uiManager.fill.DOWN)).
                expandX().colspan(2).pad(uiManager.pad).width(stage.getWidth() * 3 / 4).row();
        // The penalty applies at 2 percent profit or lower, or on rejection, scaled by the penalty
        // multiplier.
        table.add(uiManager.labelManager.getWrappedCenteredLabel(
                uiManager.localeManager.get("missionIncestionPercentForProfitOrLowerOrReject",
                        (int) (5f * evoPenaltyModifier),
                        2),
                "small-font")).width(stage.getWidth() * 3 / 4).expandX().colspan(2).pad(uiManager.pad).row();
        // Notes for the purchases that changed the multipliers, as in the order popup.
        if (logic.hasMissionBigBonus()) {
            table.add(uiManager.labelManager.getWrappedCenteredLabel(uiManager.localeManager.get("purchaseMissionBigBonus"),
                    "bold-small-font")).expandX().colspan(2).pad(uiManager.pad).row();
        }
        if (logic.hasMissionNoPenalty()) {
            table.add(uiManager.labelManager.getWrappedCenteredLabel(uiManager.localeManager.get("purchaseMissionNoPenalty"),
                    "bold-small-font")).expandX().colspan(2).pad(uiManager.pad).row();
        }

        popup.getContentTable().add(table).width(stage.getWidth() * 4 / 5).fill();

        popup.show(Popup.ANIM.ZOOM);
    }

    /**
     * Called by the ad service after a rewarded video. The request's class decides the handling,
     * and each branch ends by asking the screen to show the mission again, which rebuilds its
     * popup.
     */
    @Override
    public void onReward(RewardedAdRequest request) {
        // Inside missions get their reward from the logic. The screen is refreshed before the
        // mission is reopened so the new totals are visible.
        if (request instanceof InsideMissionAdsReq) {
            InsideMissionAdsReq req = (InsideMissionAdsReq) request;
            logic.getReward(req.missionID);
            screen.update();
            screen.showMission(logic.getMissions().get(req.missionID));
        } else if (request instanceof InvestingMissionAdsReq) {
            // Both the order and the investing popups here create InvestingMissionAdsReq, so
            // videos for either mission type arrive in this branch. The count is increased only if
            // the id still maps to a mission, but showMission is called with the lookup result
            // either way.
            InvestingMissionAdsReq req = (InvestingMissionAdsReq) request;
            MarketMission mission = logic.getMissions().get(req.missionID);
            if(mission != null){
                mission.increaseAdsWatched();
            }
            screen.showMission(logic.getMissions().get(req.missionID));
        } else if (request instanceof OrderMissionAdsReq) {
            OrderMissionAdsReq req = (OrderMissionAdsReq) request;
            MarketMission mission = logic.getMissions().get(req.missionID);
            if(mission != null){
                mission.increaseAdsWatched();
            }
            screen.showMission(logic.getMissions().get(req.missionID));
        }
    }
}
