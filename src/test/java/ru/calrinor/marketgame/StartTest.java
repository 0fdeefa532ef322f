package ru.calrinor.marketgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.calrinor.marketgame.ui.screen.MenuScreen;

/**
 * J01, J02, J12: the launcher starts the game, which loads and shows the main menu. The README's
 * start command runs this test; it prints the menu's texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsTheGameToTheMainMenu() {
        GameDriver game = new GameDriver();
        System.out.println("Main menu: " + game.texts());
        assertTrue(game.app().getScreen() instanceof MenuScreen);
        assertEquals(Arrays.asList("Commodity Market", "NEW GAME", "ENGLISH", "BEST RESULTS", "SETTINGS"), game.texts());
        ImageTextButton language = (ImageTextButton) game.find("ENGLISH").getParent();
        assertTrue(Arrays.stream(language.getChildren().toArray()).anyMatch(flag -> flag instanceof Image));
    }
}
