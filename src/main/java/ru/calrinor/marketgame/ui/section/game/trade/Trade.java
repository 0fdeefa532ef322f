/*
 * Trade panel that shows either the product list or the order list in an upper container, with a
 * switcher beneath it. The switcher's result swaps the container's contents. updateData refreshes
 * both lists and the switcher whichever one is visible. The panel opens on products.
 */
package ru.calrinor.marketgame.ui.section.game.trade;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.screen.GameScreen;
import ru.calrinor.marketgame.ui.widget.small.TradeSwither;

public class Trade extends Table {

    private UIManager uiManager;
    private Logic logic;
    private GameScreen screen;

    private Table container;
    public TradeSwither swither;

    // lists
    public ProductList productList;
    public OrderList orderList;

    public Trade(UIManager uiManager,
                 Logic logic,
                 GameScreen screen){
        this.uiManager = uiManager;
        this.logic = logic;
        this.screen = screen;

        container = new Table();

        swither = new TradeSwither(uiManager, logic, screen){
            @Override
            public void onResult(TRADE_CASE where) {
                // Only PRODUCTS and ORDERS are handled; any other case leaves the container as it
                // is.
                switch (where){
                    case PRODUCTS:
                        showProducts();
                        break;
                    case ORDERS:
                        showOrders();
                        break;
                }
            }
        };



        this.add(container).fill().expand().row();
        this.add(swither).fill().expandX().padTop(uiManager.pad);

        productList = new ProductList(uiManager, logic, screen);
        orderList = new OrderList(uiManager, logic, screen);

        // The products list is shown first, before the switcher has reported any choice.
        showProducts();
    }

    public TradeSwither.TRADE_CASE getActiveTradeCase(){
        return swither.getActiveCase();
    }

    public void updateData(){
        productList.updateData();
        orderList.updateData();

        swither.update();
    }


    public void showProducts(){
        // Clearing first keeps exactly one list in the container; the same lists are re-added
        // rather than rebuilt.
        container.clear();
        container.add(productList).fill().expand();
    }

    public void showOrders(){
        container.clear();
        container.add(orderList).fill().expand();
    }
    
}
