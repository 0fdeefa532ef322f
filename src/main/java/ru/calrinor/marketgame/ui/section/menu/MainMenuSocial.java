/*
 * Builds a vertical menu section of three full-width buttons: two open external community pages
 * and one returns to the main section. Each button becomes its own table row and is also added to
 * a list, whose order sets the stagger of the enter and exit animations. Leaving plays the exit
 * animation first, then a delayed action on this table asks the menu screen to show the next
 * section.
 */
package ru.calrinor.marketgame.ui.section.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.screen.MenuScreen;
import ru.calrinor.marketgame.ui.widget.small.MenuButton;

public class MainMenuSocial extends Table {

    final UIManager ui;
    /**
     * The screen gets the section switch once the exit animation has finished.
     */
    final MenuScreen screen;

    /**
     * Insertion order matters, because the first button added animates first in both directions.
     */
    private Array<MenuButton> buttons;

    public MainMenuSocial(final UIManager ui, final MenuScreen screen){
        this.ui = ui;
        this.screen = screen;

        buttons = new Array<>();

        // vk группа
        MenuButton vkButton = ui.buttonManager.getMenuButton("VK game group", "bold-medium-font");
        // Replaces the button's image with a sprite named by the current locale code. Width and
        // height are both 80% of the button's height, so the icon stays square.
        vkButton.getImageCell()
                .setActor(new Image(ui.skin.getSprite(ui.localeManager.getCurrentLocaleCode())))
                .height(Value.percentHeight(0.8f, vkButton))
                .width(Value.percentHeight(0.8f, vkButton))
                .padRight(ui.pad);
        vkButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Asks the platform to open the group page outside the game; no menu state changes
                // here.
                Gdx.net.openURI("https://vk.com/public0000000");
            }
        });
        // The button fills the row width, gets bottom padding and ends its row, so the buttons
        // stack vertically.
        add(vkButton).fillX().expandX().padBottom(ui.pad).row();
        buttons.add(vkButton);

        // telegram группа
        MenuButton telegramButton = ui.buttonManager.getMenuButton("Telegram game group", "bold-medium-font");
        telegramButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.net.openURI("https://t.me/example_group");
            }
        });
        add(telegramButton).fillX().expandX().padBottom(ui.pad).row();
        buttons.add(telegramButton);

        // назад ======================================================================================================
        MenuButton backButton = ui.buttonManager.getMenuButton(ui.localeManager.get("back").toUpperCase(), "bold-medium-font");
        backButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Goes back to the main section, but only after the exit animation has played.
                animateOUT(MenuScreen.SECTION.MAIN);
            }
        });
        add(backButton).fillX().expandX().padBottom(ui.pad).row();
        buttons.add(backButton);
    }

    public void animateIN(){
        float delay = 0f;
        float delayStep = 0.1f;

        for(MenuButton button : buttons){
            // The three buttons start at 0, 0.1 and 0.2 s and each takes 1 s, so the last one
            // settles at 1.2 s.
            button.animateIN(delay,1f);
            delay+=delayStep;
        }
    }

    /**
     * The loop leaves delay at 0.1 per button (0.3 here), so the section switches 0.6 s later,
     * after the last button's 0.2 delay and 0.3 s fade.
     */
    private void animateOUT(final MenuScreen.SECTION showAfterAnimate){
        float delay = 0f;
        float delayStep = 0.1f;

        for(MenuButton button : buttons){
            button.animateOUT(delay,0.3f);
            delay+=delayStep;
        }

        // запустить событие инициализации секции по завершению
        addAction(
                Actions.sequence(
                        Actions.delay(delay+0.3f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                screen.showMenuSection(showAfterAnimate);
                            }
                        })
                )
        );
    }

}
