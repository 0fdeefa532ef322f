/*
 * Lets the player pick a quantity for a new order on one product and submit it as a buy or a sell.
 * The constructor builds the layout once: an info table (cost, quantity, commissions, available
 * funds, order cost), a row with minus and plus buttons around a slider holder, and a credit
 * button. updateData(String) has to run before the popup is used, because it stores the product
 * key and creates the slider that the buttons, updateButtons and result all read. Each slider
 * change recomputes the labels through Logic and shows or hides the button row, and result places
 * the order, refreshes the screen and opens the new order.
 */
package ru.calrinor.marketgame.ui.section.game.trade;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import ru.calrinor.marketgame.logic.Evolution;
import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.screen.GameScreen;
import ru.calrinor.marketgame.ui.widget.small.MoneyLabel;
import ru.calrinor.marketgame.ui.widget.small.Popup;

public class ProductOpenOrderPopup extends Popup {

    final Logic logic;
    final UIManager uiManager;
    final GameScreen screen;

    /**
     * Product the popup shows. It stays null until updateData(String) runs, and updateData()
     * returns early while it is null.
     */
    private String productKey;
    /**
     * Shows commission percentages with at least two decimals, e.g. 1.5 becomes "1.50".
     */
    private DecimalFormat df;

    private MoneyLabel cost;
    private MoneyLabel openCommission;
    private MoneyLabel dayCommission;
    private MoneyLabel totalCost;
    private MoneyLabel availableFunds;

    private Label quantity;

    private Table iconTable;
    private Table infoTable;

    private Label forOpenLabel;
    private Label forDayLabel;

    /**
     * sliderContainer holds the current slider, which updateData swaps out. sliderTable keeps
     * minus and plus on either side of it.
     */
    private Table sliderTable;
    private Table sliderContainer;
    private Slider slider;
    private TextButton minus;
    private TextButton plus;

    private ImageTextButton credit;

