/*
 * Runs the main menu's jobs end to end, checking the screen shown after each click or the intent
 * that the launcher activity started. opened takes the next started intent from Robolectric's
 * shadow and fails if there is none. back sends a back key press and release to the libGDX view,
 * with frames between them so the press is handled. Sign-in and leaderboards are driven by polling
 * the shadow, because their intents arrive after the click. Language and saved-game checks create
 * a second GameDriver to see what the next start reads from storage.
 */
package ru.calrinor.marketgame.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import ru.calrinor.marketgame.GameDriver;
import ru.calrinor.marketgame.ui.screen.GameScreen;
import ru.calrinor.marketgame.ui.screen.MenuScreen;

/** J13 to J21: the main menu's jobs, each run from the start with clicks on the menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=ru.calrinor.marketgame.android";

    /** The screen of another app that the last click opened. */
    private static Intent opened(GameDriver game) {
        // Each call consumes one intent, so every click that opens an app needs its own call.
        Intent intent = shadowOf(game.launcher).getNextStartedActivity();
        assertNotNull("nothing opened", intent);
        return intent;
    }

    private static void back(GameDriver game) {
        AndroidGraphics graphics = (AndroidGraphics) Gdx.graphics;
        // The key is sent as separate down and up events on the view, with frames run after each
        // so the game handles them in order.
        graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.frames(2);
        graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        game.frames(30);
    }

    @Test
    public void startButtonFollowsTheSavedGame() {
        GameDriver game = new GameDriver();
        game.click("NEW GAME");
        assertTrue(game.app().getScreen() instanceof GameScreen);
        // The save made here makes the next launcher's start button read CONTINUE.
        game.app().logic.saveGame();

        GameDriver next = new GameDriver();
        next.click("CONTINUE");
        assertTrue(next.app().getScreen() instanceof GameScreen);
    }

    @Test
    public void bestResultsSignInThenEachBoardShowsItsScore() throws InterruptedException {
        GameDriver game = new GameDriver();
        game.click("BEST RESULTS");
        ShadowActivity.IntentForResult signIn = null;
        // The sign-in intent is started asynchronously, so the shadow is polled for up to 200 × 10
        // ms.
        for (int i = 0; i < 200 && signIn == null; i++) {
            Thread.sleep(10);
            signIn = shadowOf(game.launcher).getNextStartedActivityForResult();
        }
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signIn.intent.getAction());
        // Returning RESULT_OK for the sign-in completes it, so the boards can open afterwards.
        shadowOf(game.launcher).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        game.frames(1);

        // Each row holds a board caption and the leaderboard id that its intent must carry.
        String[][] boards = {{"Success rate", "YOUR_LEADERBOARD_ID_SUCCESS"}, {"Efficiency", "YOUR_LEADERBOARD_ID_EFFICIENCY"},
                {"Profit", "YOUR_LEADERBOARD_ID_PROFIT"}, {"Earned", "YOUR_LEADERBOARD_ID_EARNED"}};
        for (String[] board : boards) {
            Intent shown = null;
            // The click is repeated up to 50 times until the started intent carries a score extra.
            for (int i = 0; i < 50 && (shown == null || !shown.hasExtra("score")); i++) {
                game.click(board[0]);
                shown = shadowOf(game.launcher).getNextStartedActivity();
            }
            assertEquals(board[1], shown.getStringExtra("leaderboardId"));
            assertTrue("the board shows the submitted score", shown.hasExtra("score"));
        }
    }

    @Test
    public void languageSwitchesTextsAndFontsAndIsKeptForTheNextStart() {
        GameDriver game = new GameDriver();
        game.click("ENGLISH");
        // The language picker shows exactly the two language options.
        assertEquals(Arrays.asList("ENGLISH", "РУССКИЙ"), game.texts());
        for (String language : game.texts())
            assertTrue(Arrays.stream(game.find(language).getParent().getChildren().toArray()).anyMatch(flag -> flag instanceof Image));
        game.click("РУССКИЙ");
        game.frames(30);
        assertTrue(game.app().getScreen() instanceof MenuScreen);
        // After the switch, the whole menu is shown in Russian.
        assertEquals(Arrays.asList("Товарная биржа", "НОВАЯ ИГРА", "РУССКИЙ", "ЛУЧШИЕ РЕЗУЛЬТАТЫ", "НАСТРОЙКИ"), game.texts());
        BitmapFont font = game.app().uiManager.skin.getFont("bold-medium-font");
        // Every non-space character must have a glyph in the bold font, so no Cyrillic letter
        // would render blank.
        for (String text : game.texts())
            for (char c : text.replace(" ", "").toCharArray())
                assertNotNull("glyph " + c, font.getData().getGlyph(c));

        // A new launcher must start in Russian, so the choice is kept between starts.
        GameDriver next = new GameDriver();
        assertTrue(next.texts().contains("НОВАЯ ИГРА"));
    }

    @Test
    public void resetAsksThenStartsANewGame() {
        GameDriver game = new GameDriver();
        game.click("NEW GAME");
        // Two turns and a save put day 3 into storage.
        game.app().logic.getTurn();
        game.app().logic.getTurn();
        game.app().logic.saveGame();
        game.app().showMenuScreen();
        game.frames(30);
        game.click("SETTINGS");
        game.click("RESET THE GAME");
        // "NO" leaves the settings section shown and the day at 3.
        game.click("NO");
        assertTrue(game.texts().contains("RATE THE GAME"));
        assertEquals(3, game.app().logic.getDay());

        game.click("RESET THE GAME");
        // "YES" restarts at day 1 with the starting $1,000.
        game.click("YES");
        assertEquals(1, game.app().logic.getDay());
        assertEquals(0, new BigDecimal(1000).compareTo(game.app().logic.getMoney()));
    }

    @Test
    public void rateOpensTheStorePage() {
        GameDriver game = new GameDriver();
        game.click("SETTINGS");
        game.click("RATE THE GAME");
        Intent store = opened(game);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_PAGE, store.getDataString());
    }

    @Test
    public void shareSendsTheShareTextWithTheStoreLink() {
        GameDriver game = new GameDriver();
        game.click(game.icon("share"));
        Intent share = opened(game);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text ends with the store link.
        assertEquals("I trade on the commodity market. Join me! " + STORE_PAGE, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void telegramAndVkOpenTheirLinks() {
        GameDriver game = new GameDriver();
        game.click(game.icon("telegram"));
        assertEquals("https://chat.example/channel", opened(game).getDataString());
        game.click(game.icon("vk"));
        assertEquals("https://social.example/group", opened(game).getDataString());
    }

    @Test
    public void backAsksBeforeLeavingTheGame() {
        GameDriver game = new GameDriver();
        back(game);
        assertTrue(game.texts().contains("Exit the game?"));
        game.click("No");
        assertTrue(!game.texts().contains("Exit the game?"));
        back(game);
        game.click("Yes");
        // "Yes" finishes the launcher activity.
        assertTrue(game.launcher.isFinishing());
    }

    @Test
    public void creditsEntriesOpenTheirLinks() {
        GameDriver game = new GameDriver();
        ((MenuScreen) game.app().menuScreen).showMenuSection(MenuScreen.SECTION.CREDITS);
        game.frames(60);
        String[][] credits = {{"Alex Example", "https://alex.example/"}, {"Sam Sample", "https://sam.example/"},
                {"Chris Placeholder", "https://chris.example/"}, {"Jordan Doe", "https://jordan.example/"},
                {"Taylor Roe", "http://taylor.example/"}, {"Icons made by Freepik", "http://www.flaticon.com/"}};
        // Each credit caption opens its own link.
        for (String[] credit : credits) {
            game.click(credit[0]);
            assertEquals(credit[1], opened(game).getDataString());
        }
    }
}
