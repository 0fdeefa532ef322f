/*
 * Builds a result popup that summarizes money, ingot and coin changes and the experience items
 * collected in the logic's expItems list. Each of the three updateData overloads rebuilds the
 * shared container from reused labels and images and picks a green or red background. The two
 * overloads that handle experience empty expItems through addExpData, which also fills a table
 * with one line per item. The toShow flag, set by updateData or addExpData, is read by show to
 * decide whether the popup actually opens, so an updateData call must come before show. The
 * experience overloads also queue an action that moves the popup and then hides it after a delay
 * that grows with the number of listed items.
 */
package ru.calrinor.marketgame.ui.section.game.info;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import java.math.BigDecimal;

import ru.calrinor.marketgame.logic.ExpItem;
import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.logic.objects.ExpValue;
import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.widget.small.MoneyLabel;
import ru.calrinor.marketgame.ui.widget.small.Popup;

public class MoneyPopup extends Popup {
    final UIManager uiManager;
    final Logic logic;
    private Table container;
    Image barsImage, coinsImage;
    private MoneyLabel moneyLabel;
    private Label expLabel;
    private Label barsTitleLabel, barsLabel;
    private Label coinsTitleLabel, coinsLabel;

    Drawable green, red;

    /**
     * Read by show; it stays false until an updateData call sets it, so a popup that was never
     * updated never opens.
     */
    boolean toShow;

    /**
     * Reference for the sign test on money; only compareTo is used, so scale does not matter and
     * 0.00 compares equal to it.
     */
    BigDecimal zero = new BigDecimal(0);

    public MoneyPopup(final UIManager uiManager, Stage stage, Logic logic) {
        super("", uiManager.getMoneyPopupStyle(), uiManager, stage, uiManager.fill.RED_LIGHT);
        this.uiManager = uiManager;
        this.logic = logic;
        padTop(0);
        setCloseOnClick(true, true, false);

        container = new Table();

        barsImage = new Image(uiManager.skin.getDrawable("gold-ingot"));
        coinsImage = new Image(uiManager.skin.getDrawable("coin"));

        moneyLabel = uiManager.labelManager.getMoneyLabel(null, "bold-medium-font");
        moneyLabel.setShowPlus();
        expLabel = uiManager.getLabel("", "bold-medium-font", uiManager.fill.YELOW_LIGHT);

        barsTitleLabel = uiManager.getKeyLabel("ingots", "bold-small-font", uiManager.fill.WHITE);
        barsLabel = uiManager.getLabel("", "bold-small-font", uiManager.fill.YELOW_LIGHT);

        coinsTitleLabel = uiManager.getKeyLabel("coins", "bold-small-font", uiManager.fill.WHITE);
        coinsLabel = uiManager.getLabel("", "bold-small-font", uiManager.fill.YELOW_LIGHT);


        // The container is twice the screen width with headHeight padding above and below; every
        // updateData overload refills only this container.
        getContentTable().add(container)
                .width(Gdx.graphics.getWidth() * 2)
                .padTop(uiManager.headHeight)
                .padBottom(uiManager.headHeight)
                .row();

        // Both backgrounds are tinted copies of the same "rectangle" nine-patch, built once here
        // and swapped in by the update methods.
        NinePatch rectPatch = new NinePatch(uiManager.skin.getPatch("rectangle"));
        green = uiManager.skin.newDrawable(new NinePatchDrawable(rectPatch), uiManager.fill.GREEN_LIGHT);
        red = uiManager.skin.newDrawable(new NinePatchDrawable(rectPatch), uiManager.fill.RED_LIGHT);
    }

    /**
     * Shows a money change plus optional ingot and coin rows, without touching expItems. A row
     * appears only for a strictly positive count, so a count of 0 or less leaves that row out; the
     * popup is always marked to show.
     */
    public void updateData(BigDecimal money, int bars, int coins) {
        moneyLabel.updateValue(money);
        // Only strictly positive money gets green; zero or a loss gets red, so 0 and -5 both turn
        // the popup red.
        if (money.compareTo(zero) > 0) {
            updateHeadColor(uiManager.fill.GREEN_LIGHT);
            getStyle().background = green;
        } else {
            updateHeadColor(uiManager.fill.RED_LIGHT);
            getStyle().background = red;
        }
        // The background is changed on the existing style object, then passed back through
        // setStyle so the change is applied.
        setStyle(getStyle());

        // The labels and images are single instances reused across calls, so clearing first
        // detaches them before they are added again in the new order.
        container.clearChildren();

        container.add(moneyLabel).row();

        if (bars > 0) {
            barsLabel.setText(Integer.toString(bars));
            Table row = new Table();
            row.add(barsTitleLabel).expandX().right();
            row.add(barsImage).size(uiManager.headHeight).pad(uiManager.pad);
            row.add(barsLabel).expandX().left();
            container.add(row).pad(uiManager.pad).row();
        }

        if (coins > 0) {
            coinsLabel.setText(Integer.toString(coins));
            Table row = new Table();
            row.add(coinsTitleLabel).expandX().right();
            row.add(coinsImage).size(uiManager.headHeight).pad(uiManager.pad);
            row.add(coinsLabel).expandX().left();
            container.add(row).pad(uiManager.pad).row();
        }

        toShow = true;
    }

