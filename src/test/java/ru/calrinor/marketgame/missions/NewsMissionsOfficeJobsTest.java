/*
 * Runs the news, missions and office jobs end to end. missions gives a new game with 100,000
 * added, applies each given offer function to Logic, refreshes the screen and opens the missions
 * section. mission finds the first mission of a class, or null if there is none. Most tests place
 * the objects they need directly in Logic, such as news items, missions or coins. They then click
 * the screen's captions and check the Logic values that the clicks changed. Where a test depends
 * on random mission creation, it seeds MathUtils.random and bounds its loop.
 */
package ru.calrinor.marketgame.missions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.calrinor.marketgame.GameDriver;
import ru.calrinor.marketgame.logic.Evolution;
import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.logic.objects.NewsItem;
import ru.calrinor.marketgame.logic.objects.mission.MarketMission;
import ru.calrinor.marketgame.logic.objects.mission.MissionCoinsForMoney;
import ru.calrinor.marketgame.logic.objects.mission.MissionInside;
import ru.calrinor.marketgame.logic.objects.mission.MissionInvesting;
import ru.calrinor.marketgame.logic.objects.mission.MissionOrder;
import ru.calrinor.marketgame.ui.screen.GameScreen;
import ru.calrinor.marketgame.ui.widget.EvolutionImage;

import static ru.calrinor.marketgame.game.GameScreenJobsTest.inGame;
import static ru.calrinor.marketgame.game.GameScreenJobsTest.newGame;
import static ru.calrinor.marketgame.game.GameScreenJobsTest.screen;
import static ru.calrinor.marketgame.game.GameScreenJobsTest.turn;
import static ru.calrinor.marketgame.trade.TradeJobsTest.assertMoney;

/** J46 to J57: the news, missions and office jobs, each run from the start with clicks. */
@RunWith(RobolectricTestRunner.class)
public class NewsMissionsOfficeJobsTest {

    /** A new game with money to spend and the given missions offered, on the missions section. */
    @SafeVarargs
    private static GameDriver missions(Consumer<Logic>... offers) {
        GameDriver game = inGame();
        // The money makes paid missions affordable; offers are applied after it, so they see the
        // larger balance.
        game.app().logic.doMoneyOperation(new BigDecimal(100000));
        for (Consumer<Logic> offer : offers) offer.accept(game.app().logic);
        screen(game).update();
        game.click(game.icon("missions"));
        return game;
    }

    /**
     * The missions are searched in list order, so the first instance of the class is returned.
     */
    private static <T> T mission(Logic logic, Class<T> type) {
        for (MarketMission mission : logic.getMissions()) if (type.isInstance(mission)) return type.cast(mission);
        return null;
    }

    @Test
    public void newsListShowsLatestAndEarlierNewsAndTheDonatePromo() {
        GameDriver game = newGame();
        turn(game);
        turn(game);
        // Setting the promo counter to 0 makes the donate promo appear in the news list.
        game.app().logic.promoCounterSet("promoDonate", 0);
        game.closePopups();
        game.click(game.icon("news"));
        List<String> texts = game.texts();
        // After two turns the first news item is listed below the "Earlier news" heading.
        assertTrue(texts.indexOf("Frost") > texts.indexOf("Earlier news"));
        assertTrue(texts.contains("Support the game"));
        game.click("Support the game");
        assertTrue(game.texts().contains("Currency"));
    }

    @Test
    public void newsDetailLeadsToTheNextNewsACountryAndAProductAndAVideoRemovesIt() {
        GameDriver game = newGame();
        Logic logic = game.app().logic;
        // Seven turns reach day 8 before two items are added, each given a country through peek on
        // the item just added.
        for (int day = 1; day < 8; day++) turn(game);
        logic.getNews().add(new NewsItem("flood", null, 7, 1));
        logic.getNews().peek().addCountry("india");
        logic.getNews().add(new NewsItem("drought", "wheat", 7, 1));
        logic.getNews().peek().addCountry("usa");
        game.closePopups();
        game.click(game.icon("news"));
        game.click("Drought");
        // ">" goes from the later item to the earlier one, and "<" comes back.
        game.click(">");
        assertTrue(game.texts().contains("Flood"));
        game.click("<");
        assertTrue(game.texts().contains("Drought"));
        game.click("USA");
        assertEquals("Production", game.popup().getTitleLabel().getText().toString());
        game.closePopup();
        game.click("Wheat");
        assertEquals("Wheat", game.popup().getTitleLabel().getText().toString());
        game.closePopup();
        int count = logic.getNews().size;
        // Removing the item on screen deletes the drought item, so the flood item becomes the last
        // in the list.
        game.click("Remove the news");
        assertEquals(count - 1, logic.getNews().size);
        assertEquals("flood", logic.getNews().peek().getNewsKey());
    }

