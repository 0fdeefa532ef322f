/*
 * Shown when an existing order is closed. It displays the product and its profit, lets the player
 * watch rewarded ads that change the outcome, and closes the order through Logic when dismissed.
 * adsWatched and orderOutcomeMultiplier are the shared state. onReward raises the count,
 * recomputes the multiplier and calls updateInfo, which relabels the bonus button, adds bonus and
 * result rows the first time, and removes the button after two ads. result, reached from the close
 * button or the cross, copies the multiplier onto the order before closing it.
 */
package ru.calrinor.marketgame.ui.section.game.trade;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.math.BigDecimal;

import ru.calrinor.marketgame.ads.OrderCloseAdsReq;
import ru.calrinor.marketgame.ads.RewardedAdCallback;
import ru.calrinor.marketgame.ads.RewardedAdRequest;
import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.logic.objects.ProductOrder;
import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.screen.GameScreen;
import ru.calrinor.marketgame.ui.widget.small.MoneyLabel;
import ru.calrinor.marketgame.ui.widget.small.Popup;

public class ProductOrderClosePopup extends Popup implements RewardedAdCallback {


    private ProductOrder order;
    private Logic logic;
    private GameScreen screen;

    private final ImageTextButton bonusButton;

    /**
     * Copied onto the order on close. It stays ONE unless an ad reward changes it.
     */
    private BigDecimal orderOutcomeMultiplier = BigDecimal.ONE;
    /**
     * Counts completed rewarded ads. After it reaches 2, updateInfo removes the bonus button.
     */
    private int adsWatched = 0;

    private Label bonus;
    private MoneyLabel result;