    public ProductOpenOrderPopup(String key, Window.WindowStyle windowStyle, Logic logic, UIManager uiManager, GameScreen screen) {
        super(key, windowStyle, uiManager, screen.stage, uiManager.fill.BLUE_LIGHT);
        this.logic = logic;
        this.uiManager = uiManager;
        this.screen = screen;

        setCloseOnClick(false, true, false);

        df = new DecimalFormat("#0.##");
        df.setMinimumFractionDigits(2);

        cost = uiManager.labelManager.getMoneyLabel(null, "bold-small-font");
        cost.setColor(uiManager.fill.UP);
        openCommission = uiManager.labelManager.getMoneyLabel(null, "bold-small-font");
        dayCommission = uiManager.labelManager.getMoneyLabel(null, "bold-small-font");
        totalCost = uiManager.labelManager.getMoneyLabel(null, "bold-small-font");
        totalCost.setColor(uiManager.fill.DOWN);
        availableFunds = uiManager.labelManager.getMoneyLabel(null, "bold-small-font");
        availableFunds.setColored();

        quantity = uiManager.labelManager.getLabel("", "bold-small-font");

        iconTable = new Table();
        infoTable = new Table();

        forOpenLabel = uiManager.labelManager.getLabel("", "small-font");
        forDayLabel = uiManager.labelManager.getLabel("", "small-font");

        // In right-to-left layouts each row puts the value on the left and its key label on the
        // right. The empty cell beside the commission heading keeps the two columns aligned in
        // both branches.
        if (uiManager.isRTL()) {
            infoTable.add(cost).expandX().left().padRight(uiManager.pad);
            infoTable.add(uiManager.getKeyLabel("cost", "bold-small-font", null)).expandX().right().row();

            infoTable.add(quantity).expandX().left().padRight(uiManager.pad);
            infoTable.add(uiManager.getKeyLabel("quantity", "bold-small-font", null)).expandX().right().row();

            infoTable.add().expandX().left().padRight(uiManager.pad);
            infoTable.add(uiManager.getKeyLabel("commission", "bold-small-font", null)).expandX().right().row();

            infoTable.add(openCommission).expandX().left().padRight(uiManager.pad);
            infoTable.add(forOpenLabel).expandX().right().row();

            infoTable.add(dayCommission).expandX().left().padRight(uiManager.pad);
            infoTable.add(forDayLabel).expandX().right().row();

            infoTable.add(availableFunds).expandX().left().padRight(uiManager.pad);
            infoTable.add(uiManager.getKeyLabel("availableMoney", "small-font", null)).expandX().right().row();

            infoTable.add(totalCost).expandX().left().padRight(uiManager.pad);
            infoTable.add(uiManager.getKeyLabel("orderCost", "bold-small-font", null)).expandX().right().row();
        } else {
            infoTable.add(uiManager.getKeyLabel("cost", "bold-small-font", null)).expandX().left();
            infoTable.add(cost).expandX().right().padLeft(uiManager.pad).row();

            infoTable.add(uiManager.getKeyLabel("quantity", "bold-small-font", null)).expandX().left();
            infoTable.add(quantity).expandX().right().padLeft(uiManager.pad).row();

            infoTable.add(uiManager.getKeyLabel("commission", "bold-small-font", null)).expandX().left();
            infoTable.add().expandX().right().padLeft(uiManager.pad).row();

            infoTable.add(forOpenLabel).expandX().left();
            infoTable.add(openCommission).expandX().right().padLeft(uiManager.pad).row();

            infoTable.add(forDayLabel).expandX().left();
            infoTable.add(dayCommission).expandX().right().padLeft(uiManager.pad).row();

            infoTable.add(uiManager.getKeyLabel("availableMoney", "small-font", null)).expandX().left();
            infoTable.add(availableFunds).expandX().right().padLeft(uiManager.pad).row();

            infoTable.add(uiManager.getKeyLabel("orderCost", "bold-small-font", null)).expandX().left();
            infoTable.add(totalCost).expandX().right().padLeft(uiManager.pad).row();
        }

        sliderTable = new Table();
        sliderContainer = new Table();

        minus = uiManager.buttonManager.getCircleButton("-", uiManager.fill.BACK_LIGHT, uiManager.fill.GREEN_LIGHT);
        // Reads the slider field at click time, so the button always acts on the slider from the
        // latest updateData. Slider.setValue clamps the value to the slider range and fires the
        // change listener, which refreshes the labels.
        minus.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                slider.setValue(slider.getValue() - 1);
            }
        });
        plus = uiManager.buttonManager.getCircleButton("+", uiManager.fill.BACK_LIGHT, uiManager.fill.GREEN_LIGHT);
        plus.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                slider.setValue(slider.getValue() + 1);
            }
        });
        // uniform() gives minus and plus the same cell size, and the middle cell takes the
        // remaining width.
        sliderTable.add(minus).uniform();
        sliderTable.add(sliderContainer).fill().expandX().pad(uiManager.pad);
        sliderTable.add(plus).uniform().row();

        // The "buy" and "sell" strings here are the values that result() compares against.
        addImageButton(uiManager.localeManager.get("toBuy"), uiManager.fill.UP, "buy", "increase", uiManager.fill.UP);
        addImageButton(uiManager.localeManager.get("toSell"), uiManager.fill.DOWN, "sell", "decrease", uiManager.fill.DOWN);

        credit = uiManager.buttonManager.getImageCircleButton(
                uiManager.localeManager.get("credit"),
                uiManager.fill.BACK_LIGHT, uiManager.fill.WHITE, "credit");
        // Refreshes the credit data before opening the credit popup, then hides this popup so only
        // the credit popup is left on screen.
        credit.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.finances.updateCredit();
                screen.finances.creditPopup.show(ANIM.ZOOM);
                hide(ANIM.ZOOM);
            }
        });


        addHelp(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.showHelpPopup("Order");
            }
        });

        // The day check runs once, in the constructor, so later days do not remove the hint.
        // colspan(10) is wider than the three slider columns, so the wrapped label spans the whole
        // row.
        if (logic.getDay() < 200) {
            Label info = uiManager.labelManager.getLabel(uiManager.localeManager.get("infoProduct1"), "small-font");
            info.setAlignment(Align.center);
            info.setWrap(true);
            sliderTable.row();
            sliderTable.add(info).fill().expandX().colspan(10).pad(uiManager.pad);
        }

        // Rows are icon, info table, slider row (four fifths of the screen width), then the credit
        // button.
        getContentTable().add(iconTable).pad(uiManager.pad).size(uiManager.panelHeight).row();
        getContentTable().add(infoTable).pad(uiManager.pad).fill().expandX().row();
        getContentTable().add(sliderTable).width(uiManager.screenWidth * 4f / 5f).fill().expandX().row();
        getContentTable().add(credit).fill().expandX().padTop(uiManager.pad).row();
    }

    /**
     * Stores the key first, because updateData() reads productKey.
     */
    public void updateData(String productKey) {
        this.productKey = productKey;
        updateData();
    }

    /**
     * Rebuilds everything that depends on the product or the current game state: icon, title, a
     * fresh slider, money labels, commission text and colours, and available funds.
     */
    public void updateData() {
        if (productKey == null) {return;}
        iconTable.clear();
        iconTable.add(uiManager.getProductIcon(productKey));
        getTitleLabel().setText(uiManager.localeManager.get("order") + ": " + uiManager.localeManager.get(productKey));

        // The slider runs from 0 to the maximum order size in steps of 1 and starts at the
        // maximum. For example, a maximum of 40 opens with a quantity of 40. A maximum of 0 leaves
        // the quantity at 0, and the button row is hidden.
        final int orderMaxSize = logic.getOrderMaxSize(productKey);
        slider = new Slider(0, orderMaxSize, 1, false, uiManager.getSliderStyle());
        slider.setValue(orderMaxSize);

        // Order cost is unit cost times quantity plus the opening commission. The daily commission
        // is shown but not added. Example: cost 10, quantity 3, opening commission 0.6 gives 30.6.
        slider.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                quantity.setText(Integer.toString((int) (slider.getValue())));
                openCommission.updateValue(logic.getOrderOpenCommission(productKey, (int) (slider.getValue())));
                dayCommission.updateValue(logic.getOrderDayCommission(productKey, (int) (slider.getValue())));
                //noinspection SuspiciousNameCombination
                totalCost.updateValue(logic.getProducts().get(productKey).getCost()
                        .multiply(new BigDecimal(slider.getValue()))
                        .add(logic.getOrderOpenCommission(productKey, (int) (slider.getValue())) ));
                updateButtons();
            }
        });
        // Drops the previous slider, along with its listener, so only the new one stays in the
        // layout.
        sliderContainer.clear();
        sliderContainer.add(slider).fill().expandX();

        // The initial setValue ran before the listener was attached, so the listener never fired
        // for it. These lines fill the same labels by hand for the starting quantity.
        cost.updateValue(logic.getProducts().get(productKey).getCost());
        quantity.setText(Integer.toString(orderMaxSize));
        openCommission.updateValue(logic.getOrderOpenCommission(productKey, (int) slider.getValue()));
        dayCommission.updateValue(logic.getOrderDayCommission(productKey, (int) slider.getValue()));
        //noinspection SuspiciousNameCombination
        totalCost.updateValue(logic.getProducts().get(productKey).getCost().multiply(new BigDecimal(slider.getValue())).add(logic.getOrderOpenCommission(productKey, (int) (slider.getValue())) ));

        // Logic returns commission rates as fractions, so they are scaled to percent before
        // formatting. For example, 0.015 shows as "1.50".
        forOpenLabel.setText(uiManager.localeManager.get("forOpen",
                df.format(logic.getOrderOpenCommissionPercent(productKey) * 100)));
        forDayLabel.setText(uiManager.localeManager.get("forDay",
                df.format(logic.getOrderDayCommissionPercent(productKey) * 100)));
        // Each commission label turns the EVO colour while the evolution level that lowers that
        // commission is non-zero. Otherwise it goes back to white.
        if (logic.getEvoLevel(Evolution.TYPE.ORDER_OPEN_COMMISSION_MINUS) != 0) {
            forOpenLabel.setColor(uiManager.fill.EVO);
        } else {
            forOpenLabel.setColor(uiManager.fill.WHITE);
        }

        if (logic.getEvoLevel(Evolution.TYPE.ORDER_PER_DAY_COMMISSION_MINUS) != 0) {
            forDayLabel.setColor(uiManager.fill.EVO);
        } else {
            forDayLabel.setColor(uiManager.fill.WHITE);
        }

        availableFunds.updateValue(logic.getAvailableMoney());

        // On day 2 the buy button is animated. This matches the day-2 branch in result.
        if (logic.getDay() == 2) {
            animateButton(uiManager.localeManager.get("toBuy"));
        }

        updateButtons();
    }

    /**
     * Hides the whole button row, both buy and sell, whenever the quantity is below 1, so a
     * zero-size order cannot be submitted from it.
     */
    private void updateButtons() {
        if ( (int) slider.getValue() < 1) {
            getButtonTable().setVisible(false);
        } else {
            getButtonTable().setVisible(true);
        }
    }

    /**
     * Repeats the zero-quantity check in case the row was used while hidden. "buy" and "sell" call
     * makeOrder with true and false. Any other value places no order but still refreshes, hides
     * and shows the product's order.
     */
    @Override
    protected void result(Object res) {
        if ( (int) slider.getValue() < 1) {
            return; // sanity check
        }
        if (res.equals("buy")) {
            logic.makeOrder(true, productKey, (int) slider.getValue());

            if (logic.getDay() == 2) {
                screen.tutorial(24);
            }

        } else if (res.equals("sell")) {
            logic.makeOrder(false, productKey, (int) slider.getValue());
        }
        screen.update();
        hide(ANIM.ZOOM);

        screen.showOrder(productKey);
    }
}
