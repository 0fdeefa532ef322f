/*
 * Builds the language picker: one flag-and-name button per available locale, sorted by display
 * name inside a vertically scrolling list. A click on any button plays the exit animation toward
 * the main section. The same click also switches the locale, rebuilds the fonts, forces the GUI to
 * refresh and reshows the menu screen. The buttons array holds them in sorted order for the
 * staggered animations.
 */
package ru.calrinor.marketgame.ui.section.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;

import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.screen.MenuScreen;
import ru.calrinor.marketgame.ui.widget.small.MenuButton;

public class MainMenuLanguages extends Table {

    private final UIManager ui;
    private final MenuScreen screen;
    private Array<MenuButton> buttons;

    public MainMenuLanguages(final UIManager ui, final MenuScreen screen) {
        this.ui = ui;
        this.screen = screen;
        final Table languages = new Table();
        buttons = new Array<MenuButton>();

        // Keyed by the upper-cased display name with the locale code as value; two locales with
        // the same upper-cased name would collapse into one entry, the later code winning.
        OrderedMap<String, String> langList = new OrderedMap<String, String>();
        for (final String lang : ui.localeManager.getLocalesList()) {
            langList.put(ui.localeManager.getLocaleName(lang).toUpperCase(), lang);
        }

        // Sorting the key list reorders iteration, so buttons appear alphabetically by display
        // name rather than in the locale manager's order.
        langList.orderedKeys().sort();

        for (final String locale : langList.orderedKeys()) {
            final String lang = langList.get(locale);
            final MenuButton menuButton = ui.buttonManager.getMenuButton(locale,"bold-medium-font");

            // The flag is 70% of the button height tall and 140% wide, e.g. 70 by 140 px on a 100
            // px button.
            menuButton.getImageCell().setActor(ui.localeManager.getFlag(lang)).height(Value.percentHeight(0.70f,menuButton)).width(Value.percentHeight(1.4f,menuButton)).padRight(ui.pad);
            // Letting the label take the spare width keeps the flags lined up at the left edge of
            // every row.
            menuButton.getLabelCell().expandX();
            menuButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    animateOUT(MenuScreen.SECTION.MAIN);
                }
            });
            languages.add(menuButton).fillX().expandX().padBottom(ui.pad).row();


            // A second listener on the same button. After the locale is set, fonts are
            // reinitialized before the GUI update, so rebuilt widgets pick up glyphs for the new
            // language.
            menuButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    screen.app.resolver.logEvent("MyLocale", lang);
                    ui.localeManager.setLocale(lang);
                    ui.initializeFonts();
                    screen.app.forceUpdateGUI();
                    screen.app.showMenuScreen();
                }
            });
            buttons.add(menuButton);
        }

        ScrollPane scrollPane = ui.getScrollPane(languages);
        // The first flag disables horizontal scrolling and the second keeps vertical scrolling, so
        // a long list scrolls only up and down.
        scrollPane.setScrollingDisabled(true, false);
        add(scrollPane).fill().expand();
    }

    public void animateIN(){
        float delay = 0;
        for (MenuButton button : buttons) {
            button.animateIN(delay,1f);
            // A very small 0.01 s stagger keeps long lists quick: with 20 languages the last
            // button starts 0.19 s after the first.
            delay+=0.01f;
        }
    }

    private void animateOUT(final MenuScreen.SECTION showAfterAnimate){
        float delay = 0;
        for (MenuButton button : buttons) {
            button.animateOUT(delay,0.3f);
            delay+=0.01f;
        }
        addAction(Actions.sequence(Actions.delay(delay + 0.3f), Actions.run(new Runnable() {
            @Override
            public void run() {
                screen.showMenuSection(showAfterAnimate);
            }
        })));
    }
}
