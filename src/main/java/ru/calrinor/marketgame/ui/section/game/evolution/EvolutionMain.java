/*
 * Builds the evolution section of the game screen as a three-row table: a coloured header that
 * opens a tutorial popup when tapped, a light panel with a level label, an experience bar with its
 * text laid over it, a coin counter and the evolution picture, and an upgrade button that opens
 * the item list popup. The constructor only lays out widgets with placeholder values. updateData
 * must be called to pull experience, level and coins from Logic, and it may also open the
 * tutorial. dispose releases both evolution images.
 */
package ru.calrinor.marketgame.ui.section.game.evolution;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.screen.GameScreen;
import ru.calrinor.marketgame.ui.widget.EvolutionImage;
import ru.calrinor.marketgame.ui.widget.small.NumberLabel;
import ru.calrinor.marketgame.ui.widget.small.Popup;

public class EvolutionMain extends Table {
    private UIManager uiManager;
    private Logic logic;
    private GameScreen screen;

    /**
     * Built once in the constructor and reused; showItemsList refreshes it each time before
     * showing it.
     */
    private EvolutionList itemsListPopup;
    private Image coinImage;
    /**
     * expValue holds the "exp/target" text drawn over the bar and evoLevelLabel the localized
     * level string; both stay empty until updateData runs.
     */
    private Label expValue, evoLevelLabel;
    private Stack barStack;
    private ProgressBar expProgressBar;
    private NumberLabel coinsValue;

    /**
     * image is the picture in the main panel, while evoMaxImage is a second instance marked full
     * and shown only inside the tutorial popup; unlike the other fields, both are package-visible.
     */
    EvolutionImage image, evoMaxImage;
    private TextButton items;

    private Table headTable, coinsTable, imageContainer;

