/*
 * Builds and refreshes a libGDX scene2d popup that shows one product's price, price graph,
 * per-country production bars and trade actions. The constructor creates the reusable widgets
 * once. showPopupProductInfo builds a new Popup on every call and moves those shared widgets into
 * it, while update() refreshes the values for the current productKey, for example after a turn.
 * The left and right buttons and fling gestures call showPopupProductInfo again with the
 * neighbouring product keys. The graph texture is regenerated on each refresh, and the previous
 * one is disposed first. The open-order and option child popups hide this popup once they deliver
 * a result.
 */
package ru.calrinor.marketgame.ui.section.game.trade;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.Scaling;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.logic.objects.Product;
import ru.calrinor.marketgame.logic.objects.events.EventUnlockedProduct;
import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.screen.GameScreen;
import ru.calrinor.marketgame.ui.widget.ProgressBarTwoSegments;
import ru.calrinor.marketgame.ui.widget.small.IconButton;
import ru.calrinor.marketgame.ui.widget.small.MoneyLabel;
import ru.calrinor.marketgame.ui.widget.small.PercentLabel;
import ru.calrinor.marketgame.ui.widget.small.PeriodSwither;
import ru.calrinor.marketgame.ui.widget.small.Popup;

public class ProductInfoPopup {

    final Logic logic;
    final UIManager uiManager;
    final GameScreen screen;
    final Stage stage;
    final int width;
    final int height;
    final PeriodSwither periodSwither;
    /**
     * Per-country widgets keyed by country key. They are created lazily in updateProduction and
     * kept across products, so a country that appears for several products reuses the same label,
     * bar and percent label.
     */
    private ArrayMap<String, Label> countriesLabels;
    private ArrayMap<String, ProgressBarTwoSegments> countriesProgresBars;
    private ArrayMap<String, PercentLabel> countriesEffects;
    /**
     * cost and diff are reused by every shown popup. Only their values change through updateValue;
     * diff is coloured and shows a leading plus.
     */
    private MoneyLabel cost, diff;
    private Label noMoney, ordersLimit, sameOrder, sameOption;
    private Table iconTable, costs;
    private Image graphImage;
    private Table graphTable;
    private Table headProduction, production;
    private Popup popup;
    final ProductOpenOrderPopup productOpenOrderPopup;
    public final OptionPopup optionPopup;
    /**
     * productKey is the product on display and stays null until the first showPopupProductInfo,
     * which update() checks for. The left and right keys are null when logic reports no neighbour
     * in that direction.
     */
    private String productKey, leftProductKey, rightProductKey;
    private IconButton turn, left, right;
    private TextButton unlockProductButton;
    private ImageTextButton orderTrade;
    private ImageTextButton orderOption;

    /**
     * Graph texture from the last updateGraph call. Its texture is disposed before a new region
     * replaces it, so only one graph texture is alive at a time.
     */
    private TextureRegion region;
    /**
     * Coin price to force-unlock each product, keyed by the same product key used with logic. The
     * unlock button's label and its click handler both read it.
     */
    private static final Map<String, Integer> productUnlockCosts = new HashMap<>();

    private BoostProductionPopup boostProductionPopup;
    private ImageTextButton boostProduction;
    private Table warningsTable;

    static {
        // Prices rise in steps from 1 to 6 coins, with four products at each price.
        productUnlockCosts.put("rapeseed", 1);
        productUnlockCosts.put("wheat", 1);
        productUnlockCosts.put("coal", 1);
        productUnlockCosts.put("corn", 1);
        productUnlockCosts.put("oil", 2);
        productUnlockCosts.put("milk", 2);
        productUnlockCosts.put("soybeans", 2);
        productUnlockCosts.put("sugar", 2);
        productUnlockCosts.put("natural gas", 3);
        productUnlockCosts.put("zinc", 3);
        productUnlockCosts.put("cotton", 3);
        productUnlockCosts.put("palm oil", 3);
        productUnlockCosts.put("aluminium", 4);
        productUnlockCosts.put("lead", 4);
        productUnlockCosts.put("coffee", 4);
        productUnlockCosts.put("orange juice", 4);
        productUnlockCosts.put("copper", 5);
        productUnlockCosts.put("nickel", 5);
        productUnlockCosts.put("cocoa", 5);
        productUnlockCosts.put("beef", 5);
        productUnlockCosts.put("gold", 6);
        productUnlockCosts.put("silver", 6);
        productUnlockCosts.put("platinum", 6);
        productUnlockCosts.put("palladium", 6);
    }

