/*
 * Shows one product's option in a popup. The popup has a price graph and then either the terms of
 * an open bet or up/down buttons to open a new one. A second popup reports a closed option and
 * offers rewarded-ad bonuses. update(String) must set the product key first, because update,
 * updateGraph and getOption all read it. Each refresh finds the product's order by scanning
 * logic.getOrders() and rebuilds the info table and button row from scratch. showOptionResult
 * stores the closing profit, result label, bonus button and popup in fields, and updateBonus
 * changes them later from onReward, so rewards only make sense after showOptionResult has run.
 */
package ru.calrinor.marketgame.ui.section.game.trade;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import ru.calrinor.marketgame.ads.OptionAdsReq;
import ru.calrinor.marketgame.ads.RewardedAdCallback;
import ru.calrinor.marketgame.ads.RewardedAdRequest;
import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.logic.objects.ProductOrder;
import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.screen.GameScreen;
import ru.calrinor.marketgame.ui.widget.small.IconButton;
import ru.calrinor.marketgame.ui.widget.small.MoneyLabel;
import ru.calrinor.marketgame.ui.widget.small.Popup;

/**
 * Acts as its own rewarded-ad callback: the bonus button passes this object with each ad request,
 * so onReward here applies the bonus.
 */
public class OptionPopup extends Popup implements RewardedAdCallback {

    /**
     * Set by showOptionResult when the closing profit is strictly above zero; a result of exactly
     * zero counts as a loss for the bonus texts and the plus/minus percent shown.
     */
    private boolean isProfitable;
    /**
     * Key of the product shown; null until update(String) is called, and every lookup in update,
     * updateGraph and getOption depends on it.
     */
    private String productKey;
    final Logic logic;
    final UIManager uiManager;
    final GameScreen screen;
    final int width, height;
    /**
     * Result popup created by the latest showOptionResult; updateBonus resizes this one.
     */
    private Popup popup;
    private Label bonus;
    private Label bonusLabel;

    /**
     * Net profit of the last closed option, kept unchanged as the base for both bonus steps and
     * for the amount credited per reward.
     */
    BigDecimal bigDecimalProfit = new BigDecimal(0);
    private Table resInfo;
    private MoneyLabel result;
    private ImageTextButton bonusButton;
    /**
     * Number of rewards granted for the current result popup; reset to zero by showOptionResult,
     * and selects the branch in updateBonus.
     */
    private int adsWatched = 0;
    /**
     * Graph texture currently shown in graphImage; its texture is disposed before the next one is
     * built.
     */
    private TextureRegion region;

    private DecimalFormat df;
    private Image graphImage;
    private Table graphTable;
    private Table info;
    private IconButton turn;
    private Label betLabel;
    private Label currentCostLabel;
    private Label profitLabel;
    private Label penaltyLabel;
    private Label daysLeft;
    private MoneyLabel currentCost;
    private MoneyLabel betCost;
    private MoneyLabel profit;
    private MoneyLabel penalty;
    private Label optionHelp;
    private Label betDirection;
    private Label resultLbl;
    private ImageTextButton toUp;
    private ImageTextButton toDown;
    private Image toUpImage;
    private Image toDownImage;
    private Label toUpLabel;
    private Label toDownLabel;

