package ru.calrinor.marketgame.ui.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;

import ru.calrinor.marketgame.ui.MarketGamesApp;

/**
 * The first screen. Its first frame builds the game on the render thread, where textures and fonts
 * can be made, and then opens the main menu.
 */
public class LoadingScreen implements Screen {

    private final MarketGamesApp app;
    private boolean loaded;

    public LoadingScreen(MarketGamesApp app) {
        this.app = app;
    }

    @Override
    public void show() {

    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // load runs once; showMenuScreen replaces this screen.
        if (loaded) return;
        loaded = true;
        app.load();
        app.showMenuScreen();
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {

    }
}