    /**
     * Only builds widgets and listeners here; nothing is placed in a Popup until
     * showPopupProductInfo runs.
     */
    public ProductInfoPopup(final Logic logic, final UIManager uiManager, final GameScreen screen) {
        this.logic = logic;
        this.uiManager = uiManager;
        this.screen = screen;
        this.stage = screen.stage;

        // Example: with screenWidth 1000 and pad 10, width = 800 - 40 = 760, and height = 760 *
        // 0.4 - 40 = 264. The graph image uses this size, and so does the generated texture.
        width = (int) ((uiManager.screenWidth * 4f / 5) - (uiManager.pad * 4));
        height = (int) ((width * 2f / 5) - uiManager.pad * 4);

        // Changing the period redraws the graph for whatever productKey currently holds.
        periodSwither = new PeriodSwither(uiManager) {
            @Override
            public void onResult(int days) {
                updateGraph();
            }
        };

        countriesLabels = new ArrayMap<>();
        countriesProgresBars = new ArrayMap<>();
        countriesEffects = new ArrayMap<>();

        cost = uiManager.labelManager.getMoneyLabel(null, "bold-medium-font");
        diff = uiManager.labelManager.getMoneyLabel(null, "bold-medium-font");
        diff.setColored();
        diff.setShowPlus();

        noMoney = uiManager.getKeyWrappedCenteredLabel("notEnoughtMoney", "small-font", uiManager.fill.DOWN);
        ordersLimit = uiManager.getKeyWrappedCenteredLabel("reachedOrdersLimit", "small-font", uiManager.fill.DOWN);
        sameOrder = uiManager.getKeyWrappedCenteredLabel("orderSameProductRestriction", "small-font", uiManager.fill.DOWN);
        sameOption = uiManager.getKeyWrappedCenteredLabel("optionSameProductRestriction", "small-font", uiManager.fill.DOWN);

        iconTable = new Table();

        costs = new Table();
        costs.setBackground(uiManager.skin.newDrawable("rectangle", uiManager.fill.BACK_LIGHT));
        // Right-to-left layouts mirror the row to diff, icon, cost. Because of uniform(), both
        // money cells get equal width, which keeps the icon centred.
        if (uiManager.isRTL()) {
            costs.add(diff).expandX().uniform();
                costs.add(iconTable).size(uiManager.panelHeight / 2);
            costs.add(cost).expandX().uniform();
        } else {
            costs.add(cost).expandX().uniform();
                costs.add(iconTable).size(uiManager.panelHeight / 2);
            costs.add(diff).expandX().uniform();
        }
        graphImage = new Image();
        graphTable = new Table();
        graphTable.setBackground(uiManager.skin.newDrawable("rectangle", uiManager.fill.BACK_LIGHT));
        graphTable.add(periodSwither).pad(uiManager.pad).fill().expandX().row();
        graphTable.add(graphImage).width(width).height(height).padLeft(uiManager.pad).padRight(uiManager.pad).fill().expand().row();

        headProduction = new Table();
        headProduction.setBackground(uiManager.skin.newDrawable("rectangle", uiManager.fill.BLUE_DARK));
        Label good = uiManager.getLabel("", "bold-small-font", null);
        good.setText(uiManager.localeManager.get("production") + " / " + uiManager.localeManager.get("effect"));
        // For right-to-left layouts the text built just above is replaced with the reversed order
        // and a backslash separator.
        if (uiManager.isRTL()) {
            good.setText(uiManager.localeManager.get("effect") + " \\ " + uiManager.localeManager.get("production"));
        }
        headProduction.add(good).minHeight(uiManager.headHeight).expand();

        production = new Table();
        production.setBackground(uiManager.skin.newDrawable("rectangle", uiManager.fill.BACK_LIGHT));
        production.pad(uiManager.pad);

        // After the base result handling, the open-order popup also closes this product popup. The
        // null check covers a result arriving before any product popup was built.
        productOpenOrderPopup = new ProductOpenOrderPopup(uiManager.localeManager.get("openOrder"),
            uiManager.getPopupStyle(), logic, uiManager, screen) {
            @Override
            protected void result(Object object) {
                super.result(object);
                if (popup != null)
                    popup.hide(Popup.ANIM.ZOOM);
            }
        };

        // The option popup closes the product popup after its result in the same way.
        optionPopup = new OptionPopup(uiManager, logic, screen) {
            @Override
            protected void result(Object object) {
                super.result(object);
                if (popup != null)
                    popup.hide(Popup.ANIM.ZOOM);
            }
        };

        // This turn button mirrors the screen's own turn button. After screen.turn() it refreshes
        // this popup and then copies the disabled and highlight state from the screen button.
        turn = uiManager.buttonManager.getIconButton("turn");
        turn.setForTurn();
        turn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Before day 7, any running action on the button is cleared and its scale reset to
                // 1.
                if (logic.getDay() < 7) { // hardcode
                    turn.setScale(1f);
                    turn.clearActions();
                }
                screen.turn();
                update();
                turn.setDisabled(screen.buttons.turn.isDisabled());
                turn.highlight(screen.buttons.turn.highlight);
            }
        });

        // The current popup slides out to the right and the neighbour slides in with the same
        // animation. When there is no neighbour, showPopupProductInfo hides this button and makes
        // it untouchable.
        left = uiManager.buttonManager.getIconButton("caret-arrow-left");
        left.getImage().setColor(uiManager.fill.BLUE_LIGHT);
        left.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                left.setChecked(false);
                popup.hide(Popup.ANIM.RIGHT);
                showPopupProductInfo(leftProductKey, Popup.ANIM.RIGHT);
            }
        });

        // Mirror of the left button: the popup slides left and the right-hand neighbour is shown.
        right = uiManager.buttonManager.getIconButton("caret-arrow-right");
        right.getImage().setColor(uiManager.fill.BLUE_LIGHT);
        right.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                right.setChecked(false);
                popup.hide(Popup.ANIM.LEFT);
                showPopupProductInfo(rightProductKey, Popup.ANIM.LEFT);
            }
        });

        // "?" is a placeholder cost; showPopupProductInfo replaces the text with the real price
        // for locked products.
        unlockProductButton = uiManager.buttonManager.getCircleButton(uiManager.localeManager.get("unlock_for", "?"), uiManager.fill.BACK_LIGHT, uiManager.fill.WHITE);
        Image coinImage = new Image(uiManager.skin.getDrawable("coin")); // hardcode
        coinImage.setScaling(Scaling.fit);
        unlockProductButton.add(coinImage).size(uiManager.headHeight).pad(uiManager.pad);

        unlockProductButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The price is looked up for the product on display when clicked, not when the
                // button was built.
                int cost = productUnlockCosts.get(productKey);
                if (logic.getCoins() < cost) {
                    screen.showNotEnoughCoinsPopup();
                } else {
                    // On success the coins are deducted and the product unlocked. An analytics
                    // event named after the product is logged, and an EventUnlockedProduct marked
                    // as bought is queued. The popup then closes, the screen refreshes and the
                    // queued events are shown.
                    logic.addCoins(-cost);
                    logic.getProducts().get(productKey).unlock();
                    screen.app.resolver.logEvent("ForceUnlocked", "ForceUnlocked_" + productKey);
                    EventUnlockedProduct eventUnlockedProduct = new EventUnlockedProduct(logic.getDay(), productKey);
                    eventUnlockedProduct.isBought = true;
                    logic.eventsToShow.add(eventUnlockedProduct);
                    popup.hide(Popup.ANIM.ZOOM);
                    screen.update();
                    screen.showEvents();
                }

            }
        });

        orderTrade = uiManager.buttonManager.getImageColoredCircleButton(uiManager.localeManager.get("orderTrade"), uiManager.fill.BACK_LIGHT, uiManager.fill.DOWN, "orderTrade", uiManager.fill.WHITE);
        orderTrade.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // If an order for this product already exists, the screen jumps to it and the
                // popup closes. Otherwise the open-order popup is shown on top, and this popup
                // stays open.
                if (logic.hasOrdersWithProduct(productKey)) {
                    screen.showOrder(productKey);
                    popup.hide(Popup.ANIM.ZOOM);
                } else {
                    showPopupOpenOrder(productKey);
                }
            }
        });

        orderOption = uiManager.buttonManager.getImageColoredCircleButton(uiManager.localeManager.get("orderOption"), uiManager.fill.BACK_LIGHT, uiManager.fill.DOWN, "orderOption", uiManager.fill.WHITE);
        orderOption.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showOption(productKey);
            }
        });

        // The boost popup is created once and refilled with the current productKey on every click.
        boostProductionPopup = new BoostProductionPopup(uiManager, logic, screen);
        boostProduction = uiManager.buttonManager.getImageColoredCircleButton(uiManager.localeManager.get("boostProductionTitle"), uiManager.fill.BACK_LIGHT, uiManager.fill.YELOW_LIGHT, "gold-ingot", uiManager.fill.WHITE);
        boostProduction.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                boostProductionPopup.update(productKey);
                boostProductionPopup.show(Popup.ANIM.ZOOM);
            }
        });

        // Holds at most one warning label, chosen by updateWarningsAndButtons.
        warningsTable = new Table();
    }

    /**
     * key is a country; the product is always the productKey field. The boost value is scaled by
     * 0.1, so a boost of 5 draws as a 0.5 bonus segment.
     */
    private void updateProduction(String key) {
        float force = (float) logic.getProducts().get(productKey).getForce(key);
        float boost = logic.getProducts().get(productKey).getBoostValue(key, true) * 0.1f;
        if (countriesLabels.containsKey(key)) {
            ProgressBarTwoSegments bar = countriesProgresBars.get(key);
            // Existing bars jump to 0 with no animation, then animate to the new force over a
            // random 0.2 to 1 seconds. This makes the bars regrow with staggered timing on every
            // refresh.
            bar.setAnimateDuration(0f);
            bar.setValue(0f);
            bar.setAnimateDuration(MathUtils.random(0.2f, 1f));
            bar.setValue(force);
            bar.setBonus(boost);

            PercentLabel percentLabel = countriesEffects.get(key);
            percentLabel.updateValue(logic.getDeltaForceVisualPercent(key, productKey));

        } else {
            // First time this country is seen, so its widgets are built with the final values
            // directly and with no regrow animation.
            Label label = uiManager.getKeyLabel(key, "small-font", uiManager.fill.BLUE_LIGHT);
            countriesLabels.put(key, label);

            ProgressBarTwoSegments bar = uiManager.getProgressBarTwoSegments(uiManager.fill.BACK_DARK, uiManager.fill.BLUE_LIGHT, uiManager.fill.YELOW_LIGHT, 0);
            bar.setValue(force);
            bar.setBonus(boost);

            countriesProgresBars.put(key, bar);

            PercentLabel percentLabel = uiManager.labelManager.getPercentLabel(logic.getDeltaForceVisualPercent(key, productKey), 2, "small-font");
            percentLabel.setShowPlus();
            percentLabel.setHighlight();
            countriesEffects.put(key, percentLabel);
        }
    }

    /**
     * Stores the shown product and its neighbours before anything else, because the listeners and
     * helper methods read these fields. A fresh Popup is created on each call. Adding the shared
     * widgets to its tables removes them from any previous popup, since a scene2d actor has only
     * one parent.
     */
    public void showPopupProductInfo(String key, Popup.ANIM anim) {
        productKey = key;
        leftProductKey = logic.getNextProductKey(key, false);
        rightProductKey = logic.getNextProductKey(key, true);

        popup = new Popup(uiManager.localeManager.get(key), uiManager.getPopupStyle(), uiManager, screen.stage, uiManager.fill.GREEN_LIGHT);
        popup.setCloseOnClick(false, true, false);
        // A fling with positive horizontal velocity (a swipe to the right) opens the left
        // neighbour, and a negative one opens the right neighbour. A fling toward a missing
        // neighbour does nothing.
        popup.getContentTable().addListener(new ActorGestureListener() {
            @Override
            public void fling(InputEvent event, float velocityX, float velocityY, int button) {
                if (velocityX > 0 && leftProductKey != null) {
                    popup.hide(Popup.ANIM.RIGHT);
                    showPopupProductInfo(leftProductKey, Popup.ANIM.RIGHT);
                } else if (velocityX < 0 && rightProductKey != null) {
                    popup.hide(Popup.ANIM.LEFT);
                    showPopupProductInfo(rightProductKey, Popup.ANIM.LEFT);
                }
            }
        });

        cost.updateValue(logic.getProducts().get(key).getCost());
        diff.updateValue(logic.getProducts().get(key).getDiff());

        // Cleared first so that only one product icon sits between the prices.
        iconTable.clear();
        iconTable.add(uiManager.getProductIcon(key));

        updateGraph();

        // Rows are rebuilt from scratch for each country of the product, four cells per row.
        // Right-to-left layouts reverse the column order so the flag ends up on the right.
        production.clear();
        for (int i = 0; i < logic.getProducts().get(key).getCountries().size; i++) {
            String country = logic.getProducts().get(key).getCountries().get(i);

            updateProduction(country);

            if (uiManager.isRTL()) {

                production.add(countriesEffects.get(country)).right();
                production.add(countriesProgresBars.get(country)).fill().expandX().padLeft(uiManager.pad).padRight(uiManager.pad);
                production.add(countriesLabels.get(country)).right();
                production.add(uiManager.getCountryIcon(country)).height(uiManager.headHeight / 2).width(uiManager.headHeight).padLeft(uiManager.padMin).right().row();
            } else {
                production.add(uiManager.getCountryIcon(country)).height(uiManager.headHeight / 2).width(uiManager.headHeight).padRight(uiManager.padMin).left();
                production.add(countriesLabels.get(country)).left();
                production.add(countriesProgresBars.get(country)).fill().expandX().padLeft(uiManager.pad).padRight(uiManager.pad);
                production.add(countriesEffects.get(country)).left().row();
            }
        }

        popup.getContentTable().add(costs).fill().expandX().padBottom(uiManager.padMin).row();
        popup.getContentTable().add(graphTable).fill().expandX().padBottom(uiManager.padMin).row();
        // Locked products show the unlock condition and the buy button in place of the production
        // table, the boost button and the warnings.
        if (!logic.productUnlocked(key)) {
            Table lockedTable = new Table();
            lockedTable.add(uiManager.getKeyLabel("locked", "bold-small-font", uiManager.fill.DOWN)).row();
            Label unlockCondition = uiManager.labelManager.getWrappedCenteredLabel(uiManager.localeManager.get("unlockCondition") + ": " + uiManager.localeManager.get(key + "UnlockCondition"), "small-font");
            lockedTable.add(unlockCondition).width(stage.getWidth() / 2).row();
            // Puts the real coin price from productUnlockCosts into the button text.
            unlockProductButton.setText(uiManager.localeManager.get("unlock_for", productUnlockCosts.get(key)));
            lockedTable.add(unlockProductButton).padTop(uiManager.pad).row();

            popup.getContentTable().add(lockedTable).pad(uiManager.pad).fill().expandX().row();
        } else {
            popup.getContentTable().add(headProduction).fill().expandX().padBottom(uiManager.padMin).row();
            popup.getContentTable().add(production).fill().expandX().row();
            popup.getContentTable().add(boostProduction).fill().expandX().padTop(uiManager.pad).row();
            popup.getContentTable().add(warningsTable).fill().expandX().row();
        }

        // A missing neighbour hides its arrow and also makes it untouchable, so an invisible
        // button cannot be clicked.
        left.setVisible(leftProductKey != null);
        left.setTouchable(leftProductKey != null ? Touchable.enabled : Touchable.disabled);
        right.setVisible(rightProductKey != null);
        right.setTouchable(rightProductKey != null ? Touchable.enabled : Touchable.disabled);

        popup.addHelp(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.showHelpPopup("Product");
            }
        });

        // Starts a new row below the content for the navigation and turn controls.
        popup.row();

        Table controlTable = new Table();
        controlTable.add(left).height(uiManager.panelHeight * 2f / 3).fill().padRight(uiManager.pad);
        controlTable.add(turn).height(uiManager.panelHeight * 2f / 3).fill().expandX();
        controlTable.add(right).height(uiManager.panelHeight * 2f / 3).fill().padLeft(uiManager.pad);
        popup.add(controlTable).padBottom(uiManager.pad).padLeft(uiManager.pad).padRight(uiManager.pad).fill().expandX();
        // Syncs the state of the screen's turn button each time the popup opens.
        turn.setDisabled(screen.buttons.turn.isDisabled());
        turn.highlight(screen.buttons.turn.highlight);

        // Chooses the warning and action buttons, and packs the popup, before it is shown.
        updateWarningsAndButtons();

        popup.show(anim);
    }

    /**
     * Rebuilds the warning and the button row from current game state. For an unlocked product the
     * checks run in order: an existing order wins, then an existing option, then the order-count
     * limit, then affordability. Example: no order or option for this product, 3 of 5 orders used,
     * and getOrderMaxSize returns 0 gives the no-money warning and no buttons. A locked product
     * gets neither warnings nor buttons.
     */
    private void updateWarningsAndButtons() {
        warningsTable.clear();
        popup.getButtonTable().clear();
        // On day 2 the trade button is animated; on any other day the animation is removed and the
        // scale reset.
        if (logic.getDay() == 2) { // hardcode
            popup.addAnimationToButton(orderTrade);
        } else {
            orderTrade.clearActions();
            orderTrade.setScale(1.0f);
        }
        if (logic.productUnlocked(productKey)) {
            if (logic.hasOrdersWithProduct(productKey)) {
                warningsTable.add(sameOrder).padTop(uiManager.pad).fill().expandX().row();
                // With an order already open, only the trade button is offered; its click jumps to
                // that order.
                popup.getButtonTable().add(orderTrade).fill().expandX();
            } else if (logic.hasOptionsWithProduct(productKey)) {
                warningsTable.add(sameOption).padTop(uiManager.pad).fill().expandX().row();
                popup.getButtonTable().add(orderOption).fill().expandX();
            } else if (logic.getOrders().size >= logic.getOrderMaxNum()) {
                warningsTable.add(ordersLimit).padTop(uiManager.pad).fill().expandX().row();
            } else {
                int max = logic.getOrderMaxSize(productKey);
                if (max < 1) {
                    warningsTable.add(noMoney).padTop(uiManager.pad).fill().expandX().row();
                } else {
                    popup.getButtonTable().add(orderTrade).fill().expandX();
                    popup.getButtonTable().add(orderOption).padLeft(uiManager.pad).fill().expandX();
                }
            }
        }
        // Resizes the popup to fit whatever was added above.
        popup.pack();
    }

    /**
     * Does nothing before the first popup has been shown, because every lookup below needs
     * productKey.
     */
    public void update() {
        if (productKey == null)
            return;

        cost.updateValue(logic.getProducts().get(productKey).getCost());
        diff.updateValue(logic.getProducts().get(productKey).getDiff());

        updateGraph();

        // Production rows are rebuilt here in the left-to-right column order.
        production.clear();
        for (int i = 0; i < logic.getProducts().get(productKey).getCountries().size; i++) {
            String country = logic.getProducts().get(productKey).getCountries().get(i);

            updateProduction(country);

            production.add(uiManager.getCountryIcon(country)).height(uiManager.headHeight / 2).width(uiManager.headHeight).padRight(uiManager.padMin).left();
            production.add(countriesLabels.get(country)).left();
            production.add(countriesProgresBars.get(country)).fill().expandX().padLeft(uiManager.pad).padRight(uiManager.pad);
            production.add(countriesEffects.get(country)).left().row();
        }

        updateWarningsAndButtons();

        // Keeps an open-order popup that may be on screen in step with the new day's data.
        if (productOpenOrderPopup != null)
            productOpenOrderPopup.updateData();
    }

    /**
     * Fetches the prices for the selected period, disposes the previous graph texture, and draws a
     * new width by height graph that replaces the image's drawable.
     */
    private void updateGraph() {
        Array<BigDecimal> prices = logic.getProductCostsForGraph(productKey, periodSwither.getPeriodDays());
        if (region != null) region.getTexture().dispose();
        region = screen.graph.getBigGraph(width, height, prices, null);
        graphImage.setDrawable(new TextureRegionDrawable(region));
    }

    /**
     * Fills the order popup for the given product before it is shown.
     */
    public void showPopupOpenOrder(String key) {
        productOpenOrderPopup.updateData(key);
        productOpenOrderPopup.show(Popup.ANIM.ZOOM);
    }

    /**
     * Loads the option popup for the given product, then shows it zoomed.
     */
    public void showOption(String key) {
        optionPopup.update(key);
        optionPopup.show(Popup.ANIM.ZOOM);
    }
}
