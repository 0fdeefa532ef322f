/*
 * Runs the game screen's jobs end to end and provides the helpers that the other job tests import:
 * newGame, inGame, screen and turn. The tests read state in two ways: game.texts() for what the
 * stage shows and the Logic held by the app for the game values. Saving is checked by loading a
 * separate Logic, so what it sees comes only from stored data. One test uses reflection to
 * backdate the screen's private save timer. Others write the "Rate" preference directly to force
 * the rate prompt.
 */
package ru.calrinor.marketgame.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.calrinor.marketgame.GameDriver;
import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.logic.objects.NewsItem;
import ru.calrinor.marketgame.logic.objects.mission.MissionInvesting;
import ru.calrinor.marketgame.ui.screen.GameScreen;
import ru.calrinor.marketgame.ui.screen.MenuScreen;

/** J25 to J33: the game screen's jobs, each run from the start with clicks on the game's buttons. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenJobsTest {

    /** Starts the launcher and a new game. */
    public static GameDriver newGame() {
        // Creating the driver starts the launcher on the menu, where "NEW GAME" is found by its
        // text.
        GameDriver game = new GameDriver();
        game.click("NEW GAME");
        return game;
    }

    /** A new game, its first popups closed. */
    public static GameDriver inGame() {
        GameDriver game = newGame();
        game.closePopups();
        return game;
    }

    public static GameScreen screen(GameDriver game) {
        return (GameScreen) game.app().gameScreen;
    }

    /** Taps the turn button as a player does: popups in the way are closed first. */
    public static void turn(GameDriver game) {
        game.closePopups();
        game.click(game.icon("turn"));
    }

    @Test
    public void enteringOpensFinancesWithTheHud() {
        GameDriver game = newGame();
        assertTrue(game.app().getScreen() instanceof GameScreen);
        // A new game opens on finances, with the HUD showing level 1, $1,000 and a daily cost of
        // $10.
        assertEquals(GameScreen.SECTION.FINANCES, screen(game).activeSection);
        List<String> texts = game.texts();
        assertTrue(texts.containsAll(List.of("Level 1", "$1,000", "-$10", "Own funds", "Available money")));
    }

    @Test
    public void bottomBarAndMoneyPanelShowTheirSections() {
        GameDriver game = newGame();
        // Each row holds an icon name, the SECTION constant that the icon should select, and a
        // prefix of one text that the section shows.
        String[][] sections = {{"news", "NEWS_LIST", "Latest news"}, {"trade", "PRODUCT_LIST", "Wheat"},
                {"orders", "ORDER_LIST", "ORDERS"}, {"missions", "MISSIONS", "Started missions"}, {"office", "EVOLUTION", "Office"}};
        for (String[] section : sections) {
            game.closePopups();
            game.click(game.icon(section[0]));
            // The icon name is the assertion message, so a failure names the section that went
            // wrong.
            assertEquals(section[0], GameScreen.SECTION.valueOf(section[1]), screen(game).activeSection);
            assertTrue(section[0] + game.texts(), game.texts().stream().anyMatch(text -> text.startsWith(section[2])));
        }
        game.closePopups();
        // Tapping the money value in the HUD returns to finances, as the money panel's link.
        game.click(game.find("$1,000"));
        assertEquals(GameScreen.SECTION.FINANCES, screen(game).activeSection);
        assertTrue(game.texts().contains("Own funds"));
    }

    @Test
    public void homeSavesAndReturnsToTheMenu() {
        GameDriver game = newGame();
        // One turn makes it day 2; home saves, and a fresh Logic loading the save must read that
        // day.
        turn(game);
        game.closePopups();
        game.click(game.icon("home"));
        assertTrue(game.app().getScreen() instanceof MenuScreen);
        assertTrue(game.texts().contains("CONTINUE"));
        Logic saved = new Logic();
        saved.loadGame();
        assertEquals(2, saved.getDay());
    }

    @Test
    public void turnAdvancesTheDayRepricesAgesNewsAndChargesTheDay() {
        GameDriver game = newGame();
        Logic logic = game.app().logic;
        turn(game);
        List<BigDecimal> prices = new ArrayList<>();
        // Prices are read in key order after the first turn, so they can be compared with the same
        // order one turn later.
        for (String product : logic.getProducts().keys()) prices.add(logic.getProducts().get(product).getCost());
        NewsItem frost = logic.getNews().first();
        // getTurn of the first news item serves as its age, which each turn should raise by one.
        int age = frost.getTurn();

        turn(game);
        assertEquals(3, logic.getDay());
        // Two turns at $10 each leave 1000 - 20 = 980; compareTo is used because BigDecimal equals
        // also compares scale.
        assertEquals(0, new BigDecimal(980).compareTo(logic.getMoney()));
        assertEquals(age + 1, frost.getTurn());
        List<BigDecimal> repriced = new ArrayList<>();
        for (String product : logic.getProducts().keys()) repriced.add(logic.getProducts().get(product).getCost());
        // At least one product's price must change between the two turns.
        assertFalse(prices.equals(repriced));

        // Taking 5000 pushes available money below zero, so the next turn is refused and a tip
        // popup opens instead.
        logic.doMoneyOperation(new BigDecimal(-5000));
        screen(game).update();
        turn(game);
        assertEquals("no turn while the available money is below zero", 3, logic.getDay());
        Dialog tip = game.popup();
        // The tip is centered in the height left above the banner: a stage of 800 with a tip of
        // 200 and a banner of 100 gives y = 250.
        assertEquals(Math.round((game.stage().getHeight() - tip.getHeight() - game.app().uiManager.bannerHeight) / 2), tip.getY(), 0);
    }

    @Test
    public void turnWaitsWhileAMissionMustBeClosed() {
        GameDriver game = newGame();
        Logic logic = game.app().logic;
        // The money lets the mission be taken; turns then run until the mission must be closed.
        logic.doMoneyOperation(new BigDecimal(100000));
        logic.debugAddMissionInvesting();
        logic.startMissionInvesting((MissionInvesting) logic.getMissions().first());
        while (!logic.hasMissionsToClose()) turn(game);
        int day = logic.getDay();
        // This turn must not advance the day and must switch the screen to the missions section.
        turn(game);
        assertEquals(day, logic.getDay());
        assertEquals(GameScreen.SECTION.MISSIONS, screen(game).activeSection);
    }

    @Test
    public void aNewGamePlaysPastDayHundred() {
        GameDriver game = newGame();
        Logic logic = game.app().logic;
        // The loop is capped at 400 turns, and money is refilled whenever available money is
        // negative, so no turn is refused for lack of funds.
        for (int i = 0; i < 400 && logic.getDay() <= 110; i++) {
            if (logic.getAvailableMoney().signum() < 0) logic.doMoneyOperation(new BigDecimal(100000));
            turn(game);
        }
        assertTrue(logic.getDay() > 110);
        assertTrue(logic.getNews().size > 0);
    }

    @Test
    public void hudShowsTheGameValuesAfterATurn() {
        GameDriver game = newGame();
        turn(game);
        game.closePopups();
        Logic logic = game.app().logic;
        List<String> texts = game.texts();
        // HUD text order: level, money, daily cost, bars, coins; the last text on the stage is the
        // day number.
        assertEquals("Level " + logic.getEvoExpLevel(), texts.get(0));
        assertEquals("$990", texts.get(1));
        assertEquals("-$10", texts.get(2));
        assertEquals(String.valueOf(logic.getBars()), texts.get(3));
        assertEquals(String.valueOf(logic.getCoins()), texts.get(4));
        assertEquals("2", texts.get(texts.size() - 1));
    }

    @Test
    public void tutorialShowsItsLessonsDayByDay() {
        GameDriver game = newGame();
        // Each tutorial lesson is matched by its exact text or by its opening words.
        assertTrue(game.texts().contains("Welcome to the commodity market! Buy a product cheap and sell it dear. Tap Turn to start the next day"));
        turn(game);
        assertTrue(game.texts().stream().anyMatch(text -> text.startsWith("News moves prices")));
        game.closePopups();
        game.click(game.icon("news"));
        // tutorial() is called directly after the news section opens so that the lesson can mark
        // the first new item; one action is expected on it.
        screen(game).tutorial();
        assertEquals(1, screen(game).newsList.newItems.getChildren().get(0).getActions().size);
        game.click("Frost");
        assertTrue(game.texts().stream().anyMatch(text -> text.startsWith("Frost in China will raise")));
        game.closePopups();
        game.click(game.icon("trade"));
        game.click("Wheat");
        assertTrue(game.texts().stream().anyMatch(text -> text.startsWith("Buy wheat now")));
        game.closePopups();
        // These lessons appear one per turn, in this order.
        String[] lessons = {"Your order is in the orders section", "Each closed order gives experience", "Missions give bonuses"};
        for (String lesson : lessons) {
            turn(game);
            assertTrue(lesson, game.texts().stream().anyMatch(text -> text.startsWith(lesson)));
        }
        turn(game);
        assertTrue(game.texts().stream().anyMatch(text -> text.startsWith("Improve your office")));
    }

    @Test
    public void autosaveSavesATurnTwoMinutesAfterTheLastSave() throws ReflectiveOperationException {
        GameDriver game = newGame();
        turn(game);
        // A turn soon after the start does not save.
        assertFalse(game.app().logic.hasSavedGame());
        // The private timer is set 121 seconds back, just past two minutes, so the next turn
        // counts as due for an autosave and day 3 is stored.
        Field timer = GameScreen.class.getDeclaredField("timerForSaving");
        timer.setAccessible(true);
        timer.setLong(screen(game), System.currentTimeMillis() - 121_000);
        turn(game);
        Logic saved = new Logic();
        saved.loadGame();
        assertEquals(3, saved.getDay());
    }

    @Test
    public void ratePromptOnItsTurnOpensTheStoreOrAsksForFeedback() {
        GameDriver game = newGame();
        // A "Rate" preference of 0 makes the prompt show on the next turn.
        Gdx.app.getPreferences("MarketGames_v2").putInteger("Rate", 0).flush();
        turn(game);
        assertTrue(game.texts().contains("Do you like the game?"));
        // The first star leads to the feedback text instead of the store.
        game.click(game.icon("star"));
        assertTrue(game.texts().contains("What should we improve? Write to us"));

        Gdx.app.getPreferences("MarketGames_v2").putInteger("Rate", 0).flush();
        game.closePopups();
        turn(game);
        // The fifth star opens the store page and sets "Rate" to -1.
        game.click(game.icons("star").get(4));
        assertEquals("https://play.google.com/store/apps/details?id=ru.calrinor.marketgame.android",
                shadowOf(game.launcher).getNextStartedActivity().getDataString());
        assertEquals(-1, Gdx.app.getPreferences("MarketGames_v2").getInteger("Rate"));
    }
}
