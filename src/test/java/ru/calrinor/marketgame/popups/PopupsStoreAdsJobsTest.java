/*
 * Drives a fresh game through a GameDriver, under Robolectric, to check popups, the store,
 * purchases, rewarded videos, the banner and help texts. Purchases are handed straight to the
 * app's purchaseObserver as Transactions built by paid, and frames then let the game apply them;
 * purchase looks the stored record up again by its full id. The shown RewardedAd.show calls
 * onUserEarnedReward at once, so a click on a video button credits its reward before the next
 * assertion. Each test starts from its own inGame.
 */
package ru.calrinor.marketgame.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.calrinor.marketgame.game.GameScreenJobsTest.inGame;
import static ru.calrinor.marketgame.game.GameScreenJobsTest.screen;
import static ru.calrinor.marketgame.game.GameScreenJobsTest.turn;
import static ru.calrinor.marketgame.trade.TradeJobsTest.assertMoney;
import static ru.calrinor.marketgame.trade.TradeJobsTest.tradeWheatOnce;

import android.os.Looper;
import android.view.View;

import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.calrinor.marketgame.GameDriver;
import ru.calrinor.marketgame.ads.AddIngotsAdsReq;
import ru.calrinor.marketgame.ads.BonusAdsReq;
import ru.calrinor.marketgame.ads.InsideMissionAdsReq;
import ru.calrinor.marketgame.ads.InvestingMissionAdsReq;
import ru.calrinor.marketgame.ads.OptionAdsReq;
import ru.calrinor.marketgame.ads.OrderCloseAdsReq;
import ru.calrinor.marketgame.ads.OrderMissionAdsReq;
import ru.calrinor.marketgame.ads.RemoveNewsAdsReq;
import ru.calrinor.marketgame.ads.RewardedAdRequest;
import ru.calrinor.marketgame.android.R;
import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.logic.objects.GdxPurchase;
import ru.calrinor.marketgame.ui.screen.GameScreen;

/** J64 to J75: popups, the store and the ads, each run from the start. */
@RunWith(RobolectricTestRunner.class)
public class PopupsStoreAdsJobsTest {

    /** A purchase as a paying store would report it: only test code acts as one. */
    private static Transaction paid(String id) {
        Transaction transaction = new Transaction();
        // The id carries the "ru.calrinor.marketgame." prefix that purchase and
        // getPurchaseManager().contain look for, e.g. paid("100c") gives
        // "ru.calrinor.marketgame.100c".
        transaction.setIdentifier("ru.calrinor.marketgame." + id);
        transaction.setPurchaseTime(new Date());
        return transaction;
    }

    /**
     * Scans the recorded purchases for the full id; it answers null when none matches, so
     * isConsumed on the result then throws and fails the test.
     */
    private static GdxPurchase purchase(Logic logic, String id) {
        for (GdxPurchase purchase : logic.getPurchases())
            if (purchase.getId().equals("ru.calrinor.marketgame." + id)) return purchase;
        return null;
    }

    @Test
    public void dailyBonusOpensACaseCreditsItOnCloseAndAVideoDoublesIt() {
        GameDriver game = inGame();
        Logic logic = game.app().logic;
        // Seven turns, days 1 to 7, are expected to bring up the daily case chooser.
        for (int day = 1; day < 8; day++) turn(game);
        assertTrue(game.texts().contains("Choose a case"));
        BigDecimal money = logic.getMoney();
        int bars = logic.getBars(), coins = logic.getCoins();
        long exp = logic.getExp();
        // One case is tapped and, after a frame, another is clicked; the frequency check below
        // expects this to open one bonus, not two.
        List<Actor> cases = game.icons("case_close");
        game.tap(cases.get(1));
        game.frames(1);
        game.click(cases.get(2));
        List<String> texts = game.texts();
        assertEquals(1, Collections.frequency(texts, "Take the bonus"));
        // The reward is the text after "Bonus!" with every non-digit stripped, e.g. "+1,500" gives
        // 1500.
        long reward = Long.parseLong(texts.get(texts.indexOf("Bonus!") + 1).replaceAll("\\D+", ""));
        // The x2 video pays before the take, and the bonus kind is not known here, so the check
        // accepts a doubled gain in money, bars, exp or coins.
        game.click("Take the bonus x2");
        game.click("Take the bonus");
        assertTrue(logic.getMoney().subtract(money).longValue() == 2 * reward || logic.getBars() - bars == 2 * reward
                || logic.getExp() - exp == 2 * reward || logic.getCoins() - coins == 2 * reward);
    }

