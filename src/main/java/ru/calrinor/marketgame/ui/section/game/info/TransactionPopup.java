/*
 * Displays a one-off transaction summary configured through a nested Builder. The constructor
 * reads the builder once: isPositive picks a green or red header colour, and each non-null delta
 * adds a row to the container in a fixed order of money, then ingots, then coins. No method
 * changes the content after construction.
 */
package ru.calrinor.marketgame.ui.section.game.info;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.math.BigDecimal;

import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.widget.small.MoneyLabel;
import ru.calrinor.marketgame.ui.widget.small.Popup;

public class TransactionPopup extends Popup {
    /**
     * Initialized as a field, so it already exists when the constructor body adds it to the
     * content table right after the super call.
     */
    private Table container = new Table();

    private MoneyLabel moneyLabel;

    private Label barsTitleLabel, barsLabel;
    private Image barsImage;

    private Label coinsTitleLabel, coinsLabel;
    private Image coinsImage;

    public TransactionPopup(Builder builder) {
        // Only the header colour depends on isPositive; the background always comes from the money
        // popup style, and the signs of the deltas are not checked.
        super("", builder.uiManager.getMoneyPopupStyle(), builder.uiManager, builder.stage, builder.isPositive ? builder.uiManager.fill.GREEN_LIGHT : builder.uiManager.fill.RED_LIGHT);

        UIManager uiManager = builder.uiManager;

        padTop(0);
        setCloseOnClick(true, true, false);


        getContentTable().add(container)
                .width(Gdx.graphics.getWidth() * 2)
                .padTop(uiManager.headHeight)
                .padBottom(uiManager.headHeight)
                .row();

        // When every delta is left null, the container stays empty.
        if (builder.moneyDelta != null) {
            moneyLabel = uiManager.labelManager.getMoneyLabel(builder.moneyDelta, "bold-medium-font");
            moneyLabel.setShowPlus();
            container.add(moneyLabel).row();
        }

        // The ingot count is shown through toString, so a negative Integer keeps its minus sign,
        // e.g. -3.
        if (builder.barsDelta != null) {
            barsTitleLabel = uiManager.getKeyLabel("ingots", "bold-small-font", uiManager.fill.WHITE);
            barsLabel = uiManager.getLabel(builder.barsDelta.toString(), "bold-small-font", uiManager.fill.YELOW_LIGHT);
            barsImage = new Image(uiManager.skin.getDrawable("gold-ingot"));
            Table row = new Table();
            row.add(barsTitleLabel).expandX().right();
            row.add(barsImage).size(uiManager.headHeight).pad(uiManager.pad);
            row.add(barsLabel).expandX().left();
            container.add(row).pad(uiManager.pad).row();
        }

        if (builder.coinsDelta != null) {
            coinsTitleLabel = uiManager.getKeyLabel("coins", "bold-small-font", uiManager.fill.WHITE);
            coinsLabel = uiManager.getLabel(builder.coinsDelta.toString(), "bold-small-font", uiManager.fill.YELOW_LIGHT);
            coinsImage = new Image(uiManager.skin.getDrawable("coin"));
            Table row = new Table();
            row.add(coinsTitleLabel).expandX().right();
            row.add(coinsImage).size(uiManager.headHeight).pad(uiManager.pad);
            row.add(coinsLabel).expandX().left();
            container.add(row).pad(uiManager.pad).row();
        }
    }

    /**
     * Collects the options for a TransactionPopup; there is no build method, so the popup is made
     * by passing the builder to its constructor. By default it is positive and has no money, coin
     * or ingot rows. Each setter returns the builder for chaining, and a later call replaces the
     * earlier value.
     */
    public static class Builder {
        private boolean isPositive = true;
        /**
         * null means no row; any non-null value, zero included, produces one.
         */
        private BigDecimal moneyDelta  = null;
        private Integer coinsDelta = null;
        private Integer barsDelta = null;

        private UIManager uiManager;
        private Stage stage;

        public Builder(UIManager uiManager, Stage stage) {
            this.uiManager = uiManager;
            this.stage = stage;
        }

        public Builder setPositive(boolean positive) {
            isPositive = positive;
            return this;
        }

        public Builder setMoneyDelta(BigDecimal moneyDelta) {
            this.moneyDelta = moneyDelta;
            return this;
        }

        public Builder setCoinsDelta(Integer coinsDelta) {
            this.coinsDelta = coinsDelta;
            return this;
        }

        public Builder setBarsDelta(Integer barsDelta) {
            this.barsDelta = barsDelta;
            return this;
        }
    }

}
