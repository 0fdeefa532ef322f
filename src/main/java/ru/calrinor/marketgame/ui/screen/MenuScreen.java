/*
 * Shows the main menu as a full-window background sprite drawn by its own SpriteBatch, with a
 * scene2d Stage drawn on top. The stage holds a root table with a banner spacer row, a row of top
 * icons and a container that shows one menu section at a time. The constructor creates the tables
 * and icons, calls initialize to build the sections, click listeners and exit popup, and then
 * fills the icon row depending on what the platform resolver reports. showMenuSection swaps the
 * container's content, show routes input to the stage and opens the main section, and render draws
 * the background, then the stage, then checks the back key.
 */
package ru.calrinor.marketgame.ui.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.ui.MarketGamesApp;
import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.section.menu.MainMenu;
import ru.calrinor.marketgame.ui.section.menu.MainMenuCredits;
import ru.calrinor.marketgame.ui.section.menu.MainMenuLanguages;
import ru.calrinor.marketgame.ui.section.menu.MainMenuPlayServices;
import ru.calrinor.marketgame.ui.section.menu.MainMenuResetGame;
import ru.calrinor.marketgame.ui.section.menu.MainMenuSettings;
import ru.calrinor.marketgame.ui.widget.small.Popup;

public class MenuScreen implements Screen{

    /**
     * Section identifiers passed to showMenuSection; GAMESCREEN switches the app to the game
     * screen instead of filling the container.
     */
    public enum SECTION{GAMESCREEN,MAIN,SETTINGS,LANGUAGES,SOCIAL,CREDITS,PLAY_SERVICES,RESET_GAME,PURCHASES};

    public final MarketGamesApp app;
    final UIManager ui;
    final Logic logic;

    private SpriteBatch batch;
    private Sprite bg;

    private Stage stage;
    /**
     * rootTable fills the stage, container holds the current section and topButtons is the icon
     * row; all three are public so other classes can reach them.
     */
    public final Table rootTable;
    public final Table container;
    public final Table topButtons;

    Image share;
    Image telegram;
    Image vk;

    MainMenu mainMenu;

    MainMenuLanguages languages;
    MainMenuCredits credits;
    MainMenuPlayServices playServices;
    MainMenuSettings settings;
    MainMenuResetGame resetGame;

    private Popup exitGamePopup;

    public MenuScreen(MarketGamesApp app, UIManager ui, Logic logic){
        this.app = app;
        this.ui = ui;
        this.logic = logic;

        batch = new SpriteBatch();
        bg = this.ui.skin.getSprite("blur_bg");

        stage = new Stage(new ScreenViewport());
        rootTable = new Table();
        rootTable.setFillParent(true);

        container = new Table();
        topButtons = new Table();

        stage.addActor(rootTable);

        share = new Image(this.ui.skin.getSprite("share"));
        telegram = new Image(this.ui.skin.getSprite("telegram"));
        vk = new Image(this.ui.skin.getSprite("vk"));

        // initialize must run after the three icons exist because it attaches listeners to them
        // and places topButtons into rootTable; topButtons is filled afterwards, so its cells
        // appear inside the row already added.
        initialize();

        // Icons are two thirds of panelHeight, e.g. a panelHeight of 90 gives 60-pixel icons.
        if(app.resolver.shareAvailable()){
            topButtons.add(share).size(this.ui.panelHeight * 2f / 3f).pad(this.ui.pad);
        }

        // Empty expanding cell pushes the share icon to the left edge and the following icons to
        // the right edge.
        topButtons.add().fill().expandX();

        // On iOS the two link icons and their trailing pad cell are not added, leaving only the
        // optional share icon.
        if(!app.resolver.isIOS()){
            topButtons.add(telegram).size(this.ui.panelHeight * 2f / 3f).pad(this.ui.pad);
            topButtons.add(vk).size(this.ui.panelHeight * 2f / 3f).pad(this.ui.pad);
            topButtons.add().pad(this.ui.pad);
        }
    }

