/*
 * Confirmation panel for resetting the game: a "reset?" label over yes and no buttons. Yes starts
 * a new game and switches straight to the main section with no exit animation. No animates the
 * buttons out and then returns to settings. Both buttons are kept in buttons for the staggered
 * entrance and exit.
 */
package ru.calrinor.marketgame.ui.section.menu;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.screen.MenuScreen;
import ru.calrinor.marketgame.ui.widget.small.MenuButton;

public class MainMenuResetGame extends Table {
    final UIManager ui;
    final Logic logic;
    final MenuScreen screen;
    private Array<MenuButton> buttons;

    public MainMenuResetGame(UIManager ui, final Logic logic, final MenuScreen screen) {
        this.ui = ui;
        this.logic = logic;
        this.screen = screen;

        buttons = new Array<MenuButton>();

        add(this.ui.labelManager.getLabel(this.ui.localeManager.get("reset") + "?", "bold-medium-font", this.ui.fill.DOWN)).padBottom(this.ui.pad).row();

        MenuButton button = this.ui.buttonManager.getMenuButton(this.ui.localeManager.get("yes").toUpperCase(), "bold-medium-font");
        button.getLabel().setColor(this.ui.fill.DOWN);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Game state is reset before forceUpdateGUI so that the refresh reads the new
                // game; only then is the main section shown and the event logged.
                logic.newGame();

                screen.app.forceUpdateGUI();

                screen.showMenuSection(MenuScreen.SECTION.MAIN);

                screen.app.resolver.logEvent("MyContent", "ResetGame");
            }
        });
        add(button).fillX().expandX().padBottom(this.ui.pad).row();
        buttons.add(button);

        button = this.ui.buttonManager.getMenuButton(this.ui.localeManager.get("no").toUpperCase(), "bold-medium-font");
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                animateOUT(MenuScreen.SECTION.SETTINGS);
            }
        });
        add(button).fillX().expandX().padBottom(this.ui.pad).row();
        buttons.add(button);
    }

    /**
     * Each button's entrance starts 0.1 s after the previous one, at 0 s and 0.1 s for the two
     * buttons.
     */
    public void animateIN() {
        float delay = 0;
        for (MenuButton button : buttons) {
            button.animateIN(delay, 1f);
            delay += 0.1f;
        }
    }

    /**
     * Each button exits over 0.3 s, staggered by 0.1 s. After the loop delay is 0.2 for two
     * buttons, so the section switch waits 0.5 s, after the last exit ends at 0.4 s.
     */
    private void animateOUT(final MenuScreen.SECTION showAfterAnimate) {
        float delay = 0;
        for (MenuButton button : buttons) {
            button.animateOUT(delay, 0.3f);
            delay += 0.1f;
        }
        this.addAction(Actions.sequence(Actions.delay(delay + 0.3f), Actions.run(new Runnable() {
            @Override
            public void run() {
                screen.showMenuSection(showAfterAnimate);
            }
        })));
    }

    private void test() {
        final ProgressBar bar = ui.getProgressBar(ui.fill.BACK_LIGHT, ui.fill.YELOW_LIGHT);
        bar.setAnimateInterpolation(Interpolation.exp5Out);
        bar.setAnimateDuration(1f);
        bar.setValue(0.5f);
        add(bar).fill().expand();
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                System.out.println("click");
                bar.setAnimateDuration(0.2f);
                bar.setValue(0f);
                addAction(Actions.sequence(Actions.delay(0.2f),
                        Actions.parallel(Actions.moveBy(-200f, 0f, 0.2f, Interpolation.exp5In),
                                Actions.fadeOut(0.2f)),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                screen.showMenuSection(MenuScreen.SECTION.MAIN);
                            }
                        })
                ));
            }
        });
    }
}
