/*
 * Announces a newly reached experience level and the coins it awarded, using a green header over
 * the tutorial popup style. The constructor lays out a fixed text-and-coin row once, and
 * updateData only replaces the title and the coin text, so the popup shows whatever values were
 * last passed in.
 */
package ru.calrinor.marketgame.ui.section.game.info;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.widget.small.Popup;

public class NewExpLevelPopup extends Popup {
    private UIManager uiManager;
    private Label coinsLabel;

    public NewExpLevelPopup(UIManager uiManager, Stage stage) {
        super("", uiManager.getTutorialPopupStyle(), uiManager, stage, uiManager.fill.GREEN_LIGHT);
        this.uiManager = uiManager;
        setCloseOnClick(true, true, false);

        Table content = new Table();

        coinsLabel = uiManager.getLabel("", "bold-small-font", uiManager.fill.YELOW_LIGHT);

        // The text is pushed right and the coin icon left, each in an expanding half, so the two
        // meet near the middle of the row.
        content.add(coinsLabel).expandX().right();
        content.add(new Image(uiManager.skin.getDrawable("coin"))).expandX().size(uiManager.headHeight).left().padLeft(uiManager.pad);

        getContentTable().add(content)
                .width(Gdx.graphics.getWidth())
                .padTop(uiManager.headHeight)
                .padBottom(uiManager.headHeight)
                .row();
    }

    public void updateData(int newLevel, int coinsEarned) {
        // Both strings come from the locale with the number inserted, e.g. newExpLevel filled with
        // 5.
        getTitleLabel().setText(uiManager.localeManager.get("newExpLevel", newLevel));
        coinsLabel.setText(uiManager.localeManager.get("newExpCoinsEarned", coinsEarned));
    }
}
