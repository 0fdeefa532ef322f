/*
 * Runs the finances section's jobs end to end through a GameDriver. Each test starts a fresh game
 * with inGame and sometimes changes Logic directly: it adds money, starts a mission or stores a
 * purchase. It then calls screen(game).update() so the section re-reads those values, clicks
 * captions or icons, and checks either the texts on the stage or the Logic state that the click
 * changed. value reads the text that follows a caption, and openDebugMenu repeats taps on the own
 * funds value until a popup opens. The game and trade job tests supply the helpers that start a
 * game, format money and make one wheat trade.
 */
package ru.calrinor.marketgame.finances;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.calrinor.marketgame.game.GameScreenJobsTest.inGame;
import static ru.calrinor.marketgame.game.GameScreenJobsTest.screen;
import static ru.calrinor.marketgame.trade.TradeJobsTest.assertMoney;
import static ru.calrinor.marketgame.trade.TradeJobsTest.money;
import static ru.calrinor.marketgame.trade.TradeJobsTest.tradeWheatOnce;

import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.calrinor.marketgame.GameDriver;
import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.logic.objects.mission.MarketMission;

/** J58 to J63: the finances jobs, each run from the start with clicks on the game's controls. */
@RunWith(RobolectricTestRunner.class)
public class FinancesJobsTest {

    /** The value shown beside a caption. */
    private static String value(GameDriver game, String caption) {
        // The caption must be on the stage and directly followed by its value in the stage's text
        // order.
        List<String> texts = game.texts();
        return texts.get(texts.indexOf(caption) + 1);
    }

    @Test
    public void overviewShowsTheFundsRowsAndSwitchesTheGraphPeriod() {
        GameDriver game = inGame();
        Logic logic = game.app().logic;
        // Money is added straight to Logic, so the funds rows no longer show their starting values
        // and the test can tell a refreshed row from a stale one.
        logic.doMoneyOperation(new BigDecimal(234));
        // update makes the screen re-read Logic before the frames run and the rows are compared.
        screen(game).update();
        game.frames(30);
        assertEquals(money(logic.getOwnFunds()), value(game, "Own funds"));
        assertEquals(money(logic.getAvailableMoney()), value(game, "Available money"));
        // No purchase is stored in a new game, so the bonus row is expected at zero.
        assertEquals("$0", value(game, "Purchased bonus"));
        // The daily cost is shown as a negative amount; with a pay per turn of 10 the row reads
        // "-$10", as on the HUD.
        assertEquals(money(logic.getPayPerTurn().negate()), value(game, "Costs of the next day"));
        game.click("90 days");
        // The click lands on the caption's label, so the checked state is read from the button
        // that is its parent.
        assertTrue(((Button) game.find("90 days").getParent()).isChecked());
        assertTrue(game.app().uiManager.skin.getFont("graph-font").isFlipped());
    }

    @Test
    public void richListRanksThePlayerAmongTheFixedEntries() {
        GameDriver game = inGame();
        // The 3000 added to own funds puts the player's row at a set place among the fixed
        // rich-list rows.
        game.app().logic.doMoneyOperation(new BigDecimal(3000));
        screen(game).update();
        game.click(game.icon("finances"));
        List<String> texts = game.texts();
        // Index order in texts is display order, so these three checks place YOU below two fixed
        // rows and above a third.
        assertTrue(texts.indexOf("Jeff Bezos") < texts.indexOf("Carlos Swim"));
        assertTrue(texts.indexOf("Carlos Swim") < texts.indexOf("YOU"));
        assertTrue(texts.indexOf("YOU") < texts.indexOf("Ivan Rublev"));
    }

    @Test
    public void creditStepsStayWithinTheLimitAndAreBlockedWhileInvesting() {
        GameDriver game = inGame();
        Logic logic = game.app().logic;
        game.click("Credit");
        // Starting money is 1000, so a 10,000 credit step leaves 11,000 available.
        game.click("+ $10,000");
        assertEquals(10000, logic.getCredit());
        assertMoney(new BigDecimal(11000), logic.getAvailableMoney());
        // Adding 100,000 would pass getMaximumCredit, so the step is refused and the credit stays
        // at 10,000.
        game.click("+ $100,000");
        assertEquals("over the limit of " + logic.getMaximumCredit(), 10000, logic.getCredit());
        game.click("- $1,000");
        assertEquals(9000, logic.getCredit());
        game.closePopups();

        // Starting an investing mission makes the credit popup show its closed notice and hide the
        // step buttons.
        logic.debugAddMissionInvesting();
        MarketMission investing = logic.getMissions().first();
        logic.startMissionInvesting((ru.calrinor.marketgame.logic.objects.mission.MissionInvesting) investing);
        screen(game).update();
        game.click("Credit");
        assertTrue(game.texts().contains("Credit is closed while an investing mission is open"));
        assertFalse(game.texts().contains("+ $1,000"));
    }