    public OptionPopup(final UIManager uiManager, final Logic logic, final GameScreen screen) {
        super(uiManager.localeManager.get("orderOption"), uiManager.getPopupStyle(), uiManager, screen.stage, uiManager.fill.BLUE_LIGHT);
        this.logic = logic;
        this.uiManager = uiManager;
        this.screen = screen;

        // The graph is four fifths of the screen width less four pads, and half that width less
        // four pads tall; for example, screen width 1000 and pad 10 give width 760 and height 340,
        // with width / 2 done in integer arithmetic.
        width = (int) (uiManager.screenWidth * 4f / 5 - uiManager.pad * 4);
        height = (int) (width / 2 - uiManager.pad * 4);

        setCloseOnClick(false, true, false);

        // Always two decimals, so an open cost of 12.5 prints as 12.50 and 3 prints as 3.00.
        df = new DecimalFormat("#.##");
        df.setMinimumFractionDigits(2);

        graphImage = new Image();
        graphTable = new Table();
        graphTable.setBackground(uiManager.skin.newDrawable("rectangle", uiManager.fill.BACK_LIGHT));
        graphTable.add(graphImage).fill().expand().width(width).height(height).padLeft(uiManager.pad).padRight(uiManager.pad).row();

        info = new Table();

        turn = uiManager.buttonManager.getIconButton("turn");
        turn.setForTurn();
        turn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Before day 7, any running actions on the turn button are cleared and its scale
                // reset to 1, so it is left at normal size after being pressed.
                if (logic.getDay() < 7) {
                    turn.setScale(1);
                    turn.clearActions();
                }
                // Advancing the day changes prices and days left, so the popup is rebuilt right
                // after. The button then copies the disabled and highlight state of the screen's
                // own turn button so both stay in step.
                screen.turn();
                update();
                turn.setDisabled(screen.buttons.turn.isDisabled());
                turn.highlight(screen.buttons.turn.highlight);
            }
        });

        getContentTable().add(graphTable).width(uiManager.screenWidth * 4f / 5).fill().expand().row();
        getContentTable().add(info).fill().expandX().pad(uiManager.pad).row();

        betLabel = uiManager.getKeyLabel("optionBet", "small-font", uiManager.fill.WHITE);
        currentCostLabel = uiManager.getKeyLabel("productCost", "bold-small-font", uiManager.fill.WHITE);
        profitLabel = uiManager.getLabel("", "small-font", uiManager.fill.WHITE);
        profitLabel.setWrap(true);
        penaltyLabel = uiManager.getLabel("", "small-font", uiManager.fill.WHITE);
        daysLeft = uiManager.getLabel("", "bold-medium-font", uiManager.fill.WHITE);

        currentCost = uiManager.labelManager.getMoneyLabel(null, "bold-small-font");
        betCost = uiManager.labelManager.getMoneyLabel(null, "small-font");
        profit = uiManager.labelManager.getMoneyLabel(null, "bold-small-font");
        profit.setColored();
        profit.setShowPlus();
        penalty = uiManager.labelManager.getMoneyLabel(null, "bold-small-font");
        penalty.setColored();

        // The hint and the turn button go in rows of the popup's own table, below the content
        // table.
        row();
        optionHelp = uiManager.getKeyLabel("infoOption1", "small-font", uiManager.fill.WHITE);
        optionHelp.setWrap(true);
        optionHelp.setAlignment(Align.center);
        add(optionHelp).fill().expandX().pad(uiManager.pad).row();

        add(turn).height(uiManager.panelHeight).padBottom(uiManager.pad).padLeft(uiManager.pad).padRight(uiManager.pad).fill().expand();

        betDirection = uiManager.getKeyLabel("orderOption", "bold-small-font", uiManager.fill.BLUE_LIGHT);
        toUp = uiManager.buttonManager.getImageColoredCircleButton(uiManager.localeManager.get("optionMore"), uiManager.fill.BACK_LIGHT,
                uiManager.fill.UP, "increase", uiManager.fill.UP);
        toUp.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                result("up");
            }
        });
        toDown = uiManager.buttonManager.getImageColoredCircleButton(uiManager.localeManager.get("optionLess"), uiManager.fill.BACK_LIGHT,
                uiManager.fill.DOWN, "decrease", uiManager.fill.DOWN);
        toDown.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                result("down");
            }
        });
        // Separate copies of the up/down icon and text show an open bet's direction, because a
        // scene2d actor has only one parent and the buttons themselves may sit in the button row.
        toUpImage = new Image(uiManager.skin.newDrawable("increase", uiManager.fill.UP));
        toDownImage = new Image(uiManager.skin.newDrawable("decrease", uiManager.fill.DOWN));
        toUpLabel = new Label(toUp.getLabel().getText(), toUp.getLabel().getStyle());
        toDownLabel = new Label(toDown.getLabel().getText(), toDown.getLabel().getStyle());
    }

    /**
     * Entry point for showing a product: the key is set before update runs, then the turn button
     * copies the screen's state as in its click listener.
     */
    public void update(String key) {
        productKey = key;
        update();
        turn.setDisabled(screen.buttons.turn.isDisabled());
        turn.highlight(screen.buttons.turn.highlight);
    }

    public void update() {
        ProductOrder option = getOption();
        updateGraph();

        // Cells are cleared and re-added on each call, because the layout depends on whether a bet
        // is open and on text direction.
        info.clear();
        getTitleLabel().setText(uiManager.localeManager.get("orderOption") + ": " + uiManager.localeManager.get(productKey));
        // An open option with at least one day left shows its terms. With no order, or with zero
        // days left, the popup offers a new bet at today's cost.
        if (option != null && option.optionDaysLeft() >= 1) {
            getButtonTable().clear();
            getButtonTable().add(betDirection);
            BigDecimal optionOpenCost = option.getProductOpenCost();
            currentCost.updateValue(logic.getProducts().get(productKey).getCost());
            betCost.updateValue(optionOpenCost);
            // Profit and penalty are computed by Logic from the bet's open cost, not from today's
            // cost.
            profit.updateValue(logic.getOptionProfit(optionOpenCost));
            penalty.updateValue(logic.getOptionPenalty(optionOpenCost));
            daysLeft.setText(uiManager.localeManager.get("optionDays", option.optionDaysLeft()));
            penaltyLabel.setText(uiManager.localeManager.get("penalty"));
            if (option.getRaise()) {
                // The profit text gets the profit percent times 100 (0.1 gives 10) and the open
                // cost formatted with two decimals.
                profitLabel.setText(uiManager.localeManager.get("optionRaiseBetProfit", logic.getOptionProfitPercent() * 100, df.format(optionOpenCost.floatValue())));
                getButtonTable().add(toUpImage).size(uiManager.headHeight).pad(uiManager.pad);
                getButtonTable().add(toUpLabel);
            } else {
                profitLabel.setText(uiManager.localeManager.get("optionFallBetProfit", logic.getOptionProfitPercent() * 100, df.format(optionOpenCost.floatValue())));
                getButtonTable().add(toDownImage).size(uiManager.headHeight).pad(uiManager.pad);
                getButtonTable().add(toDownLabel);
            }

            info.add(daysLeft).colspan(2).expandX().row();
            // In right-to-left languages each row puts the amount first and the label second,
            // mirroring the left-to-right layout.
            if (uiManager.isRTL()) {
                info.add(betCost).expandX().left();
                info.add(betLabel).expandX().right().row();
                info.add(currentCost).expandX().left();
                info.add(currentCostLabel).expandX().right().row();
                info.add(profit).expandX().left();
                // The profit text wraps, so its cell is held to half the info table's width to
                // give it a line length.
                info.add(profitLabel).width(Value.percentWidth(0.5f, info)).fill().expandX().right().row();
                info.add(penalty).expandX().left();
                info.add(penaltyLabel).expandX().right().row();
            } else {
                info.add(betLabel).expandX().left();
                info.add(betCost).expandX().right().row();
                info.add(currentCostLabel).expandX().left();
                info.add(currentCost).expandX().right().row();
                info.add(profitLabel).width(Value.percentWidth(0.5f, info)).fill().expandX().left();
                info.add(profit).expandX().right().row();
                info.add(penaltyLabel).expandX().left();
                info.add(penalty).expandX().right().row();
            }
        } else {
            // With no active bet the button row holds the up and down choices instead of the bet
            // direction.
            getButtonTable().clear();
            getButtonTable().add(toUp).fill().expand();
            getButtonTable().add(toDown).fill().expand();
            // Projected profit and penalty use today's cost as the open price a new bet would
            // have.
            BigDecimal value = logic.getProducts().get(productKey).getCost();
            currentCost.updateValue(value);
            profit.updateValue(logic.getOptionProfit(value));
            penalty.updateValue(logic.getOptionPenalty(value));
            profitLabel.setText(uiManager.localeManager.get("profit"));
            penaltyLabel.setText(uiManager.localeManager.get("penalty"));
            if (uiManager.isRTL()) {
                info.add(currentCost).expandX().left();
                info.add(currentCostLabel).expandX().right().row();
                info.add(profit).expandX().left();
                info.add(profitLabel).expandX().right().row();
                info.add(penalty).expandX().left();
                info.add(penaltyLabel).expandX().right().row();
            } else {
                info.add(currentCostLabel).expandX().left();
                info.add(currentCost).expandX().right().row();
                info.add(profitLabel).expandX().left();
                info.add(profit).expandX().right().row();
                info.add(penaltyLabel).expandX().left();
                info.add(penalty).expandX().right().row();
            }
        }
        // Resizes the popup to the rebuilt contents, whose row count differs between the two
        // layouts.
        super.pack();
    }

    private void updateGraph() {
        ProductOrder option = getOption();
        BigDecimal openCost;
        int daysLeft;
        // Unlike update, zero days left still counts here, so an option on its last day is drawn
        // with its own open cost and 0 days. Otherwise the graph shows today's cost and the
        // longest option period.
        if (option != null && option.optionDaysLeft() >= 0) {
            openCost = option.getProductOpenCost();
            daysLeft = option.optionDaysLeft();
        } else {
            openCost = logic.getProducts().get(productKey).getCost();
            daysLeft = logic.getOptionMaxPeriod();
        }
        // Requests 14 cost points of the product for the graph.
        Array<BigDecimal> costsArray = logic.getProductCostsForGraph(productKey, 14);

        // The old texture is disposed before a new one replaces it; region is null only before the
        // first draw.
        if (region != null)
            region.getTexture().dispose();
        region = screen.graph.getBigOptionGraph(width, height, costsArray, openCost, daysLeft);
        graphImage.setDrawable(new TextureRegionDrawable(region));
    }

    /**
     * Returns the first order whose product key matches, or null when none does; equals is called
     * on each order's key, so those keys must not be null.
     */
    private ProductOrder getOption() {
        for (ProductOrder productOrder : logic.getOrders())
            if (productOrder.getProductKey().equals(productKey))
                return productOrder;

        return null;
    }

    @Override
    protected void result(Object object) {
        // "up" places an option betting on a rise and "down" one on a fall; any other value only
        // hides the popup. In every case the game screen and this popup are then refreshed so the
        // change appears.
        if (object.equals("up")) {
            logic.makeOption(true, productKey);
            screen.app.resolver.logEvent("MyContent", "Option");
        } else if (object.equals("down")) {
            logic.makeOption(false, productKey);
            screen.app.resolver.logEvent("MyContent", "Option");
        } else
            hide(Popup.ANIM.ZOOM);
        screen.update();
        update();
    }

    public void showOptionResult(final ProductOrder productOrder) {
        adsWatched = 0;
        // The result graph is a fresh texture, disposed when its popup leaves the stage.
        final TextureRegion[] graph = new TextureRegion[1];
        // A new popup is built on each call. A one-element array holds the graph so the anonymous
        // class can dispose a texture assigned after the class is created.
        popup = new Popup(uiManager.localeManager.get("orderOption"), uiManager.getPopupStyle(), uiManager, screen.stage, uiManager.fill.BLUE_LIGHT) {
            @Override
            protected void result(Object object) {
                // Every button result just closes the result popup.
                hide(Popup.ANIM.ZOOM);
            }

            @Override
            public boolean remove() {
                if (graph[0] != null) graph[0].getTexture().dispose();
                return super.remove();
            }
        };
        popup.getTitleLabel().setText(uiManager.localeManager.get("orderOption") + ": " + uiManager.localeManager.get(productOrder.getProductKey()));
        popup.setCloseOnClick(true, true, true);

        Label optionInfo = uiManager.getLabel("", "bold-small-font", uiManager.fill.WHITE);
        optionInfo.setWrap(true);

        // The result label, bonus labels and result caption are kept in fields because updateBonus
        // adds them to resInfo later.
        result = uiManager.labelManager.getMoneyLabel(null, "bold-small-font");
        result.setColored();
        BigDecimal netProfit = logic.getOptionCloseProfit(productOrder);
        result.updateValue(netProfit);

        bonusLabel = uiManager.getKeyLabel("bonus", "medium-font", uiManager.fill.WHITE);
        bonus = uiManager.labelManager.getLabel("", "bold-medium-font");
        Image direction;
        Label directionLabel;
        if (productOrder.getRaise()) {
            direction = new Image(uiManager.skin.newDrawable("increase", uiManager.fill.UP));
            directionLabel = new Label(toUp.getLabel().getText(), toUp.getLabel().getStyle());
        } else {
            direction = new Image(uiManager.skin.newDrawable("decrease", uiManager.fill.DOWN));
            directionLabel = new Label(toDown.getLabel().getText(), toDown.getLabel().getStyle());
        }

        isProfitable = netProfit.compareTo(BigDecimal.ZERO) > 0;
        // The bonus button first offers 50 percent; updateBonus changes it to 100 after the first
        // reward.
        String answer = uiManager.localeManager.get(isProfitable ? "orderClosePlusBonus" : "orderCloseMinusLoss", 50);

        // A negative result shows the penalty text; zero or positive shows the bet's profit rule,
        // as update does.
        if (netProfit.floatValue() < 0) {
            optionInfo.setText(uiManager.localeManager.get("penalty"));
        } else if (productOrder.getRaise()) {
            optionInfo.setText(uiManager.localeManager.get("optionRaiseBetProfit", logic.getOptionProfitPercent() * 100, df.format(productOrder.getProductOpenCost().floatValue())));
        } else {
            optionInfo.setText(uiManager.localeManager.get("optionFallBetProfit", logic.getOptionProfitPercent() * 100, df.format(productOrder.getProductOpenCost().floatValue())));
        }

        Label payLabel = uiManager.getKeyLabel("productCost", "small-font", uiManager.fill.WHITE);
        // The pay row shows the product's current cost, and the bet row shows the cost at which
        // the option was opened.
        MoneyLabel payNumber = uiManager.labelManager.getMoneyLabel(logic.getProducts().get(productOrder.getProductKey()).getCost(), "bold-small-font");
        Label betLabel = uiManager.getKeyLabel("optionBet", "small-font", uiManager.fill.WHITE);
        MoneyLabel betNumber = uiManager.labelManager.getMoneyLabel(productOrder.getProductOpenCost(), "bold-small-font");
        // Created with the open cost, then set to the net profit.
        MoneyLabel profitNumber = uiManager.labelManager.getMoneyLabel(productOrder.getProductOpenCost(), "bold-small-font");
        profitNumber.updateValue(netProfit);

        resInfo = new Table();

        Table answerTable = new Table();
        answerTable.add(uiManager.getKeyLabel("orderOption", "bold-small-font", uiManager.fill.BLUE_LIGHT));
        answerTable.add(direction).size(uiManager.headHeight).pad(uiManager.pad);
        answerTable.add(directionLabel);


        // The option's whole period plus one cost point is graphed, drawn with 0 days left since
        // the option has closed.
        Array<BigDecimal> costsArray = logic.getProductCostsForGraph(productOrder.getProductKey(), logic.getOptionMaxPeriod() + 1);

        graph[0] = screen.graph.getBigOptionGraph(width, height, costsArray, productOrder.getProductOpenCost(), 0);
        popup.getContentTable().add(new Image(graph[0])).width(width).height(height).padLeft(uiManager.pad).padRight(uiManager.pad).colspan(2).row();
        popup.getContentTable().add(answerTable).pad(uiManager.pad).row();

        popup.getContentTable().add(resInfo).pad(uiManager.pad).fill().expand();
        if (uiManager.isRTL()) {
            resInfo.add(betNumber).expandX().left();
            resInfo.add(betLabel).fill().expandX().right().row();
            resInfo.add(payNumber).expandX().left();
            resInfo.add(payLabel).fill().expandX().right().row();
            resInfo.add(profitNumber).expandX().left();
            resInfo.add(optionInfo).width(Value.percentWidth(0.5f, info)).fill().expandX().right().row();
        } else {
            resInfo.add(betLabel).fill().expandX().left();
            resInfo.add(betNumber).expandX().right().row();
            resInfo.add(payLabel).fill().expandX().left();
            resInfo.add(payNumber).expandX().right().row();
            resInfo.add(optionInfo).width(Value.percentWidth(0.5f, info)).fill().expandX().left();
            resInfo.add(profitNumber).expandX().right().row();
        }

        // Stored as the base for updateBonus and onReward; later bonuses never change it.
        bigDecimalProfit = netProfit;

        bonusButton = uiManager.buttonManager.getImageCircleButton(answer, uiManager.fill.DOWN, uiManager.fill.WHITE, "video");

        resultLbl = uiManager.getKeyLabel("result", "medium-font", uiManager.fill.WHITE);

        bonusButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Passes the number of ads already watched and this popup as callback, so onReward
                // applies the bonus.
                screen.app.ad.showRewarded(new OptionAdsReq(adsWatched, OptionPopup.this));
            }
        });
        popup.getButtonTable().add(bonusButton).padBottom(uiManager.pad).fillX().row();
        popup.addButton(uiManager.localeManager.get("close"), uiManager.fill.BLUE_LIGHT, "");
        popup.show(Popup.ANIM.ZOOM);
    }

    // Each watched ad adds another half of the result's absolute value
    private void updateBonus() {
        // Both branches read adsWatched before onReward increments it, so a call runs at most one
        // of them.
        if (adsWatched == 0) {

            BigDecimal baseProfit = bigDecimalProfit;

            // First reward gives base plus half its absolute value: 40 becomes 60 and -40 becomes
            // -20. Dividing by 2 always terminates, so BigDecimal.divide needs no rounding mode.
            BigDecimal newProfit = baseProfit.add(baseProfit.divide(new BigDecimal(2)).abs());

            result.updateValue(newProfit);

            // Grows the popup by 100 units over 0.3 s to make room for the bonus and result rows
            // added below.
            popup.addAction(Actions.sizeBy(0, 100, 0.3f));
            bonusButton.setText(uiManager.localeManager.get(isProfitable ? "orderClosePlusBonus" : "orderCloseMinusLoss", 100));

            String experience = !isProfitable ? "-50%" : "+50%";

            resInfo.add(bonusLabel).left();
            bonus.setText(experience);
            resInfo.add(bonus).right().row();
            resInfo.add(resultLbl).left();
            resInfo.add(result).right().row();
        }

        if (adsWatched == 1) {

            BigDecimal baseProfit = bigDecimalProfit;

            // Second reward gives base plus its absolute value: 40 becomes 80 and -40 becomes 0.
            BigDecimal newProfit = baseProfit.add(baseProfit.abs());

            result.updateValue(newProfit);

            if (!isProfitable)
                bonus.setText("-100%");
            else
                bonus.setText("+100%");

            // The bonus button is removed so no further ad is offered from it, and the popup
            // shrinks by 50 units.
            bonusButton.remove();
            popup.addAction(Actions.sizeBy(0, -50, 0.3f));
        }
    }

    @Override
    public void onReward(RewardedAdRequest request) {
        // updateBonus must run before the increment, because its branches depend on the number of
        // rewards granted before this one.
        updateBonus();
        adsWatched++;
        // Each reward credits half the absolute net profit, 20 for either 40 or -40, which is the
        // same step shown by the result label.
        logic.doMoneyOperation(bigDecimalProfit.divide(new BigDecimal(2)).abs());
        // Refreshes the game screen so the credited money shows.
        screen.update();
    }
}
