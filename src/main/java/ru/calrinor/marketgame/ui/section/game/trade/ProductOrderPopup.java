/*
 * Builds and shows a detail popup for one product order, with a price graph over a selectable
 * period, the order's costs, commissions and profit, and a button that advances the game turn
 * without leaving the popup. The constructor builds all widgets once. Each showOrderPopup call
 * creates a fresh Popup, stores the order, places the shared widgets into it and fills them from
 * Logic. After a turn, update refreshes the values, and a period change calls updateGraph.
 * showOrderPopup must run before any turn click or period change, because both paths read the
 * stored order.
 */
package ru.calrinor.marketgame.ui.section.game.trade;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import ru.calrinor.marketgame.logic.Evolution;
import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.logic.objects.ProductOrder;
import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.screen.GameScreen;
import ru.calrinor.marketgame.ui.widget.small.IconButton;
import ru.calrinor.marketgame.ui.widget.small.MoneyLabel;
import ru.calrinor.marketgame.ui.widget.small.PeriodSwither;
import ru.calrinor.marketgame.ui.widget.small.Popup;

public class ProductOrderPopup {

    private Popup popup;
    private ProductOrder order;

    final Logic logic;
    final UIManager uiManager;
    final GameScreen screen;
    final Stage stage;
    final int width;
    final int height;
    final PeriodSwither periodSwither;

    private DecimalFormat df;

    /**
     * Baseline for the profit-sign test that picks the profit label colour.
     */
    private BigDecimal zero = new BigDecimal("0");

     // graph

    private Image graphImage;
    /**
     * Last graph region drawn, kept so its texture can be disposed before the next graph replaces
     * it.
     */
    private TextureRegion region;
    private Table graphTable;

    // info

    private MoneyLabel profit;
    private MoneyLabel openCost;
    private MoneyLabel closeCost;
    private MoneyLabel openCommission;
    private MoneyLabel dayCommission;

    private Label forOpenLabel;
    private Label forDaysLabel;

    private Label orderType;
    private Label openedDays;

    private Table mainInfo;

    private Table info;

    private Label profitLabel;

    private IconButton turn;

