/*
 * Builds the orders panel of the trade screen: a clickable header with an order count, a scrolling
 * list of the player's current orders, and two buttons that open popups for buying a larger order
 * size or more order slots. The constructor only lays out the widgets and leaves the header text
 * and list empty. updateData fills both from logic.getOrders(). Each order row is a button that
 * calls showOrderPopup. That method sends option orders to the product info popup and all other
 * orders to ProductOrderPopup. The two purchase popups are subclassed inline, so confirming a
 * purchase calls logic.buyAddon and then refreshes the popup and the screen.
 */
package ru.calrinor.marketgame.ui.section.game.trade;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.logic.objects.ProductOrder;
import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.screen.GameScreen;
import ru.calrinor.marketgame.ui.widget.small.MoneyLabel;
import ru.calrinor.marketgame.ui.widget.small.PercentLabel;
import ru.calrinor.marketgame.ui.widget.small.Popup;

public class OrderList extends Table {
    private UIManager uiManager;
    private Logic logic;
    private GameScreen screen;

    /**
     * Holds one button row per order, followed by a trailing filler cell. updateData discards its
     * contents and rebuilds them on every call.
     */
    public Table list;
    private Label infoHeadLabel;
    private ScrollPane scroll;
    private TextButton addOrderSize;
    private TextButton addOrderNumber;
    private Table buttons;

    private Table container;
    private ProductOrderPopup productOrderPopup;
    private OrderSizePopup orderSizePopup;
    private OrderNumberPopup orderNumberPopup;