    @Test
    public void offerPopupShowsCoinsAndBarsInTheirRows() {
        GameDriver game = inGame();
        Logic logic = game.app().logic;
        while (logic.getDay() < 50) turn(game);
        assertTrue(game.texts().contains("Special offer"));
        game.closePopups();
        BigDecimal money = logic.getMoney();
        int bars = logic.getBars(), coins = logic.getCoins();
        // offer1 is expected to add 250000 money, 500 bars and 100 coins, and to show the bars and
        // coins right after their labels.
        game.app().purchaseObserver.handlePurchase(paid("offer1"));
        game.frames(30);
        assertMoney(money.add(new BigDecimal(250000)), logic.getMoney());
        assertEquals(bars + 500, logic.getBars());
        assertEquals(coins + 100, logic.getCoins());
        List<String> texts = game.texts();
        assertEquals("500", texts.get(texts.indexOf("Gold bars") + 1));
        assertEquals("100", texts.get(texts.indexOf("Coins") + 1));
        assertFalse(logic.isOfferActive());
    }

    @Test
    public void storeShowsItsTabsCancelsUnpaidPurchasesAndMarksOwnedOnes() {
        GameDriver game = inGame();
        Logic logic = game.app().logic;
        // daily_dollars is bought first so that the Upgrades tab later marks "+10 money every day"
        // as Bought.
        game.app().purchaseObserver.handlePurchase(paid("daily_dollars"));
        game.frames(30);
        game.closePopups();
        game.click(game.icon("money-bag"));
        // The shown billing class answers Information.UNAVAILABLE for every id, and the store is
        // expected to show N/A in place of a price.
        assertTrue(game.texts().containsAll(List.of("Currency", "Upgrades", "Sets", "100 coins", "N/A")));
        int coins = logic.getCoins();
        // A store purchase goes through billing, whose shown purchase always calls
        // handlePurchaseCanceled, so coins stay the same and only daily_dollars is recorded.
        game.click("100 coins");
        game.frames(30);
        assertEquals(coins, logic.getCoins());
        assertEquals(1, logic.getPurchases().size());

        int bars = logic.getBars();
        // The video completes at once, so the 10 bars are there before the next line.
        game.click("+10 gold bars for a video");
        assertEquals(bars + 10, logic.getBars());
        game.closePopup();
        game.click("Upgrades");
        List<String> texts = game.texts();
        assertEquals("Bought", texts.get(texts.indexOf("+10 money every day") + 1));
    }

    @Test
    public void paidPurchaseIsRecordedGrantedOnceAndConsumed() {
        GameDriver game = inGame();
        Logic logic = game.app().logic;
        int coins = logic.getCoins();
        game.app().purchaseObserver.handlePurchase(paid("100c"));
        game.frames(30);
        assertEquals(coins + 100, logic.getCoins());
        // The consumable is granted, then marked consumed; a second updatePurchases must not grant
        // the 100 coins again.
        assertTrue(purchase(logic, "100c").isConsumed());
        logic.updatePurchases();
        assertEquals(coins + 100, logic.getCoins());

        // Owning no_ads hides the banner view and sets the banner height to 0.
        game.app().purchaseObserver.handlePurchase(paid("no_ads"));
        game.frames(30);
        assertEquals(View.GONE, game.launcher.findViewById(R.id.adViewId).getVisibility());
        assertEquals(0, game.app().uiManager.bannerHeight, 0);
    }

    @Test
    public void restoreRecordsAndGrantsTheEntitlements() {
        GameDriver game = inGame();
        Logic logic = game.app().logic;
        assertFalse(logic.productUnlocked("gold"));
        // A restore of two transactions must record both ids; unlocked_all opens the gold product
        // and daily_percent makes the purchased bonuses positive.
        game.app().purchaseObserver.handleRestore(new Transaction[]{paid("unlocked_all"), paid("daily_percent")});
        game.frames(30);
        assertTrue(logic.getPurchaseManager().contain("ru.calrinor.marketgame.unlocked_all"));
        assertTrue(logic.getPurchaseManager().contain("ru.calrinor.marketgame.daily_percent"));
        assertTrue(logic.productUnlocked("gold"));
        assertTrue(logic.getPurchasedBonuses().signum() > 0);
    }