    @Test
    public void statisticsShowEarnedEfficiencyAndOrderCounts() {
        GameDriver game = inGame();
        Logic logic = game.app().logic;
        tradeWheatOnce(game);
        game.closePopups();
        // The second HUD text is the money value, and tapping it opens the finances section.
        game.click(game.texts().get(1));
        game.click("Statistics");
        // tradeWheatOnce places exactly one order, so the total reads 1.
        assertEquals("1", value(game, "Orders in total"));
        assertEquals(String.valueOf(logic.getOrdersSuccess()), value(game, "Successful orders"));
        assertEquals(money(logic.getEarnedMoney()), value(game, "Earned"));
        assertTrue(game.texts().containsAll(List.of("Day 1", "Best results", "Success rate")));
    }

    @Test
    public void bonusCaptionListsTheStoredPurchases() {
        GameDriver game = inGame();
        // The transaction goes straight into the purchase manager, with no store flow; the
        // caption's popup should list it with a "P " prefix.
        Transaction paid = new Transaction();
        paid.setIdentifier("ru.calrinor.marketgame.daily_dollars");
        paid.setPurchaseTime(new java.util.Date());
        game.app().logic.getPurchaseManager().addTransaction(paid);
        game.click("Purchased bonus");
        assertTrue(game.texts().contains("Purchases: "));
        assertTrue(game.texts().contains("P ru.calrinor.marketgame.daily_dollars"));
    }

    /** Taps the own funds value until the debug menu opens; it counts the taps that it took. */
    private static int openDebugMenu(GameDriver game) {
        // Popups are closed first, so the loop's null check only sees a popup that the taps
        // opened.
        game.closePopups();
        Label caption = game.find("Own funds");
        // The value is the actor right after the caption among the children of the caption's
        // parent.
        Actor ownFunds = caption.getParent().getChildren().get(caption.getParent().getChildren().indexOf(caption, true) + 1);
        int taps = 0;
        // The loop is capped at 20 taps, so it ends even if no popup appears.
        while (game.popup() == null && taps < 20) {
            game.click(ownFunds);
            taps++;
        }
        assertEquals("DEBUG MENU", game.popup().getTitleLabel().getText().toString());
        return taps;
    }

    @Test
    public void elevenTapsOnTheOwnFundsOpenTheDebugMenuAndItsButtonsWork() {
        GameDriver game = inGame();
        Logic logic = game.app().logic;
        // From a fresh game the menu opens on exactly the eleventh tap.
        assertEquals(11, openDebugMenu(game));
        game.click("1000");
        // The "1000" button adds 1000 to the starting 1000, giving 2000.
        assertMoney(new BigDecimal(2000), logic.getMoney());
        int bars = logic.getBars(), coins = logic.getCoins(), missions = logic.getMissions().size, level = logic.getEvoExpLevel();
        String[] buttons = {"add 100 bars", "Add 100 coins", "add exp", "Add mission Order", "unlock and no ads"};
        // The menu is reopened before each button because each click is expected to close it.
        for (String button : buttons) {
            openDebugMenu(game);
            game.click(button);
        }
        assertEquals(bars + 100, logic.getBars());
        assertTrue(logic.getEvoExpLevel() > level);
        // Coins rise by 100 and by one more for each level that "add exp" gained; a rise from
        // level 1 to 2 means 101 more coins.
        assertEquals(coins + 100 + logic.getEvoExpLevel() - level, logic.getCoins());
        assertEquals(missions + 1, logic.getMissions().size);
        // "unlock and no ads" stores both purchases, and gold counts as unlocked.
        assertTrue(logic.getPurchaseManager().contain("ru.calrinor.marketgame.no_ads"));
        assertTrue(logic.getPurchaseManager().contain("ru.calrinor.marketgame.unlocked_all"));
        assertTrue(logic.productUnlocked("gold"));
    }
}
