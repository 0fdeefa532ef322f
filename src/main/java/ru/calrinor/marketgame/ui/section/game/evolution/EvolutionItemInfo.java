/*
 * Shows one evolution upgrade as a popup: a title, an image, a five-segment level bar, a
 * description, the current and next bonus percentages, the coin cost and an upgrade button. Its
 * widgets are built once in the constructor. updateData(type) clears the content table and re-adds
 * them for the chosen type, using one of three layouts: level 0, level 1 to 4, or the maximum
 * level. Pressing the button leads to result("upgrade"), which upgrades through Logic, refreshes
 * the screen, logs the event and closes both this popup and the list popup that opened it.
 */
package ru.calrinor.marketgame.ui.section.game.evolution;

import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;

import ru.calrinor.marketgame.logic.Evolution;
import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.screen.GameScreen;
import ru.calrinor.marketgame.ui.widget.small.NumberLabel;
import ru.calrinor.marketgame.ui.widget.small.PercentLabel;
import ru.calrinor.marketgame.ui.widget.small.Popup;

public class EvolutionItemInfo extends Popup {
    final Logic logic;
    final UIManager uiManager;
    /**
     * This is the type shown at construction, so the popup has content before any row is chosen.
     */
    private Evolution.TYPE type = Evolution.TYPE.CREDIT_COMMISSION_MINUS;
    private GameScreen screen;
    /**
     * This popup is hidden together with this one after a successful upgrade.
     */
    private Popup list;

    private Image image;
    private Container<Image> imageContainer;
    private Table levelTable;
    private Array<Container> level;
    private Label evoLabel;
    private Label description;
    private NumberLabel cost;
    private Table costTable;
    private PercentLabel percent, nextPercent;
    private Label nextLevel;
    private Label noCoins;
    private Table noCoinsTable;

    public EvolutionItemInfo(Logic logic, UIManager uiManager, GameScreen screen, Popup list) {
        super("", uiManager.getPopupStyle(), uiManager, screen.stage, uiManager.fill.EVO);
        this.logic = logic;
        this.uiManager = uiManager;
        this.screen = screen;
        this.list = list;

        setCloseOnClick(false, true, false);

        this.image = new Image();
        this.image.setScaling(Scaling.fit);

        this.description = uiManager.getLabel("", "small-font", uiManager.fill.WHITE);
        this.description.setWrap(true);
        this.description.setAlignment(Align.center);

        this.cost = uiManager.labelManager.getNumberLabel(0L, "bold-medium-font");

        costTable = new Table();
        // In right-to-left mode the cost row reads amount, coin, label from left to right, so the
        // "cost" label ends up at the right edge.
        if (uiManager.isRTL()) {
            costTable.add(cost);
            costTable.add(new Image(uiManager.skin.getDrawable("coin"))).size(uiManager.headHeight).pad(uiManager.pad);
            costTable.add(uiManager.getKeyLabel("cost", "bold-small-font", null));
        }
        else {
            costTable.add(uiManager.getKeyLabel("cost", "bold-small-font", null));
            costTable.add(new Image(uiManager.skin.getDrawable("coin"))).size(uiManager.headHeight).pad(uiManager.pad);
            costTable.add(cost);
        }

        percent = uiManager.labelManager.getPercentLabel(0f, 0, "bold-medium-font");
        percent.setShowPlus();
        percent.setHighlight();

        nextPercent = uiManager.labelManager.getPercentLabel(0f, 0, "bold-small-font");
        nextPercent.setShowPlus();

        noCoins = uiManager.getKeyLabel("evoNoCoins", "bold-small-font", uiManager.fill.RED_LIGHT);
        noCoins.setWrap(true);
        noCoins.setAlignment(Align.center);

        noCoinsTable = new Table();

        this.imageContainer = new Container<>();
        this.imageContainer.setActor(image);
        this.imageContainer.fill();
        this.imageContainer.pad(uiManager.pad * 10);

        this.levelTable = new Table();
        this.level = new Array<>();
        // Five containers form the level bar, one per level. They are colored later in updateData.
        for (int i = 0; i < 5; i++)
            this.level.add(new Container());

        evoLabel = uiManager.getLabel("", "bold-small-font", uiManager.fill.EVO);
        // colspan(5) lets the level caption span all five segments above them.
        levelTable.add(evoLabel).colspan(5).pad(uiManager.pad).row();
        levelTable.add(this.level.get(0)).fillX().expandX().uniform().height(uiManager.headHeight / 2f);
        // Only segments 1 and 3 get side padding. That puts a gap between each neighboring pair,
        // while uniform() keeps all five the same width.
        levelTable.add(this.level.get(1)).fillX().expandX().uniform().height(uiManager.headHeight / 2f).padLeft(uiManager.pad).padRight(uiManager.pad);
        levelTable.add(this.level.get(2)).fillX().expandX().uniform().height(uiManager.headHeight / 2f);
        levelTable.add(this.level.get(3)).fillX().expandX().uniform().height(uiManager.headHeight / 2f).padLeft(uiManager.pad).padRight(uiManager.pad);
        levelTable.add(this.level.get(4)).fillX().expandX().uniform().height(uiManager.headHeight / 2f);

        imageContainer.setBackground(uiManager.skin.newDrawable("rectangle", uiManager.fill.EVO));

        nextLevel = uiManager.getKeyLabel("evoNextLevel", "small-font", uiManager.fill.WHITE);

        // The constructor fills the widgets once so the popup has a size and content before it is
        // first shown.
        updateData(type);

        // "upgrade" is the object result() receives when this button is pressed.
        addButton(uiManager.localeManager.get("evoUpgrade"), uiManager.fill.UP, "upgrade");
    }