    public EvolutionMain(final UIManager uiManager, final Logic logic, final GameScreen screen) {
        this.uiManager = uiManager;
        this.logic = logic;
        this.screen = screen;

        // Every value widget starts empty or at zero here; real values arrive only through
        // updateData.
        itemsListPopup = new EvolutionList(logic, uiManager, screen);
        expValue = uiManager.labelManager.getLabel("", "small-font");
        expValue.setAlignment(Align.center);
        coinsValue = uiManager.labelManager.getNumberLabel(0, "bold-medium-font");
        expProgressBar = uiManager.getProgressBar(uiManager.fill.BACK_DARK, uiManager.fill.EVO, 0);
        evoLevelLabel = uiManager.getLabel("", "bold-small-font", uiManager.fill.WHITE);

        headTable = new Table();
        headTable.setBackground(uiManager.skin.newDrawable("rectangle", uiManager.fill.EVO));
        headTable.add(uiManager.labelManager.getLabel(uiManager.localeManager.get("evoWorkspace"), "bold-medium-font"))
                .minHeight(uiManager.headHeight)
                .expand().right();
        // The help icon is four fifths of the header height. Both the title and the icon expand,
        // with the title pushed right and the icon pushed left, so the pair meets in the middle.
        headTable.add(new Image(uiManager.skin.getDrawable("help"))).size(uiManager.headHeight * 4 / 5).expand().left();
        // A scene2d Table is childrenOnly by default, so without this the header would not receive
        // the click itself.
        headTable.setTouchable(Touchable.enabled);
        headTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showTutorial();
            }
        });

        // A Stack gives its children the same size and draws later children on top, so the value
        // text sits over the progress bar.
        barStack = new Stack();
        barStack.add(expProgressBar);
        barStack.add(expValue);

        coinImage = new Image(uiManager.skin.getDrawable("coin"));
        coinsTable = new Table();
        coinsTable.add(coinImage).size(uiManager.headHeight).padLeft(uiManager.pad).padRight(uiManager.pad);
        coinsTable.add(coinsValue);

        Table table = new Table();
        // In right-to-left locales the row is mirrored, with coins first and the level label last;
        // in both orders the bar stays in the middle and takes all spare width.
        if (uiManager.isRTL()) {
            table.add(coinsTable);
            table.add(barStack).fillX().expandX().padLeft(uiManager.pad).padRight(uiManager.pad);
            table.add(evoLevelLabel);
        } else {
            table.add(evoLevelLabel);
            table.add(barStack).fillX().expandX().padLeft(uiManager.pad).padRight(uiManager.pad);
            table.add(coinsTable);
        }

        image = new EvolutionImage(uiManager, logic);
        image.setScaling(Scaling.fit);

        evoMaxImage = new EvolutionImage(uiManager, logic);
        evoMaxImage.setScaling(Scaling.fit);
        evoMaxImage.setFull();

        items = uiManager.buttonManager.getCircleButton(uiManager.localeManager.get("evoUpgrade"), uiManager.fill.BACK_LIGHT, null);
        items.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showItemsList();
            }
        });

        // The info row sits on top, and the picture row below it fills and expands to take the
        // remaining height of the panel.
        imageContainer = new Table();
        imageContainer.setBackground(uiManager.skin.newDrawable("rectangle", uiManager.fill.BACK_LIGHT));
        imageContainer.add(table).fillX().expandX().pad(uiManager.pad).row();
        imageContainer.add(image).fill().expand().row();

        // The header has a fixed height, the panel takes the rest of the space, and the upgrade
        // button sits at the bottom, padded from the panel.
        this.add(headTable).height(uiManager.headHeight).fillX().expandX().row();
        this.add(imageContainer).fill().expand().row();
        this.add(items).fillX().expandX().padTop(uiManager.pad);
    }

    public void updateData() {
        image.updateData();
        // For example, exp 40 with target 100 is shown as 40/100.
        expValue.setText(logic.getExp() + "/" + logic.getTargetExp());
        coinsValue.updateValue(logic.getCoins());
        evoLevelLabel.setText(uiManager.localeManager.get("evoLevel", logic.getEvoExpLevel()));
        // The duration is set before setValue so that the bar slides to the new percentage over
        // one second instead of jumping.
        expProgressBar.setAnimateDuration(1);
        expProgressBar.setValue(logic.getExpPercent());

        // This check runs on every refresh, so the tutorial can open from a data update as well as
        // from a tap on the header.
        if (logic.evoShowTutorial()) showTutorial();
    }

    public void animateIN() {
    }

    public void showItemsList() {
        // The list is refreshed first so that it reflects the current Logic state when it opens.
        itemsListPopup.updateData();
        itemsListPopup.show(Popup.ANIM.ZOOM);
    }

    private void showTutorial() {
        // A new popup is built on every call. Its result handler hides it with the zoom animation
        // after the base handling, whatever button produced the result.
        Popup popup = new Popup(uiManager.localeManager.get("evoItems"), uiManager.getPopupStyle(), uiManager, screen.stage, uiManager.fill.EVO) {
            @Override
            protected void result(Object object) {
                super.result(object);
                this.hide(Popup.ANIM.ZOOM);
            }
        };
        popup.addButton(uiManager.localeManager.get("ok"), uiManager.fill.EVO, "ok");
        popup.setCloseOnClick(false, false, true);
        Table table = new Table();
        Label label = uiManager.labelManager.getWrappedCenteredLabel(uiManager.localeManager.get("evoTutorial"), "small-font");
        // evoMaxImage is the same actor on every call, and a scene2d actor has only one parent, so
        // adding it here moves it out of any earlier tutorial table. The image and the text are
        // both four fifths of the screen width.
        table.add(evoMaxImage).size(uiManager.screenWidth * 4f / 5.0f).row();
        table.add(label).width(uiManager.screenWidth * 4f / 5.0f).padTop(uiManager.pad).padBottom(uiManager.pad).row();
        popup.getContentTable().add(table).row();
        popup.show(Popup.ANIM.ZOOM);
    }

    public void dispose() {
        // Releases the two evolution images.
        image.dispose();
        evoMaxImage.dispose();
    }
}
