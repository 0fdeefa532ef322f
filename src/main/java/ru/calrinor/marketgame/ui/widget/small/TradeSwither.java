/*
 * A two-button toggle switches a trade view between products and orders, and the checked state of
 * both buttons is set again after each switch. A click on either button flips the stored case, and
 * setCase syncs both buttons and reports the new case through onResult. During early days of play
 * the screen's tutorial is triggered too. update recolors the orders label from the current orders
 * in logic.
 */
package ru.calrinor.marketgame.ui.widget.small;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.logic.objects.ProductOrder;
import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.screen.GameScreen;

public class TradeSwither extends Table {
    UIManager uiManager;

    public enum TRADE_CASE {
        PRODUCTS, ORDERS
    }

    private final Logic logic;
    private final GameScreen screen;
    public TextButton products, orders;
    private TRADE_CASE tradeCase;

    public TradeSwither(UIManager uiManager, Logic logic, GameScreen screen) {
        this.uiManager = uiManager;
        this.logic = logic;
        this.screen = screen;

        products = uiManager.buttonManager.getTradeSwitherButton(uiManager.localeManager.get("products").toUpperCase());
        products.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                switchTradeCase();
            }
        });
        products.getLabel().setEllipsis(true);
        // Text is cut with an ellipsis once it exceeds 40 percent of this table's width, so long
        // localized names don't widen the row.
        products.getLabelCell().width(Value.percentWidth(.4f, this));

        orders = uiManager.buttonManager.getTradeSwitherButton(uiManager.localeManager.get("orders").toUpperCase());
        orders.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                switchTradeCase();
            }
        });
        orders.getLabel().setEllipsis(true);
        orders.getLabelCell().width(Value.percentWidth(.4f, this));
        // The skin patch is copied so the pad changes don't touch the shared skin patch, and
        // padMin is added as horizontal padding around the buttons.
        NinePatch patch = new NinePatch(uiManager.skin.getPatch("circle_big"));
        patch.setPadLeft(uiManager.padMin);
        patch.setPadRight(uiManager.padMin);
        setBackground(uiManager.skin.newDrawable(new NinePatchDrawable(patch), uiManager.fill.BACK_DARK));



        // In right-to-left locales the order is mirrored and the gap moves to the products
        // button's left, so the pad always sits between the two buttons.
        if(uiManager.isRTL()){
            add(orders).fill().expandX();
            add(products).fill().expandX().padLeft(uiManager.pad);
        }else{
            add(products).fill().expandX().padRight(uiManager.pad);
            add(orders).fill().expandX();
        }

        // The initial state is set directly rather than through setCase, so onResult is not called
        // during construction.
        tradeCase = TRADE_CASE.PRODUCTS;
        products.setChecked(true);

    }

    /**
     * Either button flips the case, including the one already active, because the click is not
     * checked against the button that was pressed.
     */
    public void switchTradeCase() {
        if (tradeCase == TRADE_CASE.PRODUCTS) {
            tradeCase = TRADE_CASE.ORDERS;
        } else {
            tradeCase = TRADE_CASE.PRODUCTS;
        }
        setCase(tradeCase);
        // The tutorial is triggered only while getDay() is below 7.
        if(logic.getDay() < 7){
            screen.tutorial();
        }
    }

    public void setCase(TradeSwither.TRADE_CASE selected) {
        switch (selected) {
            case PRODUCTS:
                products.setChecked(true);
                orders.setChecked(false);
                tradeCase = TRADE_CASE.PRODUCTS;
                onResult(tradeCase);
                break;
            case ORDERS:
                orders.setChecked(true);
                products.setChecked(false);
                tradeCase = TRADE_CASE.ORDERS;
                onResult(tradeCase);
                break;
        }
    }

    public TRADE_CASE getActiveCase() {
        return tradeCase;
    }

    /**
     * This method is empty here, so a subclass override is the only place that can react to a case
     * change.
     */
    public void onResult(TradeSwither.TRADE_CASE tradeCase) {

    }

    /**
     * The loop returns on the first order whose profitChanded() is -1. The label therefore ends
     * DOWN if any order returns -1, UP if none does, and WHITE when there are no orders.
     */
    public void update() {
        if (logic.getOrders().size != 0) {
            for (ProductOrder order : logic.getOrders()) {
                if (order.profitChanded() == -1) {
                    orders.getLabel().setColor(uiManager.fill.DOWN);
                    return;
                }
                orders.getLabel().setColor(uiManager.fill.UP);
            }
        } else
            orders.getLabel().setColor(uiManager.fill.WHITE);
    }
}
