/*
 * Settings panel with reset, rate-game and back buttons. Reset and back animate the buttons out
 * and then switch the menu section. Rate opens the link from the resolver at once. animateIN also
 * decides whether reset is shown, based on whether a saved game exists.
 */
package ru.calrinor.marketgame.ui.section.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.screen.MenuScreen;
import ru.calrinor.marketgame.ui.widget.small.MenuButton;

public class MainMenuSettings extends Table {
    final UIManager ui;
    final Logic logic;
    final MenuScreen screen;
    private Array<MenuButton> buttons;
    /**
     * Kept in a field so animateIN can hide it. It also stays in buttons, so the stagger timing
     * counts it even when hidden.
     */
    private MenuButton resetGame;

    public MainMenuSettings(UIManager ui, final Logic logic, final MenuScreen screen) {
        this.ui = ui;
        this.logic = logic;
        this.screen = screen;

        buttons = new Array<MenuButton>();

        resetGame = this.ui.buttonManager.getMenuButton(this.ui.localeManager.get("reset").toUpperCase(), "bold-medium-font");
        resetGame.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                animateOUT(MenuScreen.SECTION.RESET_GAME);
            }
        });
        add(resetGame).fillX().expandX().padBottom(this.ui.pad).row();
        buttons.add(resetGame);

        MenuButton button = this.ui.buttonManager.getMenuButton(this.ui.localeManager.get("rateGame").toUpperCase(), "bold-medium-font");
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.net.openURI(screen.app.resolver.linkRateGame());
            }
        });
        add(button).fillX().expandX().padBottom(this.ui.pad).row();
        buttons.add(button);

        button = this.ui.buttonManager.getMenuButton(this.ui.localeManager.get("back").toUpperCase(), "bold-medium-font");
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                animateOUT(MenuScreen.SECTION.MAIN);
            }
        });
        add(button).fillX().expandX().padBottom(this.ui.pad).row();
        buttons.add(button);
    }

    public void animateIN() {
        float delay = 0;
        for (MenuButton button : buttons) {
            button.animateIN(delay, 1f);
            delay += 0.1f;
        }

        // Without a saved game the button is hidden and made untouchable. Both settings are set
        // again on every show, because the same instance is reused each time.
        if (!logic.hasSavedGame()) {
            resetGame.setVisible(false);
            resetGame.setTouchable(Touchable.disabled);
        } else {
            resetGame.setVisible(true);
            resetGame.setTouchable(Touchable.enabled);
        }
    }

    /**
     * With three buttons the last exit starts at 0.2 s and ends at 0.5 s. The loop leaves delay at
     * 0.3, so the section changes at 0.6 s.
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
}
