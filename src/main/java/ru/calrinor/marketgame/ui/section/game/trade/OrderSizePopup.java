/*
 * Shows a confirmation popup for raising the maximum order size by one. Its layout and flow match
 * OrderNumberPopup, but it prices addon index 0 and checks the ORDER_SIZE_COST_MINUS evolution.
 * updateData fills the blank widgets and must run before each show. A subclass overriding result
 * decides what the single "buy" button does.
 */
package ru.calrinor.marketgame.ui.section.game.trade;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import ru.calrinor.marketgame.logic.Evolution;
import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.widget.small.MoneyLabel;
import ru.calrinor.marketgame.ui.widget.small.Popup;

public class OrderSizePopup extends Popup {
    final Logic logic;
    final UIManager uiManager;

    private MoneyLabel cost;
    private Label title;
    private Label description;
    private Label noMoney;

    public OrderSizePopup(Logic logic, UIManager uiManager, Stage stage) {
        super("", uiManager.getPopupStyle(), uiManager, stage, uiManager.fill.YELOW_LIGHT);
        this.logic = logic;
        this.uiManager = uiManager;

        setCloseOnClick(false, true, false);

        // The money label has a null value until updateData sets the addon cost.
        cost = uiManager.labelManager.getMoneyLabel(null, "bold-medium-font");
        title = uiManager.labelManager.getWrappedCenteredLabel("", "bold-small-font");
        description = uiManager.labelManager.getWrappedCenteredLabel("", "small-font");
        noMoney = uiManager.getKeyWrappedCenteredLabel("notEnoughtMoney", "bold-small-font", uiManager.fill.DOWN);

        Table content = new Table();
        content.add(title).width(uiManager.screenWidth * 4 / 5).colspan(2).row();
        content.add(description).width(uiManager.screenWidth * 4 / 5).colspan(2).row();
        if (uiManager.isRTL()) {
            content.add(cost).expandX().left();
            content.add(uiManager.getKeyLabel("cost", "bold-medium-font", null)).expandX().right().row();
        } else {
            content.add(uiManager.getKeyLabel("cost", "bold-medium-font", null)).expandX().left();
            content.add(cost).expandX().right().row();
        }
        content.add(noMoney).width(uiManager.screenWidth * 2 / 3).colspan(2).padTop(uiManager.pad);
        getContentTable().add(content).fill().expandX().width(uiManager.screenWidth * 4 / 5);
        // "buy" is the only button. OrderList's override of result does not read the object passed
        // with it.
        addButton(uiManager.localeManager.get("buy"), uiManager.fill.UP, "buy");
    }

    public void updateData() {
        title.setText(uiManager.localeManager.get("increaseOrderSize"));
        // The localized "ordersMaximumSize" template receives the size after purchase. A current
        // maximum of 10 passes 11.
        description.setText(uiManager.localeManager.get("ordersMaximumSize", logic.getOrderMaxSize() + 1));
        cost.updateValue(logic.getAddonCost(0));

        // A nonzero evolution level marks the price as discounted with the EVO colour.
        if (logic.getEvoLevel(Evolution.TYPE.ORDER_SIZE_COST_MINUS) != 0) {
            cost.setColor(uiManager.fill.EVO);
        } else {
            cost.setColor(uiManager.fill.WHITE);
        }

        // If money is at least the cost, the buy button shows. If it is short, the button table is
        // hidden and the warning label appears instead.
        if (logic.getAvailableMoney().compareTo(logic.getAddonCost(0)) >= 0) {
            noMoney.setVisible(false);
            getButtonTable().setVisible(true);
        } else {
            noMoney.setVisible(true);
            getButtonTable().setVisible(false);
        }
    }
}
