/*
 * Builds the finance tab of the game screen as a scene2d Table: a button that opens the richmans
 * board, a funds graph with a period switcher, a grid of money labels, and two buttons that open a
 * credit popup and a statistics popup. Every widget is created once in the constructor. After
 * that, three refresh methods read from Logic and push the values into the widgets: updateData
 * fills the main panel and redraws the graph, updateCredit fills the credit popup and decides
 * which credit buttons are enabled, and updateStatistics fills the statistics popup. The
 * constructor only calls updateCredit and updateStatistics, so the graph and the main money labels
 * get their values only when updateData runs, either called from outside or when the credit popup
 * closes. Graph redraws also happen when the period switcher reports a result.
 */
package ru.calrinor.marketgame.ui.section.game.finances;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.math.BigDecimal;

import ru.calrinor.marketgame.logic.Evolution;
import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.screen.GameScreen;
import ru.calrinor.marketgame.ui.widget.small.MoneyLabel;
import ru.calrinor.marketgame.ui.widget.small.PercentLabel;
import ru.calrinor.marketgame.ui.widget.small.PeriodSwither;
import ru.calrinor.marketgame.ui.widget.small.Popup;

/**
 * A vertical Table holding the whole finance tab, plus two popups it owns and shows on demand;
 * callers keep it current by calling updateData.
 */
public class Finances extends Table {

    private Table infoTable;
    /**
     * Region of the current graph; updateGraph disposes its texture before replacing it, and it is
     * null until the first redraw.
     */
    private TextureRegion region;
    /**
     * Counts clicks on the own-funds value and is never reset, so once past ten, every further
     * click reopens the debug menu.
     */
    private int debugClickCounter = 0;

    private UIManager uiManager;
    private Logic logic;
    private GameScreen screen;

    /**
     * Pixel size of the graph image, computed once in the constructor and passed to every graph
     * render so the texture matches the image cell.
     */
    final int width;
    final int height;
    final PeriodSwither periodSwither;

    private Table graphHead;
    private Image graphImage;
    private Table graphTable;

    private RichmansBoard richmansBoard;
    private MoneyLabel richmansEarnedMoney;
    private Button richmansButton;

    private Label dayLabel;

    private MoneyLabel ownFunds;
    private MoneyLabel totalFunds;
    private MoneyLabel availableFunds;
    private MoneyLabel purchasedBonus;
    private MoneyLabel payForNextTurn;
    private MoneyLabel payForOrders;
    private MoneyLabel payForStock;
    private MoneyLabel payForCredit;

    private Table infoHead;
    private DebugMenu debugMenu;
    private Table info;
    /**
     * Two labels with the same key exist because a scene2d actor can have only one parent: the
     * first sits in the main info grid, and the second (creditMainLabelTwo) sits in the credit
     * popup.
     */
    private Label creditMainLabel;
    private Label creditMainLabelTwo;
    private Label payForStockLabel;

    private ImageTextButton credit;
    private ImageTextButton statistics;
    private Table buttons;

    private TextButton creditPlusSmall;
    private TextButton creditPlusMedium;
    private TextButton creditPlusLarge;
    private TextButton creditMinusSmall;
    private TextButton creditMinusMedium;
    private TextButton creditMinusLarge;
    private MoneyLabel creditTotalFunds;
    private MoneyLabel creditLabel;
    private MoneyLabel creditMax;
    private MoneyLabel creditCommissionLabel;
    private Label creditRestriction;
    public final Popup creditPopup;
    private Table creditInfo;
    private Label creditFromLabel;
    private Table creditButtonsTable;
    /**
     * Rebuilt by updateCredit on every call: it always holds creditInfo, followed by either the
     * adjustment buttons or the restriction notice.
     */
    private Table creditContainer;

    public final Popup statisticsPopup;
    private MoneyLabel earned;
    private MoneyLabel totalRollMoney;
    private MoneyLabel maxProfit;
    private MoneyLabel maxEarned;
    private MoneyLabel efficiency;
    private MoneyLabel maxEfficiency;
    private PercentLabel maxSuccess;
    private Label ordersTotal;
    private Label ordersSuccess;
    private Label totalRollQuantity;

