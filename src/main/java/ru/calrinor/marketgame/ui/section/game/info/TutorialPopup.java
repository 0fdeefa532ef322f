/*
 * Shows a tutorial hint as wrapped, centred text beside a teacher picture. The text is looked up
 * from the locale either by a level number or by a direct key, and show positions the popup just
 * above the panel after opening it.
 */
package ru.calrinor.marketgame.ui.section.game.info;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.widget.small.Popup;

public class TutorialPopup extends Popup {
    final UIManager uiManager;
    private Label textLabel;

    public TutorialPopup(UIManager uiManager, Stage stage) {
        super("", uiManager.getTutorialPopupStyle(), uiManager, stage, uiManager.fill.RED_LIGHT);
        this.uiManager = uiManager;
        padTop(0);
        setCloseOnClick(true, true, false);

        textLabel = uiManager.labelManager.getWrappedCenteredLabel("", "bold-small-font");

        Table content = new Table();

        // All sizes come from the screen width: with 1080 pixels the text gets 720, and the
        // picture is 180 wide by 360 high.
        float width = Gdx.graphics.getWidth();
        content.add(textLabel).width(width * 2 / 3);
        content.add(new Image(uiManager.skin.getDrawable("teacher"))).width(width / 6).height(width / 3);

        getContentTable().add(content).width(width);

    }

    public void updateData(int level) {
        // Builds the key by appending the level, so level 3 looks up tutorial3.
        textLabel.setText(uiManager.localeManager.get("tutorial"+level));
    }

    public void updateData(String key) {
        textLabel.setText(uiManager.localeManager.get(key));
    }


    @Override
    public void show(ANIM anim) {
        super.show(anim);
        setY(uiManager.panelHeight + uiManager.pad * 2);
    }
}