    public OrderList(UIManager uiManager, Logic logic, final GameScreen screen) {
        this.uiManager = uiManager;
        this.logic = logic;
        this.screen = screen;

        this.list = new Table();
        list.setBackground(uiManager.rectangleDark);

        Table head = new Table();
        head.setBackground(uiManager.skin.newDrawable("rectangle", uiManager.fill.YELOW_LIGHT));
        infoHeadLabel = uiManager.labelManager.getLabel("", "bold-medium-font");
        // The label starts empty and only gets its count text in updateData.
        head.add(infoHeadLabel).minHeight(uiManager.headHeight).expand().right();

        Image help = new Image(uiManager.skin.getDrawable("help"));
        head.add(help).size(uiManager.headHeight * 4 / 5).expand().left();

        // Blink the help icon to draw attention after the tutorial
        if (screen.tutorialManager.complete() == true && logic.getDay() < 100) {
            help.addAction(Actions.repeat(30, Actions.sequence(Actions.color(Color.BLACK, .2f, Interpolation.fade), Actions.delay(2f), Actions.color(Color.WHITE, .2f, Interpolation.fade), Actions.delay(5)
            )));
        }
        // Making the whole header touchable lets a tap anywhere on it, not just on the icon, open
        // the "OrdersList" help.
        head.setTouchable(Touchable.enabled);
        head.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                screen.showHelpPopup("OrdersList");
            }
        });

        scroll = uiManager.getScrollPane(list);

        // Both purchase buttons are stacked in the buttons table below the scroll pane, so they
        // stay visible however long the list grows.
        addOrderSize = uiManager.buttonManager.getCircleButton(uiManager.localeManager.get("increaseOrderSize"), uiManager.fill.BACK_LIGHT, uiManager.fill.WHITE, "bold-small-font");
        addOrderSize.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // The popup fields are assigned later in this constructor. That is safe because
                // the listener reads them only when clicked. Calling updateData before show makes
                // the shown price and the buy/no-money state match the player's current money.
                orderSizePopup.updateData();
                orderSizePopup.show(Popup.ANIM.ZOOM);
            }
        });

        addOrderNumber = uiManager.buttonManager.getCircleButton(uiManager.localeManager.get("increaseOrderNumber"), uiManager.fill.BACK_LIGHT, uiManager.fill.WHITE, "bold-small-font");
        addOrderNumber.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                orderNumberPopup.updateData();
                orderNumberPopup.show(Popup.ANIM.ZOOM);
            }
        });

        buttons = new Table();
        buttons.add(addOrderSize).fill().expandX().padBottom(uiManager.pad).row();
        buttons.add(addOrderNumber).fill().expandX();

        container = new Table();
        container.add(head).fill().expandX().padBottom(uiManager.padMin).row();
        // Only the scroll cell expands vertically, so the header and the buttons keep their
        // natural heights and the list takes the remaining space.
        container.add(scroll).fill().expand().padBottom(uiManager.pad).row();
        container.add(buttons).fill().expandX().row();

        this.add(container).fill().expand();

        productOrderPopup = new ProductOrderPopup(logic, uiManager, screen);
        // The inline subclass ignores which button was pressed. It buys addon index 0, the same
        // index OrderSizePopup prices with getAddonCost(0). It then refreshes the popup so the
        // next price and affordability show at once, and updates the screen.
        orderSizePopup = new OrderSizePopup(logic, uiManager, screen.stage) {
            protected void result(Object object) {
                logic.buyAddon(0);
                orderSizePopup.updateData();
                screen.update();
            }
        };
        orderNumberPopup = new OrderNumberPopup(logic, uiManager, screen.stage) {
            protected void result(Object object) {
                // Index 2 matches the getAddonCost(2) price shown by OrderNumberPopup.
                logic.buyAddon(2);
                orderNumberPopup.updateData();
                screen.update();
            }
        };
    }

    public void updateData() {
        // The two numbers swap order for right-to-left layouts. With 3 orders and a maximum of 5,
        // the header reads "ORDERS [3/5]" left to right but "[5/3] ORDERS" right to left.
        if (uiManager.isRTL()) {
            infoHeadLabel.setText("[" + logic.getOrderMaxNum() + "/" + logic.getOrders().size + "] " + uiManager.localeManager.get("orders").toUpperCase());
        } else {
            infoHeadLabel.setText(uiManager.localeManager.get("orders").toUpperCase() + " [" + logic.getOrders().size + "/" + logic.getOrderMaxNum() + "]");
        }
        // Clearing first keeps rows from stacking up across repeated calls.
        list.clear();
        for (int i = 0; i < logic.getOrders().size; i++) {
            addOrderToList(logic.getOrders().get(i));
        }
        // An empty expanding cell absorbs the leftover height, which keeps the order rows packed
        // at the top of the scroll pane.
        list.add().expand();
    }

    private void addOrderToList(final ProductOrder order) {
        Table t = new Table();
        t.add(uiManager.getKeyLabel(order.getProductKey(), "bold-medium-font", uiManager.fill.WHITE)).left().row();
        // The second line of the text column names the order kind. Options show the "more"/"less"
        // direction, and other orders show buy or sell. getRaise picks the UP or DOWN colour in
        // both cases.
        if (order.isOption()) {
            if (order.getRaise()) {
                t.add(uiManager.getLabel(uiManager.localeManager.get("orderOption") + ": " + uiManager.localeManager.get("optionMore"), "small-font", uiManager.fill.UP)).left();
            } else {
                t.add(uiManager.getLabel(uiManager.localeManager.get("orderOption") + ": " + uiManager.localeManager.get("optionLess"), "small-font", uiManager.fill.DOWN)).left();
            }
        } else {
            if (order.getRaise()) {
                t.add(uiManager.getKeyLabel("orderBuy", "small-font", uiManager.fill.UP)).left();
            } else {
                t.add(uiManager.getKeyLabel("orderSell", "small-font", uiManager.fill.DOWN)).left();
            }
        }

        Table dataTable = new Table();

        if (order.isOption()) {
            MoneyLabel moneyLabel = uiManager.labelManager.getMoneyLabel(order.getOptionSubProfit(), "bold-medium-font");
            // The colour depends on both the sign of the profit and the direction. A profit of 10
            // on a raise option is UP-coloured, and on a non-raise option it is DOWN-coloured. A
            // profit of 0 or below falls into the else branch and flips both cases.
            if (order.getOptionSubProfit().floatValue() > 0) {
                if (order.getRaise()) {
                    moneyLabel.setColor(uiManager.fill.UP);
                } else {
                    moneyLabel.setColor(uiManager.fill.DOWN);
                }
            } else {
                if (order.getRaise()) {
                    moneyLabel.setColor(uiManager.fill.DOWN);
                } else {
                    moneyLabel.setColor(uiManager.fill.UP);
                }
            }
            moneyLabel.setShowPlus();
            dataTable.add(moneyLabel).expandX().left().row();
        } else {

            // Regular orders show three stacked figures: the final profit from logic, the profit
            // difference, and that difference as a percentage.
            MoneyLabel value = uiManager.labelManager.getMoneyLabel(logic.getFinalOrderProfit(order), "bold-medium-font");
            value.setColored();
            MoneyLabel diff = uiManager.labelManager.getMoneyLabel(order.getProfitDiff(), "bold-small-font");
            diff.setShowPlus();
            diff.setColored();
            PercentLabel diffPrc = uiManager.labelManager.getPercentLabel(order.getProfitDiffPercent(), 2, "small-font");
            diffPrc.setShowPlus();
            // In right-to-left layouts the figures sit on the left edge of the row, mirroring the
            // right alignment used otherwise.
            if (uiManager.isRTL()) {
                dataTable.add(value).expandX().left().row();
                dataTable.add(diff).expandX().left().row();
                dataTable.add(diffPrc).expandX().left();
            } else {
                dataTable.add(value).expandX().right().row();
                dataTable.add(diff).expandX().right().row();
                dataTable.add(diffPrc).expandX().right();
            }
        }

        Button button = uiManager.buttonManager.getCircleButton("", uiManager.fill.BACK_LIGHT, uiManager.fill.BLUE_LIGHT);
        // The button's existing children are removed so that only the icon, text column and
        // figures added below fill it.
        button.clearChildren();
        button.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                showOrderPopup(order);
            }
        });

        // The cell order is reversed for right-to-left layouts, so the icon ends up at the outer
        // right edge and the figures at the left.
        if (uiManager.isRTL()) {
            button.add(dataTable).expandX().left();
            button.add(t).right();
            button.add(uiManager.getProductIcon(order.getProductKey())).size(uiManager.headHeight).pad(uiManager.pad);
        } else {
            button.add(uiManager.getProductIcon(order.getProductKey())).size(uiManager.headHeight).pad(uiManager.pad);
            button.add(t).left();
            button.add(dataTable).expandX().right();
        }
        list.add(button).pad(uiManager.pad).fill().expandX().row();
    }

    /**
     * This is public and accepts null. A null order opens no popup but still reaches the tutorial
     * check below.
     */
    public void showOrderPopup(final ProductOrder order) {
        if (order != null) {
            if (order.isOption()) {
                screen.products.productInfoPopup.showOption(order.getProductKey());
            } else {
                productOrderPopup.showOrderPopup(order);
            }
        }
        // Before day 7 every call also advances the tutorial, whether or not a popup was shown.
        if (logic.getDay() < 7) {
            screen.tutorial();
        }
    }
}
