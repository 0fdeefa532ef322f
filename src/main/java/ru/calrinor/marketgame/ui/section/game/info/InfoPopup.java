/*
 * Shows a title and a wrapped label 4/5 of the screen width wide in a blue popup; updateData sets
 * both texts, and addImage rebuilds the content so an image sits above the same label.
 */
package ru.calrinor.marketgame.ui.section.game.info;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.widget.small.Popup;

public class InfoPopup extends Popup {

    final UIManager uiManager;
    private Label textLabel;

    public InfoPopup(final UIManager uiManager, Stage stage) {
        super("", uiManager.getPopupStyle(), uiManager, stage, uiManager.fill.BLUE_LIGHT);
        this.uiManager = uiManager;

        setCloseOnClick(true, true, false);
        textLabel = uiManager.labelManager.getWrappedCenteredLabel("","bold-small-font");
        getContentTable().add(textLabel).width(uiManager.screenWidth*4f/5f).row();
    }

    public void updateData(String title, String text){
        getTitleLabel().setText(title);
        textLabel.setText(text);
    }

    public void addImage(Image image){
        // Clearing first drops the earlier rows, so a second call replaces the image instead of
        // adding another; the square image is 1/10 of the screen width.
        getContentTable().clearChildren();
        getContentTable().add(image).size(uiManager.screenWidth/10f).pad(uiManager.pad).row();
        getContentTable().add(textLabel).width(uiManager.screenWidth*4f/5f).row();
    }
}
