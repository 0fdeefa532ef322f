/*
 * Builds a vertically scrolling trade list that groups product rows by stock. It shows only the
 * stocks that the game logic reports as unlocked, and adds a button that opens a popup for
 * unlocking the next stock. The constructor walks the stock chain from getFirstStock through
 * getNextStock once and builds every row, header and group table up front. updateData then only
 * re-adds the prebuilt groups for unlocked stocks and refreshes their rows. Clicking a row opens
 * the shared product info popup, clicking a stock header opens help, and a confirmed unlock buys
 * the addon and refreshes both the list and the screen.
 */
package ru.calrinor.marketgame.ui.section.game.trade;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.ArrayMap;

import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.screen.GameScreen;
import ru.calrinor.marketgame.ui.widget.small.Popup;

public class ProductList extends Table {

    private UIManager uiManager;
    private Logic logic;
    private GameScreen screen;

    /**
     * Rows per stock key, each inner map keyed by product key; reversed after construction so
     * updateData lists stocks from the last in the chain to the first.
     */
    private ArrayMap<String, ArrayMap<String, ProductListItem>> stocks;
    /**
     * Prebuilt header-plus-rows table per stock key, reused on every updateData instead of being
     * rebuilt.
     */
    private ArrayMap<String, Table> stockTable;
    /**
     * Every row across all stocks keyed by product key; a product key repeated in a later stock
     * replaces the earlier row here, while each stock map keeps its own row.
     */
    public ArrayMap<String, ProductListItem> allProducts;

    private Table list;
    private ScrollPane scroll;
    private ImageTextButton nextStockButton;

    final NextStockUnlockPopup nextStockUnlockPopup;
    public final ProductInfoPopup productInfoPopup;

