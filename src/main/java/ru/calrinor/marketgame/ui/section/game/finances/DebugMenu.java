/*
 * Provides a scrollable popup of debug buttons that change game state directly. The buttons add
 * money, coins, bars and experience, spawn missions, reset promo counters and saved purchases,
 * grant purchases, open the daily bonus or offer popup, and change the daily bonus interval.
 * Everything is built in the constructor. Each listener calls into Logic or GameScreen and then
 * refreshes the display with either screen.update or the app's forceUpdateGUI. Some buttons close
 * the menu after acting; others leave it open so they can be pressed repeatedly.
 */
package ru.calrinor.marketgame.ui.section.game.finances;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.screen.GameScreen;
import ru.calrinor.marketgame.ui.section.game.info.BonusPopup;
import ru.calrinor.marketgame.ui.widget.small.Popup;

public class DebugMenu extends Popup {
    /**
     * The anonymous listeners below capture the constructor parameters, which shadow these fields
     * of the same names.
     */
    final Logic logic;
    final UIManager uiManager;
    final GameScreen screen;

    /**
     * A column of buttons inside the scroll pane; each button fills the row width and is padded
     * below.
     */
    private Table list;

    public DebugMenu(final Logic logic, final UIManager uiManager, final GameScreen screen) {
        // The title is fixed text rather than a localized string, and so are all the button
        // labels.
        super("DEBUG MENU", uiManager.getPopupStyle(), uiManager, screen.stage, uiManager.fill.RED_LIGHT);

        this.logic = logic;
        this.uiManager = uiManager;
        this.screen = screen;

        setCloseOnClick(false, true, false);

        list = new Table();
        ScrollPane scrollPane = uiManager.getScrollPane(list);
        // The scroll bars stay visible so that it is clear the list runs past the visible area.
        scrollPane.setFadeScrollBars(false);

        // The viewport is three quarters of the stage width and two thirds of its height; buttons
        // beyond that height are reached by scrolling.
        getContentTable().add(scrollPane).width(screen.stage.getWidth() * 3 / 4).height(screen.stage.getHeight() * 2 / 3).row();

        // The three money buttons differ only in amount. They refresh the screen but leave the
        // menu open, so an amount can be added several times in a row.
        TextButton addMoney1000 = uiManager.buttonManager.getCircleButton("1000", uiManager.fill.BACK_LIGHT, uiManager.fill.WHITE);
        addMoney1000.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                logic.debugAddMoney(1000);
                screen.update();
            }
        });
        list.add(addMoney1000).fillX().expandX().padBottom(uiManager.pad).row();
        TextButton addMoney10000 = uiManager.buttonManager.getCircleButton("10000", uiManager.fill.BACK_LIGHT, uiManager.fill.WHITE);
        addMoney10000.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                logic.debugAddMoney(10000);
                screen.update();
            }
        });
        list.add(addMoney10000).fillX().expandX().padBottom(uiManager.pad).row();
        TextButton addMoney10000000 = uiManager.buttonManager.getCircleButton("10000000", uiManager.fill.BACK_LIGHT, uiManager.fill.WHITE);
        addMoney10000000.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                logic.debugAddMoney(10000000);
                screen.update();
            }
        });
        list.add(addMoney10000000).fillX().expandX().padBottom(uiManager.pad).row();
        // Each of the four mission buttons adds one mission, refreshes the screen and then closes
        // the menu with the zoom animation. Two of them call Logic methods without the debug
        // prefix.
        TextButton addMissionOrder = uiManager.buttonManager.getCircleButton("Add mission Order", uiManager.fill.BACK_LIGHT, uiManager.fill.WHITE);
        addMissionOrder.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                logic.debugAddMissionOrder();
                screen.update();
                hide(ANIM.ZOOM);
            }
        });
        list.add(addMissionOrder).fillX().expandX().padBottom(uiManager.pad).row();
        TextButton addMissionInside = uiManager.buttonManager.getCircleButton("Add mission Inside", uiManager.fill.BACK_LIGHT, uiManager.fill.WHITE);
        addMissionInside.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                logic.addMissionInside();
                screen.update();
                hide(ANIM.ZOOM);
            }
        });
        list.add(addMissionInside).fillX().expandX().padBottom(uiManager.pad).row();
        TextButton addMissionInvesting = uiManager.buttonManager.getCircleButton("Add mission Investing", uiManager.fill.BACK_LIGHT, uiManager.fill.WHITE);
        addMissionInvesting.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                logic.debugAddMissionInvesting();
                screen.update();
                hide(ANIM.ZOOM);
            }
        });
        list.add(addMissionInvesting).fillX().expandX().padBottom(uiManager.pad).row();
        TextButton addMissionCoin = uiManager.buttonManager.getCircleButton("Add mission Coins", uiManager.fill.BACK_LIGHT, uiManager.fill.WHITE);
        addMissionCoin.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                logic.addMissionCoinsForMoney();
                screen.update();
                hide(ANIM.ZOOM);
            }
        });
        list.add(addMissionCoin).fillX().expandX().padBottom(uiManager.pad).row();

        // The reset and clear buttons only change Logic state and then close the menu; they do not
        // refresh the screen.
        TextButton resetAllPromo = uiManager.buttonManager.getCircleButton("reset all promo", uiManager.fill.BACK_LIGHT, uiManager.fill.WHITE);
        resetAllPromo.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                logic.promoCountersReset();
                hide(ANIM.ZOOM);
            }
        });
        list.add(resetAllPromo).fillX().expandX().padBottom(uiManager.pad).row();
        TextButton clearSavedPurchases = uiManager.buttonManager.getCircleButton("clear saved purchases", uiManager.fill.BACK_LIGHT, uiManager.fill.WHITE);
        clearSavedPurchases.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                logic.debugClearSavedPurchases();
                hide(ANIM.ZOOM);
            }
        });
        list.add(clearSavedPurchases).fillX().expandX().padBottom(uiManager.pad).row();
        // The purchase manager records the unlock first, and Logic re-reads purchases before the
        // forced GUI refresh, so the refresh sees the new state.
        TextButton unlockAll = uiManager.buttonManager.getCircleButton("unlock and no ads", uiManager.fill.BACK_LIGHT, uiManager.fill.WHITE);
        unlockAll.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                logic.getPurchaseManager().debugAddNoAdsAndUnlock();
                logic.updatePurchases();
                screen.app.forceUpdateGUI();
                hide(ANIM.ZOOM);
            }
        });
        list.add(unlockAll).fillX().expandX().padBottom(uiManager.pad).row();
        TextButton addExp = uiManager.buttonManager.getCircleButton("add exp", uiManager.fill.BACK_LIGHT, uiManager.fill.WHITE);
        addExp.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                logic.debugAddExp();
                screen.app.forceUpdateGUI();
                hide(ANIM.ZOOM);
            }
        });
        list.add(addExp).fillX().expandX().padBottom(uiManager.pad).row();
        // Bars and coins are added in steps of 100, and like the money buttons these keep the menu
        // open.
        TextButton addBars = uiManager.buttonManager.getCircleButton("add 100 bars", uiManager.fill.BACK_LIGHT, uiManager.fill.WHITE);
        addBars.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                logic.addBars(100);
                screen.app.forceUpdateGUI();
            }
        });
        list.add(addBars).fillX().expandX().padBottom(uiManager.pad).row();
        TextButton addCoins = uiManager.buttonManager.getCircleButton("Add 100 coins", uiManager.fill.BACK_LIGHT, uiManager.fill.WHITE);
        addCoins.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                logic.addCoins(100);
                screen.app.forceUpdateGUI();
            }
        });
        list.add(addCoins).fillX().expandX().padBottom(uiManager.pad).row();
        TextButton callBonus = uiManager.buttonManager.getCircleButton("Call daily bonus", uiManager.fill.BACK_LIGHT, uiManager.fill.WHITE);
        callBonus.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A fresh BonusPopup is created on each press, using the stage field visible from
                // Popup; this menu is hidden after the bonus popup is shown.
                BonusPopup popup = new BonusPopup(logic, uiManager, stage, screen);
                popup.show(ANIM.ZOOM);
                hide(ANIM.ZOOM);
            }
        });
        list.add(callBonus).fillX().expandX().padBottom(uiManager.pad).row();
        TextButton dailySec = uiManager.buttonManager.getCircleButton("set 20sec daily", uiManager.fill.BACK_LIGHT, uiManager.fill.WHITE);
        dailySec.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Both interval buttons store milliseconds, on the screen field and in the alarm
                // preferences under bonusTime. The flush writes the value at once. Here 20 * 1000
                // is 20000 ms, or 20 seconds.
                screen.bonusTime = 20 * 1000;
                screen.alarmPrefs.putLong("bonusTime", 20 * 1000).flush();
                hide(ANIM.ZOOM);
            }
        });
        list.add(dailySec).fillX().expandX().padBottom(uiManager.pad).row();
        TextButton daily3 = uiManager.buttonManager.getCircleButton("set 3h daily", uiManager.fill.BACK_LIGHT, uiManager.fill.WHITE);
        daily3.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // 3 * 3600 * 1000 is 10,800,000 ms. The product is computed as an int before it is
                // widened to long, so an hour count above 596 would overflow it.
                long time = 3 * 3600 * 1000;
                screen.bonusTime = time;
                screen.alarmPrefs.putLong("bonusTime", time).flush();
                hide(ANIM.ZOOM);
            }
        });
        list.add(daily3).fillX().expandX().padBottom(uiManager.pad).row();
        TextButton callOffer = uiManager.buttonManager.getCircleButton("New super offer", uiManager.fill.BACK_LIGHT, uiManager.fill.WHITE);
        callOffer.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Delegates to the screen to show its offer popup, then closes the menu.
                screen.showOfferPopup();
                hide(ANIM.ZOOM);
            }
        });
        list.add(callOffer).fillX().expandX().padBottom(uiManager.pad).row();
    }

}