    /**
     * Shows a money change together with the pending experience summary. toShow is set true at the
     * end whatever addExpData decided, so this overload always opens on show.
     */
    public void updateData(BigDecimal money) {
        moneyLabel.updateValue(money);
        if (money.compareTo(zero) > 0) {
            updateHeadColor(uiManager.fill.GREEN_LIGHT);
            getStyle().background = green;
        } else {
            updateHeadColor(uiManager.fill.RED_LIGHT);
            getStyle().background = red;
        }
        setStyle(getStyle());
        container.clearChildren();
        container.add(moneyLabel).row();
        container.add(expLabel).row();

        // i counts the item lines added to the table; when it is 0, no move or automatic hide is
        // queued.
        int i = addExpData();
        if (i > 0) {
            layout();
            // Moves the popup to x = -screenWidth/2 at a height above the banner, the panel and
            // two pads, waits 3 seconds per item line plus 3, then zooms it out; with 2 lines the
            // wait is 2*3+3 = 9 seconds.
            addAction(
                    Actions.sequence(
                            Actions.moveTo(-Gdx.graphics.getWidth() / 2, uiManager.bannerHeight + uiManager.pad * 2 + uiManager.panelHeight),
                            Actions.delay(i * 3 + 3),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    hide(ANIM.ZOOM);
                                }
                            })
                    )
            );
        }

        toShow = true;
    }

    /**
     * Shows only the experience summary, always green and with no money label. Unlike the money
     * overloads it leaves toShow to addExpData, so the popup opens only when the summed experience
     * exceeds 1 or some ingots were earned.
     */
    public void updateData() {
        updateHeadColor(uiManager.fill.GREEN_LIGHT);
        getStyle().background = green;
        setStyle(getStyle());

        container.clearChildren();
        container.add(expLabel).row();
        int i = addExpData();
        if (i > 0) {
            layout();
            addAction(
                    Actions.sequence(
                            Actions.moveTo(-Gdx.graphics.getWidth() / 2, uiManager.bannerHeight + uiManager.pad * 2 + uiManager.panelHeight),
                            Actions.delay(i * 3 + 3),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    hide(ANIM.ZOOM);
                                }
                            })
                    )
            );
        }
    }

    /**
     * Walks logic.expItems once, summing ingots and experience and adding one two-column line per
     * listed item to a new table, then empties the list. Appends the ingot row, if any, and then
     * the table to the container, sets expLabel and toShow, and returns the number of lines added.
     */
    private int addExpData() {

        Table table = new Table();

        int expValueSum = 0, goodbars = 0, i = 0;

        for (ExpItem item : logic.expItems) {
            ExpValue expValue = logic.getExpValue(item.getExp(), item.getValue());
            goodbars += expValue.bars;

            // empty_10_bar and every_day items add their ingots only: no experience and no line.
            if (item.getExp() == ExpItem.EXP.empty_10_bar || item.getExp() == ExpItem.EXP.every_day) {
                // these items only contribute bars
            } else {
                expValueSum += expValue.expValue;

                // evo items count toward the experience total but get no line and do not raise i.
                if (item.getExp() == ExpItem.EXP.evo) continue;

                i++;
                Label l = uiManager.getLabel("", "small-font", uiManager.fill.WHITE);
                switch (item.getExp()) {
                    case product_unlocked:
                        // For product_unlocked the item value is itself looked up as a locale key
                        // before it goes into the exp_ message; the other kinds insert the raw
                        // value.
                        l.setText(uiManager.localeManager.get("exp_" + item.getExp().name(), uiManager.localeManager.get(item.getValue())));
                        break;
                    default:
                        l.setText(uiManager.localeManager.get("exp_" + item.getExp().name(), item.getValue()));
                        break;
                }
                l.setWrap(true);

                // In right-to-left locales the experience amount takes the first column and the
                // wrapped description the second; otherwise the order is reversed. The description
                // is two thirds of the screen width either way.
                if (uiManager.isRTL()) {
                    table.add(uiManager.getLabel(uiManager.localeManager.get("exp_value", expValue.expValue), "small-font", uiManager.fill.WHITE))
                            .fillX()
                            .right()
                            .padRight(uiManager.pad);
                    table.add(l).left().width(uiManager.screenWidth * 2f / 3f).row();
                } else {
                    table.add(l).right().padRight(uiManager.pad).width(uiManager.screenWidth * 2f / 3f);
                    table.add(uiManager.getLabel(uiManager.localeManager.get("exp_value", expValue.expValue), "small-font", uiManager.fill.WHITE))
                            .fillX()
                            .left()
                            .row();
                }

            }

        }

        // Clearing makes the call consuming: a second call right after finds no items, empties
        // expLabel, sets toShow false and returns 0.
        logic.expItems.clear();

        if (expValueSum > 0) {
            expLabel.setText(uiManager.localeManager.get("evoExpString", expValueSum));
        } else {
            expLabel.setText("");
        }

        if (goodbars > 0) {
            barsLabel.setText(Integer.toString(goodbars));
            Table row = new Table();
            row.add(barsTitleLabel).expandX().right();
            row.add(barsImage).size(uiManager.headHeight).pad(uiManager.pad);
            row.add(barsLabel).expandX().left();
            container.add(row).pad(uiManager.pad).row();
        }

        container.add(table).row();

        // A total experience of exactly 1 with no ingots is not enough to show the popup; 2 or
        // more, or any ingots, is.
        if (expValueSum > 1 || goodbars > 0) {
            toShow = true;
        } else {
            toShow = false;
        }

        return i;
    }


    @Override
    public void show(ANIM anim) {
        // When toShow is false the popup is not opened, but its Y position is still set.
        if (toShow) {
            super.show(anim);
        }
        // Places the popup just above the panel with two pads of spacing; it runs after
        // super.show, so it applies after any positioning done there.
        setY(uiManager.panelHeight + uiManager.pad * 2);
    }
}
