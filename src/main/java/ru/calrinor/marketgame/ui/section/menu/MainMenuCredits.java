/*
 * Builds the credits section: one clickable two-line entry per contributor plus a back button, all
 * stacked in a single column four fifths of the screen wide. Each entry opens its link in the
 * system browser and logs an analytics event named after the entry. Entries and the back button
 * are collected in buttons in display order, which drives the staggered entry and exit animations.
 * Back plays the exit animation and then returns the screen to the main section.
 */
package ru.calrinor.marketgame.ui.section.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.screen.MenuScreen;
import ru.calrinor.marketgame.ui.widget.small.MenuButton;

public class MainMenuCredits extends Table {

    final UIManager ui;
    final MenuScreen screen;
    private Array<MenuButton> buttons;

    public MainMenuCredits(UIManager ui, final MenuScreen screen) {
        this.ui = ui;
        this.screen = screen;
        buttons = new Array<MenuButton>();
        MenuButton menuButton;

        // Entries appear in the order of these calls; the back button is added after them, so it
        // is always last and animates last.
        addButton(
                "Alex Example",
                "Developer, Designer, Game Designer",
                "https://alex.example/");

        addButton(
                "Sam Sample",
                "Project Manager, Game Disigner, Tester",
                "https://sam.example/");

        addButton(
                "Chris Placeholder",
                "Spanish Translation",
                "https://chris.example/");

        addButton(
                "Jordan Doe",
                "Ukrainian Translation",
                "https://jordan.example/");

        addButton(
                "Taylor Roe",
                "Ukrainian Translation",
                "http://taylor.example/");

        addButton(
                "Icons made by Freepik",
                "from www.flaticon.com",
                "http://www.flaticon.com/");


        //Назад
        menuButton = ui.buttonManager.getMenuButton(ui.localeManager.get("back").toUpperCase(),"bold-medium-font");
        menuButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                animateOUT(MenuScreen.SECTION.MAIN);
            }
        });
        // Same width rule as the entries: 4/5 of the screen, e.g. 864 px on a 1080 px screen.
        add(menuButton).fillX().expandX().padBottom(ui.pad).width(ui.screenWidth*4f/5f).row();
        buttons.add(menuButton);
    }

    /**
     * Starts from a menu button with empty text and removes its children, then refills it with a
     * name label and a subtitle label. This keeps the button's look and click handling while
     * replacing its content with two wrapped lines.
     */
    private void addButton(final String name, String subtitle, final String url){
        MenuButton menuButton;
        menuButton = ui.buttonManager.getMenuButton("","bold-small-font");
        menuButton.clearChildren();
        Label nameLabel = ui.labelManager.getWrappedLabel(name,"bold-small-font");
        Label subtitleLabel = ui.labelManager.getWrappedLabel(subtitle,"small-font");
        // For right-to-left locales both lines are right-aligned; otherwise they are left-aligned.
        if (ui.isRTL()){
            menuButton.add(nameLabel).expandX().fillX().right().row();
            menuButton.add(subtitleLabel).expandX().fillX().right();
        } else {
            menuButton.add(nameLabel).expandX().fillX().left().row();
            menuButton.add(subtitleLabel).expandX().fillX().left();
        }
        menuButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.net.openURI(url);
                // The entry name becomes the event value, so entries with the same name would log
                // identically.
                screen.app.resolver.logEvent("MyAuthor", name);
            }
        });
        add(menuButton).fillX().expandX().padBottom(ui.pad).width(ui.screenWidth*4f/5f).row();
        buttons.add(menuButton);
    }

    /**
     * The stagger here is 0.1 s per button with 1 as the second argument, slower than the main
     * menu's.
     */
    public void animateIN(){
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
        // Waits the accumulated stagger plus the 0.3 given to each button: with seven buttons that
        // is 0.7 + 0.3 = 1.0 s before switching back to the main section.
        addAction(Actions.sequence(Actions.delay(delay + 0.3f), Actions.run(new Runnable() {
            @Override
            public void run() {
                screen.showMenuSection(showAfterAnimate);
            }
        })));
    }
}