    @Test
    public void eachKindOfRewardedVideoReachesItsCallback() {
        GameDriver game = inGame();
        List<RewardedAdRequest> rewarded = new ArrayList<>();
        // Covers each request class, with both first-argument values 0 and 1 where the constructor
        // takes one, and a null for RemoveNewsAdsReq; every callback stores the request it was
        // given.
        List<RewardedAdRequest> requests = List.of(new AddIngotsAdsReq(1, rewarded::add), new BonusAdsReq(rewarded::add),
                new InsideMissionAdsReq(0, 0, rewarded::add), new InsideMissionAdsReq(1, 0, rewarded::add),
                new InvestingMissionAdsReq(0, 0, rewarded::add), new InvestingMissionAdsReq(1, 0, rewarded::add),
                new OptionAdsReq(0, rewarded::add), new OptionAdsReq(1, rewarded::add),
                new OrderCloseAdsReq(0, rewarded::add), new OrderCloseAdsReq(1, rewarded::add),
                new OrderMissionAdsReq(0, 0, rewarded::add), new RemoveNewsAdsReq(null, rewarded::add));
        for (RewardedAdRequest request : requests) {
            game.app().ad.showRewarded(request);
            // Idling the main looper runs any work posted to it, so the callback has run before
            // assertSame checks it got this very request.
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(request, rewarded.get(rewarded.size() - 1));
        }
        // Exactly one callback per request, with no repeats.
        assertEquals(requests.size(), rewarded.size());
    }

    @Test
    public void bannerTakesItsHeightUntilNoAdsIsOwned() {
        GameDriver game = inGame();
        View banner = game.launcher.findViewById(R.id.adViewId);
        assertEquals(View.VISIBLE, banner.getVisibility());
        float density = game.launcher.getResources().getDisplayMetrics().density;
        // 50 dp times the screen density, rounded, as AdSize.getHeightInPixels computes it, e.g.
        // density 1.5 gives 75 px.
        assertEquals(Math.round(50 * density), game.app().uiManager.bannerHeight, 0);

        game.app().purchaseObserver.handlePurchase(paid("no_ads"));
        game.frames(30);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, game.app().uiManager.bannerHeight, 0);
    }

    @Test
    public void eachSectionsHelpShowsItsPages() {
        GameDriver game = inGame();
        // Each pair is a section icon and a piece of its help text.
        String[][] sections = {{"news", "News moves prices"}, {"trade", "These are the products"}, {"orders", "Here are your open orders"},
                {"missions", "Missions are offers"}};
        for (String[] section : sections) {
            // Popups are closed first so the icon click reaches the game screen.
            game.closePopups();
            game.click(game.icon(section[0]));
            game.click(game.icon("help"));
            assertTrue(section[0], game.texts().stream().anyMatch(text -> text.contains(section[1])));
        }
        game.closePopups();
        // Clicks the second text on the screen, which is expected to lead to the Finances help.
        game.click(game.texts().get(1));
        game.click("Finances");
        assertTrue(game.texts().stream().anyMatch(text -> text.contains("Own funds are your money")));
    }

    @Test
    public void unlockEventAndTransactionPopupsShowTheirTexts() {
        GameDriver game = inGame();
        Logic logic = game.app().logic;
        tradeWheatOnce(game);
        // The first closed order opens rapeseed; the popup text breaks the condition onto a new
        // line.
        assertTrue(game.texts().contains("Rapeseed is open for trade\nCondition: Close any order"));
        game.closePopups();

        // A million in money and a coins-for-money mission are put in directly; update redraws the
        // screen so the mission is listed.
        logic.doMoneyOperation(new BigDecimal(1000000));
        logic.addMissionCoinsForMoney();
        screen(game).update();
        game.click(game.icon("missions"));
        game.click("Coins for money");
        game.click("Buy");
        List<String> texts = game.texts();
        // The bought item shows as bars or coins, and its price as a negative amount in the "-$"
        // form that money produces.
        assertTrue(texts.contains("Gold bars") || texts.contains("Coins"));
        assertTrue(texts.stream().anyMatch(text -> text.startsWith("-$")));
    }

    @Test
    public void eventsSectionShowsTheUnlockHistory() {
        GameDriver game = inGame();
        tradeWheatOnce(game);
        game.closePopups();
        // The events section lists the unlock on day 1, with a period where the popup had a line
        // break.
        screen(game).showSection(GameScreen.SECTION.EVENTS);
        game.frames(30);
        assertTrue(game.texts().containsAll(List.of("1 day", "Rapeseed is open for trade. Condition: Close any order.")));
    }
}
