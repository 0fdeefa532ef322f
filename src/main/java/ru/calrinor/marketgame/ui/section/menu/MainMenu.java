/*
 * Builds the main menu as a scene2d table: a title label followed by a column of menu buttons,
 * each of which plays a staggered exit animation and then asks the owning screen to show another
 * section. Buttons go into the buttons array in the order they are added to the table, and both
 * animateIN and animateOUT walk that array, so that order sets the stagger. The screen calls
 * animateIN when the menu appears. It calls update whenever the saved-game state may have changed,
 * which relabels the first button between new game and continue.
 */
package ru.calrinor.marketgame.ui.section.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.screen.MenuScreen;
import ru.calrinor.marketgame.ui.widget.small.MenuButton;

public class MainMenu extends Table {

    final UIManager ui;
    final Logic logic;
    final MenuScreen screen;
    /**
     * Only buttons stored here take part in the animations; the best results button is stored only
     * when it is also placed in the table.
     */
    private Array<MenuButton> buttons;
    private Label gameName;
    /**
     * Kept as a field so update can relabel it after construction.
     */
    MenuButton startGame;

    public MainMenu(UIManager ui, final Logic logic, final MenuScreen screen) {
        this.ui = ui;
        this.logic = logic;
        this.screen = screen;
        buttons = new Array<MenuButton>();
        MenuButton menuButton;

        gameName = ui.getKeyLabel("gameName", "bold-medium-font", ui.fill.UP);
        // The title starts fully transparent so the fade in animateIN begins from invisible.
        gameName.addAction(Actions.alpha(0));
        add(gameName).expandX().padBottom(ui.headHeight).row();

        startGame = ui.buttonManager.getMenuButton(ui.localeManager.get("newGame").toUpperCase(),"bold-medium-font");
        // The label is picked once here from the saved-game check; update repeats the same check
        // later.
        if (logic.hasSavedGame())startGame.setText(ui.localeManager.get("continue").toUpperCase());
        startGame.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                animateOUT(MenuScreen.SECTION.GAMESCREEN);
            }
        });
        add(startGame).padBottom(ui.pad).row();
        buttons.add(startGame);

        //Languages
        final String currentLocale = ui.localeManager.getCurrentLocaleCode();
        menuButton = ui.buttonManager.getMenuButton(ui.localeManager.getLocaleName(currentLocale).toUpperCase(),"bold-medium-font");
        // Both flag dimensions are derived from the button's height, giving a 2:1 flag: a 100 px
        // tall button gets a flag 70 px high and 140 px wide.
        menuButton.getImageCell().setActor(ui.localeManager.getFlag(currentLocale)).height(Value.percentHeight(0.70f,menuButton)).width(Value.percentHeight(1.4f,menuButton)).padRight(ui.pad);
        menuButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                animateOUT(MenuScreen.SECTION.LANGUAGES);
            }
        });
        add(menuButton).padBottom(ui.pad).row();
        buttons.add(menuButton);

        //BestResults
        menuButton = ui.buttonManager.getMenuButton(ui.localeManager.get("bestResults").toUpperCase(),"bold-medium-font");
        // The listener is attached in every case, but the button only appears and animates when
        // the check below passes.
        menuButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                animateOUT(MenuScreen.SECTION.PLAY_SERVICES);
                screen.app.resolver.logEvent("MyContent", "BestResults");
            }
        });
        // On iOS, or when the service reports it is unavailable, the button is neither added to
        // the table nor to buttons, so the menu simply has one row fewer.
        if (!screen.app.resolver.isIOS() && screen.app.gpgs.serviceAvailable()) {
            add(menuButton).padBottom(ui.pad).row();
            buttons.add(menuButton);
        }

        //Settings
        menuButton = ui.buttonManager.getMenuButton(ui.localeManager.get("settings").toUpperCase(),"bold-medium-font");
        menuButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                animateOUT(MenuScreen.SECTION.SETTINGS);
            }
        });
        add(menuButton).padBottom(ui.pad).row();
        buttons.add(menuButton);

        //Promo

        //Trash
        Image promoImage = new Image(new Texture(Gdx.files.internal("data/promo/recycle_ads_512.png")));
        Label promoText = ui.getLabel("Try OUR new MATCH-3 strategy game!", "bold-small-font", Color.valueOf("ffea00"));
        // Repeats forever: a 1 s fade-in then a 0.6 s fade-out, a 1.6 s blink cycle.
        promoText.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(1f),Actions.fadeOut(0.6f))));
        Table promoTable = new Table();
        promoTable.setBackground(ui.getColoredRectangle(Color.valueOf("5e5758")));
        // The banner spans the full screen width at a 4:1 ratio, so a 1080 px wide screen gives a
        // 270 px tall image.
        promoTable.add(promoImage).width(ui.screenWidth).height(ui.screenWidth/4f).row();
        promoTable.add(promoText);
        promoTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Opens the link supplied by the resolver, then records the click as an analytics
                // event.
                Gdx.net.openURI(screen.app.resolver.linkTrash());
                screen.app.resolver.logEvent("Promo", "Trash");
            }
        });

        //Investments
        promoImage = new Image(new Texture(Gdx.files.internal("data/promo/stakeholder_ads_512.png")));
        promoText = ui.getLabel("Try our new investment game!", "bold-small-font", Color.valueOf("ffea00"));
        promoText.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(1f),Actions.fadeOut(0.6f))));
        promoTable = new Table();
        promoTable.setBackground(ui.getColoredRectangle(Color.valueOf("5e5758")));
        promoTable.add(promoImage).width(ui.screenWidth).height(ui.screenWidth/4f).row();
        promoTable.add(promoText);
        promoTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.net.openURI(screen.app.resolver.linkManager());
                screen.app.resolver.logEvent("Promo", "Manager");
            }
        });
    }

    /**
     * Re-reads the saved-game flag on every call, so it can be called at any time to keep the
     * first button's text current.
     */
    public void update(){
        if (logic.hasSavedGame())startGame.setText(ui.localeManager.get("continue").toUpperCase());
        else startGame.setText(ui.localeManager.get("newGame").toUpperCase());
    }

    /**
     * Each successive button starts 0.05 s after the previous one, so the column appears top to
     * bottom.
     */
    public void animateIN(){
        gameName.addAction(Actions.fadeIn(0.6f));
        float delay = 0;
        for (MenuButton button : buttons) {
            button.animateIN(delay,0.5f);
            delay+=0.05f;
        }
    }

    /**
     * The section switch is scheduled on this table after the total stagger plus the 0.1 passed to
     * each button: with four buttons the loop leaves delay at 0.2, so showMenuSection runs 0.3 s
     * after the click.
     */
    private void animateOUT(final MenuScreen.SECTION showAfterAnimate){
        gameName.addAction(Actions.fadeOut(0.5f));
        float delay = 0;
        for (MenuButton button : buttons) {
            button.animateOUT(delay,0.1f);
            delay+=0.05f;
        }
        addAction(Actions.sequence(Actions.delay(delay + 0.1f), Actions.run(new Runnable() {
            @Override
            public void run() {
                screen.showMenuSection(showAfterAnimate);
            }
        })));
    }

}