    @Test
    public void missionsListShowsStartedAndOfferedMissionsAndTheOffer() {
        GameDriver game = newGame();
        Logic logic = game.app().logic;
        while (logic.getDay() < 50) turn(game);
        logic.doMoneyOperation(new BigDecimal(100000));
        logic.addMissionInside();
        logic.debugAddMissionInvesting();
        game.closePopups();
        game.click(game.icon("missions"));
        game.click("Investing");
        // Taking the money starts the investing mission, so it is listed above "Offered missions",
        // while the insider offer stays below.
        game.click("Take the money");
        game.closePopups();
        List<String> texts = game.texts();
        assertTrue(texts.indexOf("Investing") < texts.indexOf("Offered missions"));
        assertTrue(texts.indexOf("Insider") > texts.indexOf("Offered missions"));
        assertTrue(texts.contains("Special offer"));
    }

    @Test
    public void orderMissionOpensAZeroCommissionOrderAndFinishesWithItsBonusOrPenalty() {
        GameDriver game = missions(Logic::debugAddMissionOrder);
        Logic logic = game.app().logic;
        MissionOrder mission = mission(logic, MissionOrder.class);
        BigDecimal before = logic.getMoney();
        game.click("Order: Wheat");
        game.click("Buy");
        // A mission order opens with zero commission, so money falls by the open cost alone.
        assertEquals(0, logic.getOrders().first().getOpenCommission().signum());
        assertMoney(before.subtract(logic.getOrders().first().getOpenCost()), logic.getMoney());
        game.closePopups();
        game.click("Order: Wheat");
        // Watching the ad counts one view, and closing then charges half the mission penalty.
        game.click("-50% loss");
        assertEquals(1, mission.getAdsWatched());
        BigDecimal penalty = logic.getMissionPenalty(mission);
        BigDecimal open = logic.getOrders().first().getOpenCost();
        BigDecimal atClose = logic.getMoney();
        game.click("Close order");
        assertTrue(logic.getOrders().isEmpty());
        // With an open cost of 100 and a penalty of 40, money at close rises by 100 - 20 = 80.
        assertMoney(atClose.add(open).subtract(penalty.multiply(new BigDecimal("0.5"))), logic.getMoney());
    }

    @Test
    public void investingMissionIsTakenAndFinishedOnItsLastDay() {
        GameDriver game = missions(Logic::debugAddMissionInvesting);
        Logic logic = game.app().logic;
        MissionInvesting mission = mission(logic, MissionInvesting.class);
        game.click("Investing");
        game.click("Take the money");
        // State 1 is the state after the money is taken.
        assertEquals(1, mission.getState());
        while (!mission.isLastDay()) turn(game);
        game.closePopups();
        game.click(game.icon("missions"));
        game.click("Investing");
        game.click("Finish mission");
        assertFalse(logic.getMissions().contains(mission, true));
    }

    @Test
    public void insiderVideoActivatesItsEffectAndASecondOneDoublesIt() {
        GameDriver game = missions(Logic::addMissionInside);
        Logic logic = game.app().logic;
        MissionInside mission = mission(logic, MissionInside.class);
        Evolution.TYPE type = mission.getType();
        // The insider effect starts at zero for its type.
        assertEquals(0, logic.getInsideValue(type), 0);
        game.click("Insider");
        game.click("Learn it");
        float once = logic.getInsideValue(type);
        assertTrue(once > 0);
        game.closePopups();
        game.click("Insider");
        game.click("Bonus x2");
        // The second video doubles the value that the first one set.
        assertEquals(once * 2, logic.getInsideValue(type), 0.0001);
    }