    /**
     * Widgets are attached in the order they appear on screen: richmans button, graph, info
     * header, info grid, then the row of credit and statistics buttons; the popups are built after
     * that but are not added to this table.
     */
    public Finances(final UIManager uiManager, final Logic logic, final GameScreen screen) {
        this.uiManager = uiManager;
        this.logic = logic;
        this.screen = screen;

        // Worked example: with screenWidth 720 and pad 10, width is 720 - 40 = 680.
        width = (int)(uiManager.screenWidth - uiManager.pad *4);
        // width * 4 / 10 uses int division before the pad is subtracted; with width 680 this gives
        // 272 - 40 = 232.
        height = (int)(width * 4 / 10 - uiManager.pad *4);

        // graph
        periodSwither = new PeriodSwither(uiManager){
            @Override
            public void onResult(int value) {
                // The chosen value is ignored here; updateGraph reads the period from
                // periodSwither itself.
                Finances.this.updateGraph();
            }
        };

        graphHead = new Table();
        graphHead.setBackground(uiManager.skin.newDrawable("rectangle", uiManager.fill.BLUE_LIGHT));
        graphHead.add(uiManager.labelManager.getLabel(uiManager.localeManager.get("ownFunds"), "bold-medium-font"))
                .minHeight(uiManager.headHeight).expand();

        graphImage = new Image();

        graphTable = new Table();
        graphTable.setBackground(uiManager.skin.newDrawable("rectangle", uiManager.fill.BACK_LIGHT));
        graphTable.add(periodSwither).pad(uiManager.pad).fill().expandX().row();
        graphTable.add(graphImage).width(width).height(height).padLeft(uiManager.pad).padRight(uiManager.pad)
                .fill().expand().row();

        // richmans board
        richmansBoard = new RichmansBoard(logic, uiManager, screen);
        richmansEarnedMoney = uiManager.labelManager.getMoneyLabel(null, "bold-medium-font");
        richmansButton = uiManager.buttonManager.getCircleButton(uiManager.fill.BACK_LIGHT);
        // On early days (below 100) the button is animated so the player notices it; transform
        // must be on, because a Group ignores scale while drawing unless transform is enabled.
        if (logic.getDay() < 100) {
            richmansButton.setTransform(true);
            richmansButton.addAction(getBounceAction());
            richmansButton.setOrigin(Align.center);
        }
        richmansButton.add(new Image(uiManager.skin.getDrawable("finances"))).size(uiManager.headHeight).pad(uiManager.pad);
        richmansButton.add(richmansEarnedMoney).padLeft(uiManager.pad);
        richmansButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The board is refreshed right before showing, so it always opens with current
                // data rather than whatever it held at construction.
                richmansBoard.updateData();
                richmansBoard.show(Popup.ANIM.ZOOM);

                // Sends an analytics event through the app's resolver each time the board is
                // opened.
                screen.app.resolver.logEvent("MyContent", "Richmans");
            }
        });

        // day
        dayLabel = uiManager.labelManager.getLabel(
                uiManager.localeManager.get("exp_turns", logic.getDay()),
                "bold-medium-font");
        // This label is placed in the statistics popup further down, not in the main table, and
        // updateStatistics rewrites its text.
        dayLabel.setAlignment(Align.center);

        // Only the richmans button and the graph are added to this table at this point; the day
        // label is not added here.
        add(richmansButton).padBottom(uiManager.pad).fill().expandX().row();
        add(graphTable).fill().expandX().padBottom(uiManager.padMin).row();

        // info

        ownFunds = uiManager.labelManager.getMoneyLabel(null, "bold-small-font").setColored();
        totalFunds = uiManager.labelManager.getMoneyLabel(null, "small-font");
        availableFunds = uiManager.labelManager.getMoneyLabel(null, "small-font");
        purchasedBonus = uiManager.labelManager.getMoneyLabel(null, "small-font");
        payForNextTurn = uiManager.labelManager.getMoneyLabel(null, "bold-small-font").setColored();
        payForOrders = uiManager.labelManager.getMoneyLabel(null, "small-font");
        payForStock = uiManager.labelManager.getMoneyLabel(null, "small-font");
        payForCredit = uiManager.labelManager.getMoneyLabel(null, "small-font");

        // Tapping this header opens the help popup for this tab, which is why it is made touchable
        // below.
        infoHead = new Table();
        infoHead.setBackground(uiManager.skin.newDrawable("rectangle", uiManager.fill.YELOW_LIGHT));
        infoHead.add(uiManager.labelManager.getLabel(uiManager.localeManager.get("finanses"), "bold-medium-font"))
                .minHeight(uiManager.headHeight).expand().right();

        final Image image = new Image(uiManager.skin.getDrawable("help"));
        infoHead.add(image).size(uiManager.headHeight * 4f / 5).expand().left();
        // The help icon only blinks after the tutorial is finished and before day 100; one cycle
        // is 0.2 s to black, 2 s wait, 0.2 s back to white and 5 s wait, so 30 repeats last about
        // 222 seconds.
        if (screen.tutorialManager.complete() && logic.getDay() < 100) {
            image.addAction(Actions.repeat(30, Actions.sequence(
                    Actions.color(Color.BLACK, 0.2f, Interpolation.fade),
                    Actions.delay(2),
                    Actions.color(Color.WHITE, 0.2f, Interpolation.fade),
                    Actions.delay(5)
            )));
        }

        infoHead.setTouchable(Touchable.enabled);
        infoHead.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.showHelpPopup("Finances");
            }
        });

        debugMenu = new DebugMenu(logic, uiManager, screen);
        // Hidden entry to the debug menu: each click on the own-funds value is counted and logged,
        // and the menu opens on the eleventh click and on every click after it.
        ownFunds.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                debugClickCounter++;
                screen.app.resolver.logEvent("MyContent", "DebugClick");
                if (debugClickCounter > 10) {
                    debugMenu.show(Popup.ANIM.ZOOM);
                    screen.app.resolver.logEvent("MyContent", "DebugShow");
                }
            }
        });

        // This key label doubles as a link to the list of made purchases; in the grid it takes the
        // place of a plain key label.
        Label keyLabel = uiManager.getKeyLabel("purchaseBonus", "small-font", null);
        keyLabel.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.showMadePurchases();
            }
        });

        info = new Table();
        info.setBackground(uiManager.skin.newDrawable("rectangle", uiManager.fill.BACK_LIGHT));

        creditMainLabel = uiManager.getKeyLabel("creditCommission", "small-font", null);
        creditMainLabelTwo = uiManager.getKeyLabel("creditCommission", "small-font", null);
        payForStockLabel = uiManager.getKeyLabel("payForStock", "small-font", null);

        // In right-to-left locales each row puts the value first, left-aligned, and the expanding
        // key label second, which mirrors the left-to-right branch below; both branches must list
        // the same rows in the same order.
        if (uiManager.isRTL()) {
            info.add(ownFunds).left().padRight(uiManager.pad);
            info.add(uiManager.getKeyLabel("ownFunds", "bold-small-font", null)).fill().expandX().padRight(uiManager.pad).row();
            info.add(totalFunds).left().padRight(uiManager.pad);
            info.add(uiManager.getKeyLabel("totalFunds", "small-font", null)).fill().expandX().padRight(uiManager.pad).row();
            info.add(availableFunds).left().padRight(uiManager.pad);
            info.add(uiManager.getKeyLabel("availableMoney", "small-font", null)).fill().expandX().padRight(uiManager.pad).row();
            info.add(purchasedBonus).left().padRight(uiManager.pad);
            info.add(keyLabel).fill().expandX().padRight(uiManager.pad).row();
            info.add(payForNextTurn).left().padRight(uiManager.pad);
            info.add(uiManager.getKeyWrappedLabel("payPerNextTurn", "bold-small-font", null)).fill().expandX().padRight(uiManager.pad).row();
            info.add(payForOrders).left().padRight(uiManager.pad);
            info.add(uiManager.getKeyLabel("payForOrders", "small-font", null)).fill().expandX().padRight(uiManager.pad).row();
            info.add(payForStock).left().padRight(uiManager.pad);
            info.add(payForStockLabel).fill().expandX().padRight(uiManager.pad).row();
            info.add(payForCredit).left().padRight(uiManager.pad);
            info.add(creditMainLabel).fill().expandX().padRight(uiManager.pad).row();
        } else {
            info.add(uiManager.getKeyLabel("ownFunds", "bold-small-font", null)).fill().expandX().padLeft(uiManager.pad);
            info.add(ownFunds).right().padRight(uiManager.pad).row();
            info.add(uiManager.getKeyLabel("totalFunds", "small-font", null)).fill().expandX().padLeft(uiManager.pad);
            info.add(totalFunds).right().padRight(uiManager.pad).row();
            info.add(uiManager.getKeyLabel("availableMoney", "small-font", null)).fill().expandX().padLeft(uiManager.pad);
            info.add(availableFunds).right().padRight(uiManager.pad).row();
            info.add(keyLabel).fill().expandX().padLeft(uiManager.pad);
            info.add(purchasedBonus).right().padRight(uiManager.pad).row();

            info.add(uiManager.getKeyWrappedLabel("payPerNextTurn", "bold-small-font", null)).fill().expandX().padLeft(uiManager.pad);
            info.add(payForNextTurn).right().padRight(uiManager.pad).row();
            info.add(uiManager.getKeyLabel("payForOrders", "small-font", null)).fill().expandX().padLeft(uiManager.pad);
            info.add(payForOrders).right().padRight(uiManager.pad).row();
            info.add(payForStockLabel).fill().expandX().padLeft(uiManager.pad);
            info.add(payForStock).right().padRight(uiManager.pad).row();

            info.add(creditMainLabel).fill().expandX().padLeft(uiManager.pad);
            info.add(payForCredit).right().padRight(uiManager.pad).row();
        }

        // The empty expanding cell takes up leftover height, which keeps the rows packed at the
        // top of the info background.
        info.add().expand().row();

        // The info header and grid are added after the graph, so they appear below it.
        add(infoHead).fill().expandX().padBottom(uiManager.padMin).row();
        add(info).fill().expand().row();

        // buttons
        credit = uiManager.buttonManager.getImageCircleButton(
                uiManager.localeManager.get("credit"),
                uiManager.fill.BACK_LIGHT,
                uiManager.fill.WHITE,
                "credit");
        credit.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The credit popup is refreshed just before it is shown, so button enablement
                // matches the current money and credit.
                updateCredit();
                creditPopup.show(Popup.ANIM.ZOOM);
            }
        });

        statistics = uiManager.buttonManager.getImageCircleButton(
                uiManager.localeManager.get("statistics"),
                uiManager.fill.BACK_LIGHT,
                uiManager.fill.WHITE,
                "statistics");
        statistics.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                updateStatistics();
                statisticsPopup.show(Popup.ANIM.ZOOM);
            }
        });

        buttons = new Table();
        buttons.add(credit).fill().expandX();
        buttons.add(statistics).padLeft(uiManager.pad).fill().expandX();
        // The buttons row is the last cell and is not followed by row(), so nothing else is placed
        // in this table after it.
        add(buttons).fill().expandX().padTop(uiManager.pad);


        //credit popup
        creditPlusSmall = uiManager.buttonManager.getCircleButton("+ $1,000", uiManager.fill.BACK_LIGHT, uiManager.fill.UP);
        // Right-to-left locales get the currency sign after the number; the same swap is repeated
        // for all six credit buttons.
        if (uiManager.isRTL()) {
            creditPlusSmall.setText("+ 1,000$");
        }
        creditPlusSmall.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // scene2d delivers clicks to added ClickListeners even on a disabled Button, so
                // this check is what actually blocks the action; the same guard appears in all six
                // credit handlers.
                if (creditPlusSmall.isDisabled()) return;
                // Plus buttons pass a positive amount and minus buttons a negative one;
                // updateCredit then recomputes the labels and which buttons stay enabled after the
                // change.
                logic.creditSet(1000);
                updateCredit();
            }
        });
        creditPlusMedium = uiManager.buttonManager.getCircleButton("+ $10,000", uiManager.fill.BACK_LIGHT, uiManager.fill.UP);
        if (uiManager.isRTL()) {
            creditPlusMedium.setText("+ 10,000$");
        }
        creditPlusMedium.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (creditPlusMedium.isDisabled()) return;
                logic.creditSet(10000);
                updateCredit();
            }
        });
        creditPlusLarge = uiManager.buttonManager.getCircleButton("+ $100,000", uiManager.fill.BACK_LIGHT, uiManager.fill.UP);
        if (uiManager.isRTL()) {
            creditPlusLarge.setText("+ 100,000$");
        }
        creditPlusLarge.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (creditPlusLarge.isDisabled()) return;
                logic.creditSet(100000);
                updateCredit();
            }
        });
        creditMinusSmall = uiManager.buttonManager.getCircleButton("- $1,000", uiManager.fill.BACK_LIGHT, uiManager.fill.DOWN);
        if (uiManager.isRTL()) {
            creditMinusSmall.setText("- 1,000$");
        }
        creditMinusSmall.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (creditMinusSmall.isDisabled()) return;
                logic.creditSet(-1000);
                updateCredit();
            }
        });
        creditMinusMedium = uiManager.buttonManager.getCircleButton("- $10,000", uiManager.fill.BACK_LIGHT, uiManager.fill.DOWN);
        if (uiManager.isRTL()) {
            creditMinusMedium.setText("- 10,000$");
        }
        creditMinusMedium.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (creditMinusMedium.isDisabled()) return;
                logic.creditSet(-10000);
                updateCredit();
            }
        });
        creditMinusLarge = uiManager.buttonManager.getCircleButton("- $100,000", uiManager.fill.BACK_LIGHT, uiManager.fill.DOWN);
        if (uiManager.isRTL()) {
            creditMinusLarge.setText("- 100,000$");
        }
        creditMinusLarge.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (creditMinusLarge.isDisabled()) return;
                logic.creditSet(-100000);
                updateCredit();
            }
        });
        // Values for the credit popup: available money, current credit, the maximum credit and the
        // commission; updateCredit fills all of them.
        creditTotalFunds = uiManager.labelManager.getMoneyLabel(null, "bold-small-font");
        creditTotalFunds.setColored();
        creditLabel = uiManager.labelManager.getMoneyLabel(null, "bold-small-font");
        creditMax = uiManager.labelManager.getMoneyLabel(null, "bold-small-font");
        creditCommissionLabel = uiManager.labelManager.getMoneyLabel(null, "bold-small-font");
        creditCommissionLabel.setColored();
        // Shown in place of the adjustment buttons while investing missions are open; see
        // updateCredit.
        creditRestriction = uiManager.getKeyWrappedCenteredLabel("creditOperationsNotAvailable", "bold-medium-font", uiManager.fill.DOWN);
        creditPopup = new Popup(uiManager.localeManager.get("credit"),
                uiManager.getPopupStyle(), uiManager, screen.stage, uiManager.fill.YELOW_LIGHT) {
            @Override
            protected void result(Object object) {
                // When the credit popup closes, the game screen is updated and then this tab's
                // main panel, so changes to credit made in the popup show up right away.
                screen.update();
                Finances.this.updateData();
            }
        };
        creditPopup.setCloseOnClick(false, true, true);
        creditInfo = new Table();

        // Kept as a field so updateData can tint it when the maximum-credit evolution is active.
        creditFromLabel = uiManager.getKeyLabel("from", "small-font", null);
        if (uiManager.isRTL()) {
            creditInfo.add(creditLabel).left().padRight(uiManager.pad);
            creditInfo.add(uiManager.getKeyLabel("credit", "bold-small-font", null)).fill().expandX().padLeft(uiManager.pad).row();
            creditInfo.add(creditMax).left().padRight(uiManager.pad);
            creditInfo.add(creditFromLabel).fill().expandX().padLeft(uiManager.pad).row();
            creditInfo.add(creditCommissionLabel).left().padRight(uiManager.pad);
            creditInfo.add(creditMainLabelTwo).fill().expandX().padLeft(uiManager.pad).row();
            creditInfo.add(creditTotalFunds).left().padRight(uiManager.pad);
            creditInfo.add(uiManager.getKeyLabel("availableMoney", "small-font", null)).fill().expandX().padLeft(uiManager.pad).row();
        } else {
            creditInfo.add(uiManager.getKeyLabel("credit", "bold-small-font", null)).fill().expandX().padLeft(uiManager.pad);
            creditInfo.add(creditLabel).right().padRight(uiManager.pad).row();
            creditInfo.add(creditFromLabel).fill().expandX().padLeft(uiManager.pad);
            creditInfo.add(creditMax).right().padRight(uiManager.pad).row();
            creditInfo.add(creditMainLabelTwo).fill().expandX().padLeft(uiManager.pad);
            creditInfo.add(creditCommissionLabel).right().padRight(uiManager.pad).row();
            creditInfo.add(uiManager.getKeyLabel("availableMoney", "small-font", null)).fill().expandX().padLeft(uiManager.pad);
            creditInfo.add(creditTotalFunds).right().padRight(uiManager.pad).row();
        }

        // Minus buttons sit in the left column and plus buttons in the right, one row per step
        // size of 1,000, 10,000 and 100,000.
        creditButtonsTable = new Table();
        creditButtonsTable.add(creditMinusSmall).fill().expandX().pad(uiManager.padMin);
        creditButtonsTable.add(creditPlusSmall).fill().expandX().pad(uiManager.padMin).row();
        creditButtonsTable.add(creditMinusMedium).fill().expandX().pad(uiManager.padMin);
        creditButtonsTable.add(creditPlusMedium).fill().expandX().pad(uiManager.padMin).row();
        creditButtonsTable.add(creditMinusLarge).fill().expandX().pad(uiManager.padMin);
        creditButtonsTable.add(creditPlusLarge).fill().expandX().pad(uiManager.padMin).row();

        creditContainer = new Table();
        creditPopup.getContentTable().add(new Image(uiManager.skin.getDrawable("credit"))).size(uiManager.panelHeight).pad(uiManager.pad).row();
        // creditContainer is empty at this point; the updateCredit call at the end of the
        // constructor gives it its first contents.
        creditPopup.getContentTable().add(creditContainer).width(uiManager.screenWidth * 4f / 5).fill().expand();


        //statistics popup

        statisticsPopup = new Popup(uiManager.localeManager.get("statistics"),
                uiManager.getPopupStyle(), uiManager, screen.stage, uiManager.fill.YELOW_LIGHT) {
            @Override
            protected void result(Object object) {
                // Any result from the statistics popup just closes it with the zoom animation;
                // nothing is saved or recomputed.
                hide(Popup.ANIM.ZOOM);
            }
        };
        statisticsPopup.setCloseOnClick(true, true, false);

        earned = uiManager.labelManager.getMoneyLabel(null, "small-font");
        totalRollMoney = uiManager.labelManager.getMoneyLabel(null, "small-font");
        maxProfit = uiManager.labelManager.getMoneyLabel(null, "small-font");
        maxEarned = uiManager.labelManager.getMoneyLabel(null, "small-font");
        efficiency = uiManager.labelManager.getMoneyLabel(null, "small-font");
        maxEfficiency = uiManager.labelManager.getMoneyLabel(null, "small-font");
        // The count fields below are plain Labels, because updateStatistics writes integers into
        // them as text rather than as money.
        maxSuccess = uiManager.labelManager.getPercentLabel(0, 2, "small-font");
        ordersTotal = uiManager.labelManager.getLabel("", "small-font");
        ordersSuccess = uiManager.labelManager.getLabel("", "small-font");
        totalRollQuantity =  uiManager.labelManager.getLabel("", "small-font");

        // statsTable holds the running totals and bestTable holds the best results, with a
        // two-column header on top of bestTable.
        Table statsTable = new Table();
        Table bestTable = new Table();

        if (uiManager.isRTL()) {
            statsTable.add(earned).left();
            statsTable.add(uiManager.getKeyLabel("earned", "small-font", null)).fill().expandX().row();
            statsTable.add(efficiency).left();
            statsTable.add(uiManager.getKeyLabel("efficiency", "small-font", null)).fill().expandX().row();
            statsTable.add(ordersTotal).left();
            statsTable.add(uiManager.getKeyLabel("ordersTotal", "small-font", null)).fill().expandX().row();
            statsTable.add(ordersSuccess).left();
            statsTable.add(uiManager.getKeyLabel("ordersSuccess", "small-font", null)).fill().expandX().row();
            statsTable.add(totalRollMoney).left();
            statsTable.add(uiManager.getKeyLabel("totalRollMoney", "small-font", null)).fill().expandX().row();
            statsTable.add(totalRollQuantity).left();
            statsTable.add(uiManager.getKeyLabel("totalRollQuantity", "small-font", null)).fill().expandX().row();

            bestTable.add(uiManager.getKeyLabel("bestResults", "bold-medium-font", null)).colspan(2).row();
            bestTable.add(maxSuccess).left();
            bestTable.add(uiManager.getKeyLabel("successPercent", "small-font", null)).fill().expandX().row();
            bestTable.add(maxEfficiency).left();
            bestTable.add(uiManager.getKeyLabel("efficiency", "small-font", null)).fill().expandX().row();
            bestTable.add(maxProfit).left();
            bestTable.add(uiManager.getKeyLabel("profit", "small-font", null)).fill().expandX().row();
            bestTable.add(maxEarned).left();
            bestTable.add(uiManager.getKeyLabel("earned", "small-font", null)).fill().expandX().row();
        } else {
            statsTable.add(uiManager.getKeyLabel("earned", "small-font", null)).fill().expandX();
            statsTable.add(earned).right().row();
            statsTable.add(uiManager.getKeyLabel("efficiency", "small-font", null)).fill().expandX();
            statsTable.add(efficiency).right().row();
            statsTable.add(uiManager.getKeyLabel("ordersTotal", "small-font", null)).fill().expandX();
            statsTable.add(ordersTotal).right().row();
            statsTable.add(uiManager.getKeyLabel("ordersSuccess", "small-font", null)).fill().expandX();
            statsTable.add(ordersSuccess).right().row();
            statsTable.add(uiManager.getKeyLabel("totalRollMoney", "small-font", null)).fill().expandX();
            statsTable.add(totalRollMoney).right().row();
            statsTable.add(uiManager.getKeyLabel("totalRollQuantity", "small-font", null)).fill().expandX();
            statsTable.add(totalRollQuantity).right().row();

            bestTable.add(uiManager.getKeyLabel("bestResults", "bold-medium-font", null)).colspan(2).row();
            bestTable.add(uiManager.getKeyLabel("successPercent", "small-font", null)).fill().expandX();
            bestTable.add(maxSuccess).right().row();
            bestTable.add(uiManager.getKeyLabel("efficiency", "small-font", null)).fill().expandX();
            bestTable.add(maxEfficiency).right().row();
            bestTable.add(uiManager.getKeyLabel("profit", "small-font", null)).fill().expandX();
            bestTable.add(maxProfit).right().row();
            bestTable.add(uiManager.getKeyLabel("earned", "small-font", null)).fill().expandX();
            bestTable.add(maxEarned).right().row();
        }

        statisticsPopup.getContentTable().add(new Image(uiManager.skin.getDrawable("statistics"))).size(uiManager.panelHeight).pad(uiManager.pad).row();
        // The width of the day label and of statsTable is fixed to 4/5 of the screen, which sets
        // the popup's content width; bestTable just fills the same column.
        statisticsPopup.getContentTable().add(dayLabel).width(uiManager.screenWidth * 4f / 5).expandX().pad(uiManager.pad).row();
        statisticsPopup.getContentTable().add(statsTable).width(uiManager.screenWidth * 4f / 5).fill().expandX().pad(uiManager.pad).row();
        statisticsPopup.getContentTable().add(bestTable).fill().expandX().pad(uiManager.pad).row();

        // These calls give the credit and statistics widgets their first values; the graph and
        // main labels still wait for updateData.
        updateCredit();
        updateStatistics();
    }

    /**
     * Refreshes the credit popup from Logic: the labels, whether each of the six buttons is
     * enabled, and whether the buttons or the restriction notice are shown. It is called on
     * construction, on opening the popup and after each button click, so it has to be cheap and
     * safe to repeat.
     */
    public void updateCredit() {
        creditTotalFunds.updateValue(logic.getAvailableMoney());
        creditLabel.updateValue(new BigDecimal(logic.getCredit()));
        creditMax.updateValue(new BigDecimal(logic.getMaximumCredit()));
        // The commission is shown negated so it reads as money going out; the main grid shows it
        // the same way in updateData.
        creditCommissionLabel.updateValue(logic.getCreditCommission().negate());
        // Whether each plus button is allowed is decided entirely by Logic.canTakeCredit for that
        // exact amount.
        creditPlusSmall.setDisabled(!logic.canTakeCredit(1000));
        creditPlusMedium.setDisabled(!logic.canTakeCredit(10000));
        creditPlusLarge.setDisabled(!logic.canTakeCredit(100000));
        // A minus button is disabled if the credit is below its amount or if the available money
        // is below it. Example: with credit 5,000 and available 20,000, only the 1,000 button
        // stays enabled, because 5,000 < 10,000 disables the other two.
        creditMinusSmall.setDisabled(logic.getCredit() < 1000 || logic.getAvailableMoney().compareTo(new BigDecimal(1000)) < 0);
        creditMinusMedium.setDisabled(logic.getCredit() < 10000 || logic.getAvailableMoney().compareTo(new BigDecimal(10000)) < 0);
        creditMinusLarge.setDisabled(logic.getCredit() < 100000 || logic.getAvailableMoney().compareTo(new BigDecimal(100000)) < 0);
        // Clearing detaches the children without losing them, because creditInfo, the buttons
        // table and the restriction label are all kept in fields and re-added below.
        creditContainer.clear();
        // While investing missions are open, the restriction notice replaces the buttons, so
        // credit cannot be changed from this popup even though the buttons' enabled state is still
        // computed above.
        if (logic.hasOpenInvestingMissions()) {
            creditContainer.add(creditInfo).pad(uiManager.pad).fill().expand().row();
            creditContainer.add(creditRestriction).width(uiManager.screenWidth * 3f / 4).row();
        } else {
            creditContainer.add(creditInfo).pad(uiManager.pad).fill().expand().row();
            creditContainer.add(creditButtonsTable).pad(uiManager.pad).fill().expand().row();
        }
    }

    /**
     * Copies every statistic from Logic into the statistics popup; it is called on construction
     * and each time the statistics button is pressed, so the values are a snapshot taken when the
     * popup opens.
     */
    public void updateStatistics() {
        dayLabel.setText(uiManager.localeManager.get("exp_turns", logic.getDay()));
        earned.updateValue(logic.getEarnedMoney());
        totalRollMoney.updateValue(logic.getTotalRollMoney());
        maxProfit.updateValue(logic.getMaxProfit());
        maxEarned.updateValue(logic.getMaxEarned());
        efficiency.updateValue(logic.getEfficiency());
        maxEfficiency.updateValue(logic.getMaxEfficiency());
        // Order counts are whole numbers and are written as plain text, not formatted as money.
        ordersTotal.setText(Integer.toString(logic.getOrdersTotal()));
        ordersSuccess.setText(Integer.toString(logic.getOrdersSuccess()));
        totalRollQuantity.setText(Integer.toString(logic.getTotalRollQuantity()));
        // The best success rate is passed to the percent label as a float.
        maxSuccess.updateValue(logic.getMaxSuccess().floatValue());
    }

    /**
     * Renders a new funds graph for the period currently chosen in the switcher and shows it in
     * graphImage, replacing the previous image.
     */
    private void updateGraph() {
        // The switcher's current period in days decides how many funds values Logic returns for
        // the graph.
        Array<BigDecimal> fundsForGraph = logic.getFundsForGraph(periodSwither.getPeriodDays());
        // The texture behind the previous region is disposed before a new one is made, so this
        // table treats each graph texture as its own and frees it on every redraw; the check skips
        // the very first call, when region is still null.
        if (region != null) {
            region.getTexture().dispose();
        }
        // The image is rendered at the width and height fixed in the constructor, so it matches
        // the cell size given to graphImage.
        region = screen.graph.getFundsGraph(width, height, fundsForGraph, null);
        graphImage.setDrawable(new TextureRegionDrawable(region));
    }

    /**
     * Refreshes the main panel: redraws the graph, tints labels tied to active evolutions, and
     * copies the current money figures from Logic into the info grid and the richmans button. The
     * credit popup calls it when it closes.
     */
    public void updateData() {
        updateGraph();

        // Any nonzero level of the commission evolution tints both copies of the commission label,
        // in the main grid and in the popup; level zero resets them to white, so the tint follows
        // the level on each refresh.
        if (logic.getEvoLevel(Evolution.TYPE.CREDIT_COMMISSION_MINUS) != 0) {
            creditMainLabel.setColor(uiManager.fill.EVO);
            creditMainLabelTwo.setColor(uiManager.fill.EVO);
        } else {
            creditMainLabel.setColor(uiManager.fill.WHITE);
            creditMainLabelTwo.setColor(uiManager.fill.WHITE);
        }

        // The maximum-credit evolution tints the "from" label in the credit popup in the same way.
        if (logic.getEvoLevel(Evolution.TYPE.CREDIT_MAX_PLUS) != 0) {
            creditFromLabel.setColor(uiManager.fill.EVO);
        } else {
            creditFromLabel.setColor(uiManager.fill.WHITE);
        }

        // The stock-cost evolution tints the stock payment label in the main grid.
        if (logic.getEvoLevel(Evolution.TYPE.STOCK_PAY_PER_DAY_MINUS) != 0) {
            payForStockLabel.setColor(uiManager.fill.EVO);
        } else {
            payForStockLabel.setColor(uiManager.fill.WHITE);
        }

        // The richmans button shows total earned money using a different update method from the
        // other money labels.
        richmansEarnedMoney.updateValueSuperLong(logic.getEarnedMoney());
        //own funds
        ownFunds.updateValue(logic.getOwnFundsForGraph());
        // Total and available funds come straight from Logic; own funds, written just above, uses
        // the same source as the graph.
        totalFunds.updateValue(logic.getTotalFunds());
        availableFunds.updateValue(logic.getAvailableMoney());
        purchasedBonus.updateValue(logic.getPurchasedBonuses());
        // Every cost in the grid is negated so it is shown as an outflow; the stock cost is
        // computed for the current stock.
        payForNextTurn.updateValue(logic.getPayPerTurn().negate());
        payForOrders.updateValue(logic.getPayPerOrders().negate());
        payForStock.updateValue(logic.getPayForStock(logic.getCurrentStock()).negate());
        payForCredit.updateValue(logic.getCreditCommission().negate());
    }

    /**
     * Builds the attention animation for the richmans button: the Y scale drops by 1 over 0.2 s
     * and comes back over 0.2 s, then a 5 s pause follows. With a starting scale of 1, this
     * squashes the button flat and restores it.
     */
    private RepeatAction getBounceAction() {
        RepeatAction action = new RepeatAction();
        action.setAction(Actions.sequence(
                Actions.scaleBy(0, -1.0f, 0.2f, Interpolation.circleIn),
                Actions.scaleBy(0, 1.0f, 0.2f, Interpolation.circleOut),
                Actions.delay(5)
        ));
        // Twenty repeats of a 5.4 s cycle make the bounce last about 108 seconds.
        action.setCount(20);

        return action;
    }
}
