/*
 * Shows help text in a blue popup with a fixed square scroll pane, 4/5 of the screen width on a
 * side, whose scroll bars stay visible and which holds a wrapped label 3/5 of the screen width
 * wide. Callers fill it through one of the two updateData overloads after creating it.
 */
package ru.calrinor.marketgame.ui.section.game.info;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.widget.small.Popup;

public class HelpPopup extends Popup {

    final UIManager uiManager;
    private Table container;
    private ScrollPane scroll;
    private Label textLabel;

    public HelpPopup(final UIManager uiManager, Stage stage) {
        super("", uiManager.getPopupStyle(), uiManager, stage, uiManager.fill.BLUE_LIGHT);
        this.uiManager = uiManager;

        setCloseOnClick(false, true, false);
        container = new Table();
        scroll = uiManager.getScrollPane(container);
        scroll.setFadeScrollBars(false);
        textLabel = uiManager.labelManager.getWrappedCenteredLabel("","bold-small-font");
        container.add(textLabel).width(uiManager.screenWidth*3f/5f);
        getContentTable().add(scroll).size(uiManager.screenWidth*4f/5f).row();
    }

    public void updateData(String data){
        textLabel.setText("");
        Array<String> info = uiManager.localeManager.getInfo(data);
        // Element 0 becomes the title, and each element from 1 on is added after two line breaks.
        // An array T, a, b therefore gives the title T and a body of two line breaks, a, two more
        // line breaks and b.
        for (int i = 1; i < info.size; i++) {
            textLabel.setText(textLabel.getText()+"\n\n"+info.get(i));
        }
        getTitleLabel().setText(info.first());
    }


    public void updateData(String title, String text){
        getTitleLabel().setText(title);
        textLabel.setText(text);
    }
}