    @Test
    public void coinsForMoneyBuysOnlyWithEnoughMoney() {
        GameDriver game = missions(Logic::addMissionCoinsForMoney);
        Logic logic = game.app().logic;
        MissionCoinsForMoney offer = mission(logic, MissionCoinsForMoney.class);
        BigDecimal money = logic.getMoney();
        // All money is removed, so the popup must not offer "Buy"; the money is restored
        // afterwards.
        logic.doMoneyOperation(money.negate());
        game.click("Coins for money");
        assertFalse(game.texts().contains("Buy"));
        game.closePopups();

        logic.doMoneyOperation(money);
        int goods = logic.getCoins() + logic.getBars();
        game.click("Coins for money");
        game.click("Buy");
        // Coins and bars are summed because the offer's amount is checked as a total across the
        // two.
        assertEquals(goods + offer.getOfferAmt(), logic.getCoins() + logic.getBars());
        assertFalse(logic.getMissions().contains(offer, true));
    }

    @Test
    public void newMissionPopupShowsOnTheTurnThatCreatesAMission() {
        // Seeding the random source makes the turn that creates the first mission the same on each
        // run; the loop also stops at day 400.
        MathUtils.random.setSeed(7);
        GameDriver game = newGame();
        Logic logic = game.app().logic;
        while (logic.getMissions().isEmpty() && logic.getDay() < 400) {
            if (logic.getAvailableMoney().signum() < 0) logic.doMoneyOperation(new BigDecimal(100000));
            turn(game);
        }
        assertTrue(game.texts().contains("New mission"));
    }

    @Test
    public void officeShowsLevelExpAndCoinsAndItsTutorialOnlyOnce() {
        GameDriver game = newGame();
        Logic logic = game.app().logic;
        logic.addCoins(3);
        game.closePopups();
        game.click(game.icon("office"));
        assertEquals(GameScreen.SECTION.EVOLUTION, screen(game).activeSection);
        List<String> texts = game.texts();
        // A new game's office shows level 1, 0/500 experience and the 3 coins added.
        assertTrue(texts.containsAll(List.of("Office", "Level 1", "0/500", "3")));
        assertTrue(texts.stream().anyMatch(text -> text.startsWith("This is your office")));
        // The office picture is found as the first EvolutionImage in the stage tree.
        Image office = (Image) GameDriver.actors(game.stage().getRoot(), new ArrayList<>()).stream().filter(EvolutionImage.class::isInstance).findFirst().get();
        Texture shown = ((TextureRegionDrawable) office.getDrawable()).getRegion().getTexture();
        game.closePopups();
        game.click(game.icon("news"));
        game.click(game.icon("office"));
        // The office tutorial shows only on the first visit.
        assertTrue(game.texts().stream().noneMatch(text -> text.startsWith("This is your office")));
        assertEquals(0, shown.getTextureObjectHandle());
    }

    @Test
    public void upgradeSpendsCoinsAndRaisesTheLevelOrSaysThereAreTooFew() {
        GameDriver game = newGame();
        Logic logic = game.app().logic;
        game.closePopups();
        game.click(game.icon("office"));
        game.closePopups();
        game.click("Upgrade");
        game.click("Analyst");
        // With no coins, choosing an upgrade reports "Not enough coins".
        assertTrue(game.texts().contains("Not enough coins"));
        game.closePopups();

        logic.addCoins(5);
        game.click("Upgrade");
        game.click("Analyst");
        // The cost is read before the upgrade is confirmed, so that the coins left can be checked
        // as 5 - cost.
        int cost = logic.getEvoCost(Evolution.TYPE.ORDER_PROFIT_SUCCESS_PLUS);
        game.click("Upgrade");
        assertEquals(1, logic.getEvoLevel(Evolution.TYPE.ORDER_PROFIT_SUCCESS_PLUS));
        assertEquals(5 - cost, logic.getCoins());
    }

    @Test
    public void levelUpAddsACoinAndShowsItsPopup() {
        GameDriver game = newGame();
        Logic logic = game.app().logic;
        // The 20,000 lets one order from "More orders" be bought, which raises the level to 2 and
        // adds one coin.
        logic.doMoneyOperation(new BigDecimal(20000));
        game.closePopups();
        game.click(game.icon("orders"));
        game.click("More orders");
        game.click("Buy");
        assertEquals(2, logic.getEvoExpLevel());
        assertEquals(1, logic.getCoins());
        assertTrue(game.texts().containsAll(List.of("Level 2!", "+1 coins")));
    }
}
