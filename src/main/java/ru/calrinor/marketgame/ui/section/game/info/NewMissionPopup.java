/*
 * Announces a newly received mission with an icon, a fixed title and a one-line description chosen
 * by mission type. updateData rebuilds the container each time and queues an action that moves the
 * popup into place and hides it after five seconds, so it closes by itself. The icon and the title
 * label are created once and reused; the description label is created fresh on each call.
 */
package ru.calrinor.marketgame.ui.section.game.info;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.logic.objects.mission.MarketMission;
import ru.calrinor.marketgame.logic.objects.mission.MissionInside;
import ru.calrinor.marketgame.logic.objects.mission.MissionInvesting;
import ru.calrinor.marketgame.logic.objects.mission.MissionOrder;
import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.widget.small.Popup;

public class NewMissionPopup extends Popup {
    final UIManager uiManager;
    final Logic logic;
    private Table container;

    private Label titleLabel;
    private Image missionImg;

    public NewMissionPopup(UIManager uiManager, Stage stage, Logic logic) {
        super("", uiManager.getTutorialPopupStyle(), uiManager, stage, uiManager.fill.YELOW_LIGHT);
        this.uiManager = uiManager;
        this.logic = logic;
        padTop(0);
        setCloseOnClick(true, true, false);

        container = new Table();

        // Created once and added again on each update after the container is cleared.
        titleLabel = uiManager.getKeyLabel("newMissionTitle", "bold-medium-font", uiManager.fill.WHITE);

        getContentTable().add(container)
                .width(Gdx.graphics.getWidth() * 2)
                .padTop(uiManager.headHeight)
                .padBottom(uiManager.headHeight)
                .row();

        missionImg = new Image(uiManager.skin.getDrawable("missions"));
    }

    public void updateData(MarketMission mission) {
        container.clearChildren();

        Label missionLabel;

        // The type checks run in order: an order names its product through the locale, while
        // investing and inside missions get a fixed label. Any other mission type, or null, falls
        // through to an empty label.
        if (mission instanceof MissionOrder) {
            missionLabel = uiManager.labelManager.getLabel(uiManager.localeManager.get("order") + ": " +
                    uiManager.localeManager.get(((MissionOrder) mission).getProductKey()), "bold-small-font");
        } else if (mission instanceof MissionInvesting) {
            missionLabel = uiManager.labelManager.getLabel(uiManager.localeManager.get("investing"), "bold-small-font");
        } else if (mission instanceof MissionInside) {
            missionLabel = uiManager.labelManager.getLabel(uiManager.localeManager.get("inside"), "bold-small-font");
        } else {
            missionLabel = uiManager.labelManager.getLabel("", "bold-small-font");
        }

        // Icon, title and description are stacked in this order, with the icon sized to
        // panelHeight.
        container.add(missionImg).size(uiManager.panelHeight).padBottom(uiManager.pad).row();
        container.add(titleLabel).padBottom(uiManager.pad).row();
        container.add(missionLabel).row();

        layout();
        // Each call adds another move-wait-hide sequence: the popup moves to x = -screenWidth/2
        // just above the banner and the panel, then zooms out after 5 seconds.
        addAction(
                Actions.sequence(
                        Actions.moveTo(-Gdx.graphics.getWidth() / 2, uiManager.bannerHeight + uiManager.pad * 2 + uiManager.panelHeight),
                        Actions.delay(5),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                hide(ANIM.ZOOM);
                            }
                        })
                )
        );
    }


    /**
     * Passes straight through to Popup.show, with no gating or repositioning.
     */
    @Override
    public void show(ANIM anim) {
        super.show(anim);

    }
}