    /**
     * Can run more than once, so each icon's listeners are cleared before a new one is added;
     * otherwise repeated calls would stack handlers and one tap would open links several times.
     */
    public void initialize(){
        mainMenu = new MainMenu(ui, logic, this);
        languages =  new MainMenuLanguages(ui, this);
        credits =  new MainMenuCredits(ui, this);
        playServices  = new MainMenuPlayServices(ui, this);
        settings = new MainMenuSettings(ui, logic, this);
        resetGame = new MainMenuResetGame(ui, logic, this);

        share.clearListeners();
        share.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                app.resolver.share(ui.localeManager.get("shareText"));
            }
        });

        telegram.clearListeners();
        telegram.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.net.openURI("https://chat.example/channel");
            }
        });

        vk.clearListeners();
        vk.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.net.openURI("https://social.example/group");
            }
        });

        // result receives the tag passed to addButton for the pressed button; "exit" quits the
        // app, and every press hides the popup with a zoom.
        exitGamePopup = new Popup("", ui.getPopupStyle(), ui, stage, ui.fill.RED_LIGHT) {
            @Override
            protected void result(Object object) {
                if (object == "exit") {
                    Gdx.app.exit();
                }
                hide(Popup.ANIM.ZOOM);
            }
        };
        // The message label is limited to four fifths of the screen width, e.g. 864 pixels on a
        // 1080-pixel screen.
        exitGamePopup.getContentTable().add(ui.labelManager.getWrappedCenteredLabel(ui.localeManager.get("exit"), "bold-medium-font")).width(ui.screenWidth * 4f/5f).row();
        exitGamePopup.addButton(ui.localeManager.get("yes"), ui.fill.BLUE_LIGHT, "exit");
        exitGamePopup.addButton(ui.localeManager.get("no"), ui.fill.BLUE_LIGHT, "no");

        // Only rootTable's own rows are rebuilt; topButtons keeps its cells, so a repeated
        // initialize does not duplicate the icons.
        rootTable.clearChildren();
        // Empty first row of bannerHeight reserves space at the top of the screen above the icon
        // row.
        rootTable.add().height(ui.bannerHeight).row();

        rootTable.add(topButtons).fill().expandX().row();
        rootTable.add(container).fill().expand().row();

    }


    /**
     * Clears the container first so that only one section is ever shown. Each branch then adds its
     * section and calls layout so the section has its size and position before animateIN runs. A
     * section with no case here leaves the container empty.
     */
    public void showMenuSection(SECTION section){

        container.clear();

        switch (section){
            case GAMESCREEN:{
                app.showGameScreen();
                break;
            }
            case MAIN:{
                // Only the main menu is refreshed with update before it is shown; the other
                // sections are added as they are.
                mainMenu.update();
                container.add(mainMenu);
                container.layout();
                mainMenu.animateIN();
                break;
            }
            case SETTINGS:{
                container.add(settings);
                container.layout();
                settings.animateIN();
                break;
            }
            case CREDITS: {
                container.add(credits);
                container.layout();
                credits.animateIN();
                break;
            }
            case PLAY_SERVICES:{
                container.add(playServices);
                container.layout();
                playServices.animateIN();
                break;
            }
            case LANGUAGES:{
                container.add(languages);
                container.layout();
                languages.animateIN();
                break;
            }

            case RESET_GAME:{
                container.add(resetGame);
                container.layout();
                resetGame.animateIN();
                break;
            }
        }
    }

    @Override
    public void show(){
        // Input is pointed at this stage on every show, so menu buttons receive touches again
        // after returning from another screen.
        Gdx.input.setInputProcessor(stage);
        showMenuSection(SECTION.MAIN);
    }

    @Override
    public void resize(int width, int height){

    }

    @Override
    public void render(float delta){
        // Clears the frame, then stretches the background sprite over the whole window before the
        // stage draws on top of it.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.begin();
        batch.draw(bg, 0,0,Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        batch.end();

        stage.act(delta);
        stage.draw();

        // The key is polled every frame while held; the hasParent check stops the popup from being
        // shown again while it is already on the stage.
        if(Gdx.input.isKeyPressed(Input.Keys.BACK) && !exitGamePopup.hasParent()){
            exitGamePopup.show(Popup.ANIM.ZOOM);
        }
    }

    @Override
    public void pause(){

    }

    @Override
    public void resume(){

    }

    @Override
    public void hide(){

    }

    @Override
    public void dispose(){
        stage.dispose();
        batch.dispose();
    }

}