    public ProductOrderClosePopup(ProductOrder order, final Logic logic, final GameScreen screen, UIManager uiManager, Stage stage) {
        super(uiManager.localeManager.get(order.getRaise() ? "orderBuy" : "orderSell"),
                uiManager.getPopupStyle(), uiManager, stage,
                order.getRaise() ? uiManager.fill.UP : uiManager.fill.DOWN);
        this.logic = logic;
        this.order = order;
        this.screen = screen;
        setCloseOnClick(false, true, true);
        // Replaces the cross's listeners so the cross calls result(null), which closes the order
        // just like the close button.
        cross.clearListeners();
        cross.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                result(null);
            }
        });

        // Minimum width of the header row: four fifths of the screen width minus four pads.
        int w = (int)(uiManager.screenWidth * 4f / 5f - uiManager.pad * 4);

        Table contentTable = getContentTable();

        Table t = new Table();
        t.add(uiManager.getProductIcon(order.getProductKey())).padRight(uiManager.pad);
        t.add(uiManager.labelManager.getLabel(uiManager.localeManager.get(order.getProductKey()),
                "bold-medium-font")).row();
        t.align(Align.center);
        contentTable.add(t).minWidth(w).colspan(2).padBottom(uiManager.pad * 2).row();

        Label profitLabel = uiManager.getKeyLabel("profit", "medium-font", uiManager.fill.WHITE);
        MoneyLabel profitMoney = uiManager.labelManager.getMoneyLabel(order.getProfit(), "bold-medium-font");
        profitMoney.setColored(true);

        contentTable.add(profitLabel).left();
        contentTable.add(profitMoney).right().row();

        contentTable.pad(uiManager.pad * 2);

        getButtonTable().padTop(uiManager.pad * 2);
        bonusButton = uiManager.buttonManager.getImageCircleButton("", uiManager.fill.DOWN, uiManager.fill.WHITE, "video");
        bonusButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Returns early while the button is disabled, which updateInfo sets when profit is
                // zero.
                if (bonusButton.isDisabled()) {return;}

                // Passes the current count and this popup as the RewardedAdCallback, whose
                // onReward applies the reward.
                screen.app.ad.showRewarded(new OrderCloseAdsReq(adsWatched, ProductOrderClosePopup.this));
            }
        });
        getButtonTable().add(bonusButton).padBottom(uiManager.pad).fillX().row();
        addButton(uiManager.localeManager.get("close"), uiManager.fill.BLUE_LIGHT, "close");

        updateInfo();

    }

    @Override
    protected void result(Object res) {
        // null comes from the cross and "close" from the close button, and both close the order.
        // Any other value only hides the popup.
        if (res == null || "close".equals(res)) {
            order.setProfitMultiplier(orderOutcomeMultiplier);

            BigDecimal money = logic.closeOrder(order);
            screen.update();
            screen.showEvents();
            screen.showMoneyPopup(money);

        }
        hide(ANIM.ZOOM);

    }

    private void updateInfo() { // and add info labels
        // After two ads the bonus button leaves the layout, and the popup is packed and re-centred
        // to close the gap.
        if (adsWatched >= 2) {
            bonusButton.remove();
            pack();
            centerOnStage();
        }

        boolean pack = false;

        // With zero profit every multiplier still gives zero, so the ad button is disabled.
        if (order.getProfit().compareTo(BigDecimal.ZERO) == 0) {
            bonusButton.setDisabled(true);
        } else {
            bonusButton.setDisabled(false);
        }

        boolean plus = order.getProfit().compareTo(BigDecimal.ZERO) > 0;

        // The button offers the percentage the next ad would give: 25 with no ads, then 50. abs()
        // drops the minus sign that a loss produces.
        String text = uiManager.localeManager.get(plus ? "orderClosePlusBonus" : "orderCloseMinusLoss",
                getOutcomeAdditionPercent(adsWatched + 1).abs());

        bonusButton.setText(text);

        // The bonus and result rows are added once, after the first ad. Packing happens only when
        // a row was actually added.
        if (adsWatched > 0) {
            Table contentTable = getContentTable();

            if (bonus == null) {
                Label bonusLabel = uiManager.getKeyLabel("bonus", "medium-font", uiManager.fill.WHITE);
                bonus = uiManager.labelManager.getLabel("", "bold-medium-font");

                contentTable.add(bonusLabel).left();
                contentTable.add(bonus).right().row();

                pack = true;
            }

            if (result == null) {
                Label resultLabel = uiManager.getKeyLabel("result", "medium-font", uiManager.fill.WHITE);
                result = uiManager.labelManager.getMoneyLabel(order.getProfit(), "bold-medium-font");
                result.setColored(true);

                contentTable.add(resultLabel).left();
                contentTable.add(result).right().row();

                pack = true;
            }

            if (pack) {
                pack();
                centerOnStage();
            }
        }

        if (bonus != null) {
            // The sign comes from the profit. For example, a loss after one ad shows "-25%", and a
            // gain after two shows "+50%".
            bonus.setText((plus ? "+" : "-") + getOutcomeAdditionPercent(adsWatched).abs().toPlainString() + "%");
        }

        if (result != null) {
            // Uses the same factor as orderOutcomeMultiplier. For example, profit 200 after two
            // ads becomes 200 × 1.5 = 300, and a loss of -80 after one ad becomes -80 × 0.75 =
            // -60.
            BigDecimal money = order.getProfit().multiply(BigDecimal.ONE.add(getOutcomeMultiplierAddition(adsWatched)));
            result.updateValue(money);
        }

    }

    @Override
    public void onReward(RewardedAdRequest req) {
        adsWatched++;

        // Rebuilt from the new count rather than multiplied, so the factor is 1.25 or 0.75 after
        // one ad and 1.5 or 0.5 after two.
        orderOutcomeMultiplier = getOutcomeMultiplierAddition(adsWatched).add(BigDecimal.ONE);

        updateInfo();
    }

    /**
     * Returns zero with no ads, ±0.25 with one and ±0.5 with two or more. The sign is positive
     * only for positive profit, so zero profit falls into the negative branch.
     */
    private BigDecimal getOutcomeMultiplierAddition(int adsWatched) {
        if (adsWatched == 0) {
            return BigDecimal.ZERO;
        }
        boolean plus = order.getProfit().compareTo(BigDecimal.ZERO) > 0;

        if (plus) {
            if (adsWatched == 1) {
                return new BigDecimal("0.25");
            } else {
                return new BigDecimal("0.5");
            }
        } else {
            if (adsWatched == 1) {
                return new BigDecimal("-0.25");
            } else {
                return new BigDecimal("-0.5");
            }
        }
    }

    /**
     * Turns the fraction into a percent without trailing zeros, e.g. 0.25 to 25 and -0.5 to -50 in
     * plain notation. The bonus label prints it with toPlainString.
     */
    private BigDecimal getOutcomeAdditionPercent(int adsWatched) {
        return getOutcomeMultiplierAddition(adsWatched)
                .scaleByPowerOfTen(2)
                .stripTrailingZeros();
    }
}
