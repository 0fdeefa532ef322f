/*
 * Builds the leaderboards section: a header with a badge and title, four buttons that each open
 * one leaderboard through the app's games service, and a back button. animateIN makes sure the
 * service is connected and pushes the current scores before the buttons animate in. Back runs the
 * staggered exit and then returns the screen to the main section. All five buttons are kept in
 * buttons in display order for the animations.
 */
package ru.calrinor.marketgame.ui.section.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.screen.MenuScreen;
import ru.calrinor.marketgame.ui.widget.small.MenuButton;

public class MainMenuPlayServices extends Table {

    final UIManager ui;
    final MenuScreen screen;
    private Array<MenuButton> buttons;

    public MainMenuPlayServices(UIManager ui, final MenuScreen screen) {
        this.ui = ui;
        this.screen = screen;
        buttons = new Array<MenuButton>();
        MenuButton menuButton;

        //Header
        Table topTable = new Table();
        // The badge is a square of headHeight, padded, and right-aligned in its cell so it sits
        // next to the left-aligned title.
        topTable.add(new Image(ui.skin.getSprite("ic_play_games_badge_leaderboards_white"))).size(ui.headHeight).pad(ui.pad).right();
        topTable.add(ui.labelManager.getLabel("Google Play Games","bold-medium-font")).left();
        add(topTable).padBottom(ui.pad).row();

        //Success percent
        menuButton = ui.buttonManager.getMenuButton(ui.localeManager.get("successPercent"),"bold-medium-font");
        menuButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Each leaderboard button passes its own fixed identifier; clicks here do not
                // check the connection state, which animateIN handles.
                screen.app.gpgs.showLeaderboard("YOUR_LEADERBOARD_ID_SUCCESS");
            }
        });
        add(menuButton).fillX().expandX().padBottom(ui.pad).row();
        buttons.add(menuButton);

        //Efficiency
        menuButton = ui.buttonManager.getMenuButton(ui.localeManager.get("efficiency"),"bold-medium-font");
        menuButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.app.gpgs.showLeaderboard("YOUR_LEADERBOARD_ID_EFFICIENCY");
            }
        });
        add(menuButton).fillX().expandX().padBottom(ui.pad).row();
        buttons.add(menuButton);

        //Profit
        menuButton = ui.buttonManager.getMenuButton(ui.localeManager.get("profit"),"bold-medium-font");
        menuButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.app.gpgs.showLeaderboard("YOUR_LEADERBOARD_ID_PROFIT");
            }
        });
        add(menuButton).fillX().expandX().padBottom(ui.pad).row();
        buttons.add(menuButton);

        //Earned
        menuButton = ui.buttonManager.getMenuButton(ui.localeManager.get("earned"),"bold-medium-font");
        menuButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.app.gpgs.showLeaderboard("YOUR_LEADERBOARD_ID_EARNED");
            }
        });
        add(menuButton).fillX().expandX().padBottom(ui.pad).row();
        buttons.add(menuButton);

        //Назад
        menuButton = ui.buttonManager.getMenuButton(ui.localeManager.get("back").toUpperCase(),"bold-medium-font");
        menuButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                animateOUT(MenuScreen.SECTION.MAIN);
            }
        });
        add(menuButton).fillX().expandX().padBottom(ui.pad).row();
        buttons.add(menuButton);
    }

    /**
     * Connection and score upload are started before the animations. The buttons begin animating
     * at once and do not wait for the connection to finish.
     */
    public void animateIN(){
        // Connect off the render thread, then push the leaderboard scores
        if (!screen.app.gpgs.isConnected()){
            // connect and sendLeaderboardsData run one after the other on the same new thread, so
            // scores are only sent once the connect call has returned.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    screen.app.gpgs.connect();
                    screen.app.sendLeaderboardsData();
                }
            }).start();
        } else screen.app.sendLeaderboardsData();

        // Each of the five buttons starts 0.1 s after the previous one, so the last begins at 0.4
        // s.
        float delay = 0;
        for (MenuButton button : buttons) {
            button.animateIN(delay,1f);
            delay+=0.1f;
        }
    }

    private void animateOUT(final MenuScreen.SECTION showAfterAnimate){
        float delay = 0;
        for (MenuButton button : buttons) {
            button.animateOUT(delay,0.3f);
            delay+=0.1f;
        }
        // With five buttons the loop leaves delay at 0.5, so the main section is shown 0.8 s after
        // back is clicked.
        addAction(Actions.sequence(Actions.delay(delay + 0.3f), Actions.run(new Runnable() {
            @Override
            public void run() {
                screen.showMenuSection(showAfterAnimate);
            }
        })));
    }

}
