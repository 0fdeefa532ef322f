/*
 * Previews the stock after the current one before the player unlocks it. It shows the unlock cost,
 * the pay per turn, and whether each of the stock's four products is already unlocked. The
 * constructor lays out fixed widgets with empty text. `updateData()` fills them from `Logic` and
 * hides the unlock button when the player cannot afford it. Right-to-left locales get mirrored
 * column order.
 */
package ru.calrinor.marketgame.ui.section.game.trade;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import ru.calrinor.marketgame.logic.Evolution;
import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.widget.small.MoneyLabel;
import ru.calrinor.marketgame.ui.widget.small.Popup;

public class NextStockUnlockPopup extends Popup {

    final Logic logic;
    final UIManager uiManager;
    private MoneyLabel cost;
    private MoneyLabel payPerTurn;
    /**
     * Four product-name labels and four status labels, paired by index; `updateData()` reads four
     * products from the next stock into these slots.
     */
    private Array<Label> products;
    private Array<Label> states;
    private Label noMoney;
    private Label costLabel;
    private Label payPerTurnLabel;

    public NextStockUnlockPopup(String title, Window.WindowStyle style, final Logic logic, final UIManager uiManager, Stage stage,Color color) {
        super(title, style, uiManager, stage,color);
        this.logic = logic;
        this.uiManager = uiManager;
        setCloseOnClick(false, true, false);

        cost = uiManager.labelManager.getMoneyLabel(null, "bold-small-font");
        payPerTurn = uiManager.labelManager.getMoneyLabel(null, "bold-small-font");

        products = new Array<Label>();
        states = new Array<Label>();

        Table productsTable = new Table();

        for (int i = 0; i < 4; i++) {
            products.add(uiManager.getLabel("", "bold-small-font", null));
            // Status text wraps within a third of the screen width, because unlock-condition texts
            // can be longer than one line.
            Label l = uiManager.getLabel("", "small-font", null);
            l.setWrap(true);
            l.setAlignment(Align.center);
            states.add(l);
            // In right-to-left locales the status column comes first and the product name is
            // right-aligned, mirroring the left-to-right row.
            if(uiManager.isRTL()){
                productsTable.add(states.get(states.size-1)).width(uiManager.screenWidth/3).pad(uiManager.pad);
                productsTable.add(products.get(products.size-1)).right().pad(uiManager.pad).row();
            }else{
                productsTable.add(products.get(products.size-1)).left().pad(uiManager.pad);
                productsTable.add(states.get(states.size-1)).width(uiManager.screenWidth/3).pad(uiManager.pad).row();
            }
        }
        noMoney = uiManager.getKeyWrappedCenteredLabel("notEnoughtMoney", "bold-medium-font", uiManager.fill.DOWN);

        costLabel = uiManager.getKeyLabel("cost", "bold-small-font", null);
        payPerTurnLabel = uiManager.getKeyLabel("payForStockPerTurn", "bold-small-font", null);

        // An empty cell spanning both columns separates the product rows from the cost rows.
        productsTable.add().pad(uiManager.pad).colspan(2).row();
        if(uiManager.isRTL()){
            productsTable.add(cost).pad(uiManager.pad).left();
            productsTable.add(costLabel).pad(uiManager.pad).right().row();
            productsTable.add(payPerTurn).pad(uiManager.pad).left();
            productsTable.add(payPerTurnLabel).pad(uiManager.pad).right().row();
        }else{
            productsTable.add(costLabel).pad(uiManager.pad).left();
            productsTable.add(cost).pad(uiManager.pad).right().row();
            productsTable.add(payPerTurnLabel).pad(uiManager.pad).left();
            productsTable.add(payPerTurn).pad(uiManager.pad).right().row();
        }


        getContentTable().add(new Image(uiManager.skin.getDrawable("stock"))).size(uiManager.panelHeight).pad(uiManager.pad).row();
        getContentTable().add(productsTable).width(uiManager.screenWidth * 4 / 5).row();
        getContentTable().add(noMoney).width(uiManager.screenWidth * 4 / 5).padTop(uiManager.pad);

        // "unlock" is the result object passed on when this button is pressed; what it triggers is
        // decided by whoever receives popup results.
        addButton(uiManager.localeManager.get("unlock"), uiManager.fill.UP, "unlock");

    }

    /**
     * Must run before the popup is shown, since every label is created empty. It assumes the next
     * stock lists at least four products.
     */
    public void updateData() {
        String nextStock = logic.getNextStock(logic.getCurrentStock());
        getTitleLabel().setText(uiManager.localeManager.get(nextStock));
        // The cost is always read as `getAddonCost(1)`, the same value used for the affordability
        // check at the end.
        cost.updateValue(logic.getAddonCost(1));
        // Any non-zero level of the cost-reduction evolution recolours the cost and its caption in
        // the evolution colour, marking the price as reduced; level 0 restores white.
        if(logic.getEvoLevel(Evolution.TYPE.STOCK_UNLOCK_COST_MINUS)!=0){
            cost.setColor(uiManager.fill.EVO);
            costLabel.setColor(uiManager.fill.EVO);
        }else{
            cost.setColor(uiManager.fill.WHITE);
            costLabel.setColor(uiManager.fill.WHITE);
        }
        payPerTurn.updateValue(logic.getPayForStock(nextStock));
        if(logic.getEvoLevel(Evolution.TYPE.STOCK_PAY_PER_DAY_MINUS)!=0){
            payPerTurn.setColor(uiManager.fill.EVO);
            payPerTurnLabel.setColor(uiManager.fill.EVO);
        }else{
            payPerTurn.setColor(uiManager.fill.WHITE);
            payPerTurnLabel.setColor(uiManager.fill.WHITE);
        }
        for (int i = 0; i < 4; i++) {
            String productKey = logic.getStock(nextStock).getProducts().get(i);
            products.get(i).setText(uiManager.localeManager.get(productKey));
            // Unlocked products show a green "unlocked". Locked ones show the text under the key
            // formed by the product key plus "UnlockCondition", in the warning colour.
            if (logic.getProducts().get(productKey).isUnlocked()) {
                states.get(i).setText(uiManager.localeManager.get("unlocked"));
                states.get(i).setColor(uiManager.fill.UP);
            } else {
                states.get(i).setText(uiManager.localeManager.get(productKey+"UnlockCondition"));
                states.get(i).setColor(uiManager.fill.DOWN);
            }
        }
        // Exactly one of the two is visible: with enough money the button row shows and the
        // warning hides; otherwise the unlock button cannot be reached at all.
        if (logic.getAvailableMoney().compareTo(logic.getAddonCost(1)) >= 0) {
            noMoney.setVisible(false);
            getButtonTable().setVisible(true);
        } else {
            noMoney.setVisible(true);
            getButtonTable().setVisible(false);
        }
    }
}