    public void updateData(Evolution.TYPE type) {
        this.type = type;
        // The current level drives the segment colors, the image and which layout branch runs
        // below.
        int level = logic.getEvoLevel(type);

        evoLabel.setText(uiManager.localeManager.get("evoLevel", level));

        // clearChildren removes the previous layout only. The same widget objects are re-added in
        // the new arrangement.
        getContentTable().clearChildren();
        // Segments below the level get the EVO fill and the rest BACK_LIGHT. For example, level 2
        // fills segments 0 and 1 and leaves 2 to 4 light.
        for (int i = 0; i < level; i++)
            this.level.get(i).setBackground(uiManager.skin.newDrawable("rectangle", uiManager.fill.EVO));
        for (int i = level; i < 5; i++)
            this.level.get(i).setBackground(uiManager.skin.newDrawable("rectangle", uiManager.fill.BACK_LIGHT));

        getTitleLabel().setText(uiManager.localeManager.get(type.name()));

        description.setText(uiManager.localeManager.get(type.name() + "_D"));

        // The image shows the art for the next level, level + 1. At level 0 it shows the level-1
        // item.
        image.setDrawable(new TextureRegionDrawable(uiManager.getEvoItem(type, level + 1)));

        // At level 0 there is no current bonus, so percent shows what level 1 would give, scaled
        // by 100. A value of 0.05 is shown as 5.
        if (level == 0) {
            percent.updateValue(logic.getEvoValue(type, level + 1) * 100);
            cost.updateValue(logic.getEvoCost(type));

            getContentTable().add(imageContainer).size(uiManager.panelHeight).pad(uiManager.pad).row();
            getContentTable().add(levelTable).padBottom(uiManager.pad).fillX().expandX().row();
            getContentTable().add(description).minWidth(uiManager.screenWidth * 2f / 3).row();
            getContentTable().add(percent).pad(uiManager.pad).row();
            getContentTable().add(costTable).pad(uiManager.pad).row();

            // With too few coins, the warning row is added and the button disabled. With enough
            // coins, noCoinsTable is emptied and the button enabled.
            if (logic.hasEvoCoinsFor(type)) {
                noCoinsTable.clearChildren();
                enableButton(uiManager.localeManager.get("evoUpgrade"), true);
            }
            else {
                getContentTable().add(noCoinsTable).row();
                noCoinsTable.add(noCoins);
                enableButton(uiManager.localeManager.get("evoUpgrade"), false);
            }
        }
        else if (level < 5) {
            // Middle levels show the current bonus, a "next level" caption with the next bonus,
            // and the cost of the next upgrade.
            percent.updateValue(logic.getEvoValue(type) * 100);
            nextPercent.updateValue(logic.getEvoValue(type, level + 1) * 100);
            cost.updateValue(logic.getEvoCost(type));

            getContentTable().add(imageContainer).size(uiManager.panelHeight).pad(uiManager.pad).row();
            getContentTable().add(levelTable).padBottom(uiManager.pad).fillX().expandX().row();
            getContentTable().add(description).minWidth(uiManager.screenWidth * 2f / 3).row();
            getContentTable().add(percent).pad(uiManager.pad).row();
            getContentTable().add(nextLevel).row();
            getContentTable().add(nextPercent).pad(uiManager.pad).row();
            getContentTable().add(costTable).pad(uiManager.pad).row();

            if (logic.hasEvoCoinsFor(type)) {
                noCoinsTable.clearChildren();
                enableButton(uiManager.localeManager.get("evoUpgrade"), true);
            }
            else {
                getContentTable().add(noCoinsTable).row();
                noCoinsTable.add(noCoins);
                enableButton(uiManager.localeManager.get("evoUpgrade"), false);
            }
        }
        else {
            // At the top level only the current bonus is shown. No next level, cost or coin
            // warning appears, and the button stays disabled.
            percent.updateValue(logic.getEvoValue(type) * 100);

            getContentTable().add(imageContainer).size(uiManager.panelHeight).pad(uiManager.pad).row();
            getContentTable().add(levelTable).padBottom(uiManager.pad).fillX().expandX().row();
            getContentTable().add(description).minWidth(uiManager.screenWidth * 2f / 3).row();
            getContentTable().add(percent).pad(uiManager.pad).row();

            enableButton(uiManager.localeManager.get("evoUpgrade"), false);
        }

        // pack resizes the popup to the new content, since the three layouts have different
        // numbers of rows.
        pack();
    }

    @Override
    protected void result(Object obj) {
        // Only the "upgrade" result is handled here.
        if (obj.equals("upgrade")) {
            logic.evoUpgrade(type);
            // The upgrade runs first so that screen.update and the money popup reflect the new
            // level and coin balance.
            screen.update();
            screen.app.resolver.logEvent("MyEvo", type.name());
            screen.showMoneyPopup(null);
            // The list popup is closed as well, so the player returns directly to the game screen.
            list.hide(Popup.ANIM.ZOOM);
            hide(Popup.ANIM.ZOOM);
        }
    }
}
