/*
 * Shows a fixed "not enough coins" warning beside a coin icon, in white text on a solid red
 * background. All content is built in the constructor from the locale, and no method changes it
 * later, so the message stays the same for the popup's whole lifetime.
 */
package ru.calrinor.marketgame.ui.section.game.info;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.widget.small.Popup;

public class NotEnoughCoinsPopup extends Popup {
    private UIManager uiManager;

    public NotEnoughCoinsPopup(UIManager uiManager, Stage stage) {
        super("", uiManager.getSolidBGPopupStyle(uiManager.fill.RED_LIGHT, uiManager.fill.WHITE), uiManager, stage, uiManager.fill.RED_LIGHT);
        this.uiManager = uiManager;
        setCloseOnClick(true, true, false);
        padTop(0);

        Table content = new Table();

        // The message is aligned right and the icon left, each in an expanding half, so they meet
        // in the middle of the row.
        content.add(uiManager.getLabel(uiManager.localeManager.get("notEnoughCoins"), "bold-small-font", uiManager.fill.WHITE)).expandX().right();
        content.add(new Image(uiManager.skin.getDrawable("coin"))).expandX().size(uiManager.headHeight).left().padLeft(uiManager.pad);

        getContentTable().add(content)
                .width(Gdx.graphics.getWidth())
                .padTop(uiManager.headHeight)
                .padBottom(uiManager.headHeight)
                .row();
    }
}