    public ProductList(final UIManager uiManager, final Logic logic, final GameScreen screen){
        this.uiManager = uiManager;
        this.logic = logic;
        this.screen = screen;
        stocks = new ArrayMap<>();
        stockTable = new ArrayMap<>();
        allProducts = new ArrayMap<>();
        // The chain ends when getNextStock returns null, so a null first stock leaves all three
        // maps empty.
        for(String groupKey = logic.getFirstStock(); groupKey != null; groupKey = logic.getNextStock(groupKey)){
            ArrayMap<String, ProductListItem> stock = new ArrayMap<>();
            for(final String productKey: logic.getStock(groupKey).getProducts()){
                ProductListItem item = new ProductListItem(productKey, uiManager, logic, screen);
                stock.put(productKey, item);
                allProducts.put(productKey, item);
                item.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        shopProductInfoPopup(productKey);
                    }
                });
            }
            stocks.put(groupKey, stock);
            Table group = new Table();
            Table header = new Table();
            header.setBackground(uiManager.skin.newDrawable("rectangle", uiManager.fill.GREEN_LIGHT));
            header.add(uiManager.getKeyLabel(groupKey, "bold-medium-font", uiManager.fill.WHITE)).minHeight(uiManager.headHeight).expand().right();
            final Image helpIcon = new Image(uiManager.skin.getDrawable("help"));
            header.add(helpIcon).size(uiManager.headHeight * 4 / 5).expand().left();
            if(screen.tutorialManager.complete() && logic.getDay() < 100) {
                // One blink cycle lasts 0.2 + 2 + 0.2 + 5 = 7.4 seconds, so 30 repeats make the
                // help icon blink for about 222 seconds, only after the tutorial and before day
                // 100.
                helpIcon.addAction(Actions.repeat(30, Actions.sequence(Actions.color(Color.BLACK, 0.2f, Interpolation.fade), Actions.delay(2), Actions.color(Color.WHITE, 0.2f, Interpolation.fade), Actions.delay(5))));
            }
            header.setTouchable(Touchable.enabled);
            header.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    screen.showHelpPopup("ProductList");
                }
            });
            Table table = new Table();
            table.setBackground(uiManager.skin.newDrawable("rectangle", uiManager.fill.BACK_LIGHT));
            for(int i = 0; i < stock.size; i++) {
                stock.getValueAt(i).updateData();
                table.add(stock.getValueAt(i)).fill().expandX().pad(uiManager.pad).row();
            }
            group.add(header).minHeight(uiManager.headHeight).fill().expandX().padBottom(uiManager.padMin).row();
            group.add(table).fill().expandX();
            stockTable.put(groupKey, group);
        }
        // Reversal changes only the iteration order in updateData; stockTable is looked up by key
        // and keeps its own order.
        stocks.reverse();
        list = new Table();
        scroll = uiManager.getScrollPane(list);
        scroll.setScrollingDisabled(true, false);
        nextStockButton = uiManager.buttonManager.getImageCircleButton("", uiManager.fill.BACK_LIGHT, null, "stock");
        nextStockButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showPopupNewsStockUnlock();
            }
        });

        add(scroll).fill().expand().row();
        add(nextStockButton).fill().expandX().padTop(uiManager.pad);

        // Requires list, scroll and nextStockButton to exist already; the popups are created
        // afterwards because updateData does not use them.
        updateData();

        nextStockUnlockPopup = new NextStockUnlockPopup("", uiManager.getPopupStyle(), logic, uiManager, screen.stage, uiManager.fill.GREEN_LIGHT){
            @Override
            protected void result(Object object) {
                if(object instanceof String){
                    if(object.equals("unlock")){
                        // The next-stock key is read before buyAddon runs, so the event records
                        // the stock that followed the current one before the purchase.
                        screen.app.resolver.logEvent("MyProgress", logic.getNextStock(logic.getCurrentStock()));
                        logic.buyAddon(1);
                        ProductList.this.updateData();
                        screen.update();
                        screen.showEvents();
                    }
                }
                // The popup hides on every result, not only after an unlock.
                hide(Popup.ANIM.ZOOM);
            }
        };

        productInfoPopup = new ProductInfoPopup(logic, uiManager, screen);

    }
    public void updateData(){
        // Clearing only detaches the group tables, so the same tables can be added again below.
        list.clear();
        for(String key: stocks.keys()){
            if(logic.stockUnlocked(key)){
                ArrayMap<String, ProductListItem> stock = stocks.get(key);
                for(int i = 0; i < stock.size; i++){
                    stock.getValueAt(i).updateData();
                    // Before day 3, any running actions on rows are cancelled and their scale is
                    // reset to 1, so the rows show at normal size.
                    if (logic.getDay() < 3) {
                        stock.getValueAt(i).setScale(1f);
                        stock.getValueAt(i).clearActions();
                    }
                }
                list.add(stockTable.get(key)).fill().expandX().width(uiManager.screenWidth - uiManager.pad * 2).row();
            } else{
                // Because iteration is reversed, the button ends up with the name of the locked
                // stock that comes earliest in the chain; e.g. with stocks A, B, C and only A
                // unlocked, C is written first and then B, leaving B.
                nextStockButton.setText(uiManager.localeManager.get(key));
            }
        }
        // With no stock after the current one, the button is detached from this table, and nothing
        // here adds it back.
        if(logic.getNextStock(logic.getCurrentStock()) == null) nextStockButton.remove();
    }

    public void showPopupNewsStockUnlock(){
        nextStockUnlockPopup.updateData();
        nextStockUnlockPopup.show(Popup.ANIM.ZOOM);
    }

    /**
     * Opens the product info popup for any row; on day 2 the wheat row also triggers
     * screen.tutorial(23).
     */
    public void shopProductInfoPopup(String productKey){
        productInfoPopup.showPopupProductInfo(productKey, Popup.ANIM.ZOOM);
        if(logic.getDay() == 2 && productKey.equals("wheat")){
            screen.tutorial(23);
        }
    }

}