    public ProductOrderPopup(Logic logic, UIManager uiManager, GameScreen screen){
        this.logic = logic;
        this.uiManager = uiManager;
        this.screen = screen;
        this.stage = screen.stage;

        // Graph size in pixels: width is four fifths of the screen minus four pads, height is half
        // the width minus four pads. For example, screenWidth 1000 and pad 10 give width 800 - 40
        // = 760 and height 380 - 40 = 340.
        this.width = (int)(uiManager.screenWidth*4/5f - uiManager.pad*4);
        this.height = (int)(width/2 - uiManager.pad*4);

        // Switching the period redraws the graph for the newly chosen number of days.
        periodSwither = new PeriodSwither(uiManager){
            @Override
            public void onResult(int index) {
                updateGraph();
            }
        };

        // The pattern caps the fraction at two digits, and the minimum forces two, so percentages
        // always show exactly two decimals: 0.015 * 100 prints as "1.50".
        df = new DecimalFormat("#0.##");
        df.setMinimumFractionDigits(2);

        graphImage = new Image();

        graphTable = new Table();
        graphTable.setBackground(uiManager.skin.newDrawable("rectangle", uiManager.fill.BACK_LIGHT));

        graphTable
                .add(periodSwither).pad(uiManager.pad).fill().expandX().row();
        graphTable.add(graphImage).fill().expand()
                .padLeft(uiManager.pad).padRight(uiManager.pad).row();

        // Money labels start with no value and are filled from the order in showOrderPopup. Only
        // profit gets setShowPlus and setColored(true).
        profit = uiManager.labelManager.getMoneyLabel(null, "bold-medium-font");
        profit.setShowPlus();
        profit.setColored(true);
        openCost = uiManager.labelManager.getMoneyLabel(null, "bold-small-font");
        closeCost = uiManager.labelManager.getMoneyLabel(null, "bold-small-font");
        openCommission = uiManager.labelManager.getMoneyLabel(null, "bold-small-font");
        dayCommission = uiManager.labelManager.getMoneyLabel(null, "bold-small-font");

        // The initial "test" text is overwritten in showOrderPopup before the popup is shown.
        forOpenLabel = uiManager.labelManager.getLabel("test", "small-font");
        forDaysLabel = uiManager.labelManager.getLabel("test", "small-font");

        orderType = uiManager.labelManager.getLabel("test","bold-medium-font");
        openedDays = uiManager.labelManager.getLabel("test","small-font");

        mainInfo = new Table();
        mainInfo.add(orderType).row();
        mainInfo.add(openedDays);

        info = new Table();
        info.setBackground(uiManager.skin.newDrawable("rectangle", uiManager.fill.BACK_LIGHT));
        info.pad(uiManager.pad);

        profitLabel = uiManager.getKeyLabel("profit",
                "bold-small-font",
                uiManager.fill.WHITE);

        // Both branches add the same widgets in the same row order, so only column order and
        // alignment differ. For right-to-left, values go in the left column and captions are
        // right-aligned. Empty cells fill the second column of the heading rows so the grid stays
        // two columns wide.
        if(uiManager.isRTL()){
            info
                    .add()
                    .expandX().left();
            info.add(uiManager.getKeyLabel("orderCost",
                    "bold-small-font",
                    uiManager.fill.WHITE))
                    .expandX().right().row();
            info.add(openCost).expandX().left();
            info.add(uiManager.getKeyLabel("atOpen",
                            "small-font",
                            uiManager.fill.WHITE))
                    .expandX().right().row();
            info.add(closeCost).expandX().left();
            info.add(uiManager.getKeyLabel("atClose",
                            "small-font",
                            uiManager.fill.WHITE))
                    .expandX().right().row();
            info.add()
                    .expandX().left();
            info.add(uiManager.getKeyLabel("commission",
                    "bold-small-font",
                    uiManager.fill.WHITE))
                    .expandX().right().row();
            info.add(openCommission).expandX().left();
            info.add(forOpenLabel).expandX().right().row();
            info.add(dayCommission).expandX().left();
            info.add(forDaysLabel).expandX().right().row();

            info.add(profit).expandX().left();
            info.add(profitLabel).expandX().right().row();
        } else {
            info.add(uiManager.getKeyLabel("orderCost",
                    "bold-small-font",
                    uiManager.fill.WHITE))
                    .expandX().left();
            info.add()
                    .expandX().right().row();
            info.add(uiManager.getKeyLabel("atOpen",
                            "small-font",
                            uiManager.fill.WHITE))
                    .expandX().left();
            info.add(openCost).expandX().right().row();
            info.add(uiManager.getKeyLabel("atClose",
                            "small-font",
                            uiManager.fill.WHITE))
                    .expandX().left();
            info.add(closeCost).expandX().right().row();
            info.add(uiManager.getKeyLabel("commission",
                    "bold-small-font",
                    uiManager.fill.WHITE))
                    .expandX().left();
            info.add()
                    .expandX().right().row();
            info.add(forOpenLabel).expandX().left();
            info.add(openCommission).expandX().right().row();
            info.add(forDaysLabel).expandX().left();
            info.add(dayCommission).expandX().right().row();

            info.add(profitLabel).expandX().left();
            info.add(profit).expandX().right().row();
        }

        // A second turn button living inside the popup; its click path mirrors the screen's own
        // turn button.
        turn = uiManager.buttonManager.getIconButton("turn");
        turn.setForTurn();

        turn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Before day 7 the button's actions are cleared and its scale reset to 1, which
                // stops any animation currently running on it.
                if(logic.getDay()<7){
                    turn.setScale(1);
                    turn.clearActions();
                }
                // After the turn, update re-reads the same order object, and the enabled and
                // highlight state is copied from the screen's main turn button so the two stay in
                // step.
                screen.turn();
                update();
                turn.setDisabled(screen.buttons.turn.isDisabled());
                turn.highlight(screen.buttons.turn.highlight);
            }
        });
    }

    /**
     * Builds a new Popup on each call but reuses the same mainInfo, graphTable, info and turn
     * widgets, adding them to the new popup's content. The frame colour is UP for a raise order
     * and DOWN otherwise.
     */
    public void showOrderPopup(final ProductOrder order){
        Color color = order.getRaise()?uiManager.fill.UP:uiManager.fill.DOWN;

        popup = new Popup("",
                uiManager.getPopupStyle(),
                uiManager,
                stage,
                color){
            @Override
            protected void result(Object object) {
                // "close" opens the close-confirmation popup, and "mission" opens the order's
                // mission when the returned index is non-negative. In every case, including any
                // other result, this popup then hides.
                if(object.equals("close")){
                    new ProductOrderClosePopup(order, logic, screen, uiManager, stage).show(ANIM.ZOOM);
                } else if(object.equals("mission")){
                    int missionId = logic.getOrdersMissionId(order);
                    if(missionId >= 0){
                        screen.showMission(logic.getMissions().get(missionId));
                    }
                }
                hide(ANIM.ZOOM);
            }
        };
        popup.setCloseOnClick(false, true,false);

        // Stored before updateGraph, which reads this order's product key.
        this.order = order;

        updateGraph();

        popup.getTitleLabel().setText(uiManager.localeManager.get(order.getProductKey()));

        orderType.setText(uiManager.localeManager.get(order.getRaise()
                ?"orderBuy"
                :"orderSell"));
        orderType.setColor(order.getRaise()
                ?uiManager.fill.UP
                :uiManager.fill.DOWN);
        openedDays.setText(uiManager.localeManager.get("openedForDays",
                order.getPeriod()));

        popup.getContentTable().add(mainInfo)
                .padBottom(uiManager.pad)
                .fillX().expandX().row();
        popup.getContentTable().add(graphTable)
                .width(uiManager.screenWidth*4/5f)
                .fillX().expandX().row();
        popup.getContentTable().add(info)
                .fill().expandX().row();
        // The content cell stretches horizontally only, while the button cell takes the leftover
        // height and pins its buttons to the bottom.
        popup.getCell(popup.getContentTable()).fill(true,false).expand(true, false);
        popup.getCell(popup.getButtonTable()).fillY().expandY();
        popup.getButtonTable().align(Align.bottom);

        // Shown profit comes from Logic's final-profit calculation, while the colour check below
        // uses order.getProfit.
        profit.updateValue(logic.getFinalOrderProfit(order));
        openCost.updateValue(order.getOpenCost());
        closeCost.updateValue(order.getCloseCost());
        openCommission.updateValue(order.getOpenCommission());
        dayCommission.updateValue(order.getTotalPayPerTurn());

        // Commission rates come back as fractions and are scaled by 100 for display as
        // percentages.
        forOpenLabel.setText(uiManager.localeManager.get("forOpen",
                df.format(logic.getOrderOpenCommissionPercent(order.getProductKey())*100)));
        forDaysLabel.setText(uiManager.localeManager.get("forDays",
                order.getPeriod(),
                df.format(logic.getOrderDayCommissionPercent(order.getProductKey())*100)));

        // An order with zero open commission gets a mission button instead of a close button.
        // compareTo is used, so 0 and 0.00 both count as zero, which BigDecimal.equals would not
        // do.
        if(order.getOpenCommission().compareTo(new BigDecimal(0)) == 0){
            popup.addButton(uiManager.localeManager.get("missionOrder"),
                    uiManager.fill.DOWN,
                    "mission");
        } else {
            popup.addButton(uiManager.localeManager.get("closeOrder"),
                    uiManager.fill.DOWN,
                    "close");
        }

        //evo

        if((logic.getEvoValue(Evolution.TYPE.ORDER_PROFIT_SUCCESS_PLUS) != 0
                && order.getProfit().compareTo(zero) >= 0)
                || (logic.getEvoValue(Evolution.TYPE.ORDER_PROFIT_FAIL_MINUS) != 0
                && order.getProfit().compareTo(zero) < 0)) {
            // Reached when the evolution matching the profit's sign is active:
            // ORDER_PROFIT_SUCCESS_PLUS for profit of zero or more, ORDER_PROFIT_FAIL_MINUS for
            // negative profit. For example, profit -5 with only the success evolution active takes
            // the white branch.
            profitLabel.setColor(uiManager.fill.EVO);
        } else {
            profitLabel.setColor(uiManager.fill.WHITE);
        }

        // Commission labels test getEvoLevel, whereas the profit label above tests getEvoValue.
        if(logic.getEvoLevel(Evolution.TYPE.ORDER_OPEN_COMMISSION_MINUS) != 0){
            forOpenLabel.setColor(uiManager.fill.EVO);
        } else {
            forOpenLabel.setColor(uiManager.fill.WHITE);
        }

        if(logic.getEvoLevel(Evolution.TYPE.ORDER_PER_DAY_COMMISSION_MINUS) != 0){
            forDaysLabel.setColor(uiManager.fill.EVO);
        } else {
            forDaysLabel.setColor(uiManager.fill.WHITE);
        }


        popup.addHelp(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.showHelpPopup("Order");
            }
        });
        // The turn button goes in its own row below, and its state is synced from the screen's
        // main turn button before showing.
        popup.row();
        popup.add(turn)
                .height(uiManager.panelHeight)
                .padBottom(uiManager.pad)
                .padLeft(uiManager.pad)
                .padRight(uiManager.pad)
                .fill().expand();

        turn.setDisabled(screen.buttons.turn.isDisabled());
        turn.highlight(screen.buttons.turn.highlight);

        popup.show(Popup.ANIM.ZOOM);
    }


    /**
     * Re-reads order values after a turn. The open-commission text, order type and title stay as
     * showOrderPopup set them, and the profit label colour is not re-evaluated here.
     */
    private void update(){
        updateGraph();

        profit.updateValue(logic.getFinalOrderProfit(order));
        openCost.updateValue(order.getOpenCost());
        closeCost.updateValue(order.getCloseCost());
        openCommission.updateValue(order.getOpenCommission());
        dayCommission.updateValue(order.getTotalPayPerTurn());

        forDaysLabel.setText(uiManager.localeManager.get("forDays",
                order.getPeriod(),
                df.format(logic.getOrderDayCommissionPercent(order.getProductKey())*100)));
        openedDays.setText(uiManager.localeManager.get("openedForDays",
                order.getPeriod()));

        if(logic.getEvoLevel(Evolution.TYPE.ORDER_OPEN_COMMISSION_MINUS) != 0){
            forOpenLabel.setColor(uiManager.fill.EVO);
        } else {
            forOpenLabel.setColor(uiManager.fill.WHITE);
        }

        if(logic.getEvoLevel(Evolution.TYPE.ORDER_PER_DAY_COMMISSION_MINUS) != 0){
            forDaysLabel.setColor(uiManager.fill.EVO);
        } else {
            forDaysLabel.setColor(uiManager.fill.WHITE);
        }
    }


    /**
     * Fetches the product's cost series for the switcher's current period and draws a new graph
     * image. The previous region's texture is disposed first, so repeated turns and period
     * switches do not keep old textures; on the first call region is still null.
     */
    private void updateGraph(){
        Array<BigDecimal> costs
                = logic.getProductCostsForGraph(order.getProductKey(),
                periodSwither.getPeriodDays());

        if(region != null){
            region.getTexture().dispose();
        }

        region = screen.graph.getBigGraph(width, height, costs, null);
        graphImage.setDrawable(new TextureRegionDrawable(region));
    }
}
