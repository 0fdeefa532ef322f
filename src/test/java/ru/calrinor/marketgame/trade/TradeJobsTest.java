/*
 * Runs the trade jobs on a fresh game through a GameDriver, and holds helpers that other tests
 * reuse: money formats amounts the way the screen shows them, assertMoney compares amounts, and
 * tradeWheatOnce opens the first unlock. The click helpers chain screen taps and close their
 * popups, so each one ends where the next can start. Most checks compute a figure from Logic and
 * compare it with the text right after its label on screen.
 */
package ru.calrinor.marketgame.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.calrinor.marketgame.GameDriver;
import ru.calrinor.marketgame.game.GameScreenJobsTest;
import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.logic.objects.ProductOrder;

/** J34 to J45: the trade jobs, each run from the start with clicks on the game's buttons. */
@RunWith(RobolectricTestRunner.class)
public class TradeJobsTest {

    /** A new game, on its product list. */
    static GameDriver trade() {
        GameDriver game = GameScreenJobsTest.inGame();
        game.click(game.icon("trade"));
        return game;
    }

    /** Money as the game shows it. */
    public static String money(BigDecimal value) {
        // With "#" digits and US symbols, 1234.5 gives "1,234.5" and 1000 gives "1,000": no
        // trailing zeros, at most two decimals.
        DecimalFormat format = new DecimalFormat("###,###,###,###,###.##", new DecimalFormatSymbols(Locale.US));
        // The sign goes before the dollar, e.g. -1234.5 gives "-$1,234.5".
        return (value.signum() < 0 ? "-$" : "$") + format.format(value.abs());
    }

    public static void assertMoney(BigDecimal expected, BigDecimal actual) {
        // Comparing as doubles with a 0.01 margin lets 1000 and 1000.00 match, which
        // BigDecimal.equals would reject, and absorbs sub-cent rounding.
        assertEquals(expected.doubleValue(), actual.doubleValue(), 0.01);
    }

    /** Opens a buy order of wheat, as many as the money allows, from the product list. */
    static ProductOrder buyWheat(GameDriver game) {
        game.click("Wheat");
        game.click("Trade");
        game.click("Buy");
        game.closePopups();
        // Null if the clicks opened no wheat order.
        return game.app().logic.getOrderByProduct("wheat");
    }

    /** Opens an option on the product, from the product list; side is "Higher" or "Lower". */
    static void openOption(GameDriver game, String product, String side) {
        game.click(product);
        game.click("Option");
        game.click(side);
        // Closing every popup returns to the product list for the next call.
        game.closePopups();
    }

    /** From the game screen, buys wheat and sells it back at once: the first closed order opens rapeseed. */
    public static void tradeWheatOnce(GameDriver game) {
        game.click(game.icon("trade"));
        buyWheat(game);
        game.click(game.icon("orders"));
        game.click("Wheat");
        game.click("Close order");
        game.click("Close");
        // Closes only the top popup; callers then still find the rapeseed unlock text on screen.
        game.closePopup();
    }

    @Test
    public void productListShowsTheUnlockedExchangeWithItsPrices() {
        GameDriver game = trade();
        Logic logic = game.app().logic;
        List<String> texts = game.texts();
        assertTrue(texts.contains("Moscow Exchange"));
        // Each pair is a product id and its label; the text after the label must equal money of
        // its cost.
        String[][] products = {{"wheat", "Wheat"}, {"rapeseed", "Rapeseed"}, {"coal", "Coal"}, {"corn", "Corn"}};
        for (String[] product : products)
            assertEquals(money(logic.getProducts().get(product[0]).getCost()), texts.get(texts.indexOf(product[1]) + 1));
        // Products of the next exchange are not listed yet.
        assertFalse(texts.contains("Oil"));
    }

    @Test
    public void nextExchangeOpensForItsCostAndNotWithoutTheMoney() {
        GameDriver game = trade();
        game.click("London Stock Exchange");
        assertTrue(game.texts().contains("$25,000"));
        // A new game has 1000, below the 25,000 price, so no Open button is offered.
        assertFalse(game.texts().contains("Open"));
        game.closePopups();

        Logic logic = game.app().logic;
        // 1000 + 30000 = 31000; opening the exchange for 25000 leaves the 6000 checked below.
        logic.doMoneyOperation(new BigDecimal(30000));
        // update redraws the screen so the new money is seen.
        GameScreenJobsTest.screen(game).update();
        game.click("London Stock Exchange");
        game.click("Open");
        assertMoney(new BigDecimal(6000), logic.getMoney());
        assertEquals("london stock exchange", logic.getCurrentStock());
        game.closePopups();
        assertTrue(game.texts().containsAll(List.of("London Stock Exchange", "Oil", "Milk", "Soybeans", "Sugar")));
    }

    @Test
    public void productInfoShowsPriceProductionAndLeadsToTheNextProduct() {
        GameDriver game = trade();
        Logic logic = game.app().logic;
        game.click("Wheat");
        List<String> texts = game.texts();
        assertTrue(texts.containsAll(List.of(money(logic.getProducts().get("wheat").getCost()), "7 days", "35 days", "90 days",
                "China", "India", "Russia", "USA", "France", "Other countries", "Trade", "Option")));
        game.click("90 days");
        // The right arrow leads from the first product to the second, and the left arrow back.
        game.click(game.icons("caret-arrow-right").get(0));
        assertEquals("Rapeseed", game.popup().getTitleLabel().getText().toString());
        game.click(game.icons("caret-arrow-left").get(0));
        assertEquals("Wheat", game.popup().getTitleLabel().getText().toString());
    }

    @Test
    public void lockedProductOpensForCoinsOnlyWhenThereAreEnough() {
        GameDriver game = trade();
        Logic logic = game.app().logic;
        game.click("Rapeseed");
        // A new game has no coins, so a 1-coin unlock fails; after addCoins(3) it succeeds and
        // leaves 3 - 1 = 2.
        game.click("Open for 1");
        assertTrue(game.texts().contains("Not enough coins"));
        assertFalse(logic.productUnlocked("rapeseed"));
        game.closePopups();

        logic.addCoins(3);
        game.click("Rapeseed");
        game.click("Open for 1");
        assertTrue(logic.productUnlocked("rapeseed"));
        assertEquals(2, logic.getCoins());
        assertTrue(game.texts().contains("Rapeseed is open for trade"));
    }

    @Test
    public void buyOrderTakesItsCostAndCommission() {
        GameDriver game = trade();
        Logic logic = game.app().logic;
        BigDecimal price = logic.getProducts().get("wheat").getCost();
        ProductOrder order = buyWheat(game);
        // The cost is price times quantity; the expected money also takes a 1% commission, e.g.
        // price 10 and quantity 99 give 1000 - 990 - 9.9 = 0.1.
        BigDecimal cost = price.multiply(new BigDecimal(order.getQuantity()));
        // getRaise is true for a buy order.
        assertTrue(order.getRaise());
        assertMoney(new BigDecimal(1000).subtract(cost).subtract(cost.multiply(new BigDecimal("0.01"))), logic.getMoney());
        game.click(game.icon("orders"));
        // "[1/1]" is one open order against the limit of one.
        assertTrue(game.texts().containsAll(List.of("ORDERS [1/1]", "Wheat", "Buy order")));
    }

    @Test
    public void orderViewShowsItsDaysPricesAndProfit() {
        GameDriver game = trade();
        ProductOrder order = buyWheat(game);
        // One turn, so the order reads "Open for 1 days".
        GameScreenJobsTest.turn(game);
        game.closePopups();
        game.click(game.icon("orders"));
        game.click("Wheat");
        List<String> texts = game.texts();
        assertTrue(texts.contains("Open for 1 days"));
        assertEquals(money(order.getOpenCost()), texts.get(texts.indexOf("at open") + 1));
        assertEquals(money(order.getProfit()), texts.get(texts.indexOf("Profit") + 1));
    }

    @Test
    public void closingAnOrderReturnsItsValueAndEachVideoHalvesTheLoss() {
        GameDriver game = trade();
        Logic logic = game.app().logic;
        ProductOrder order = buyWheat(game);
        BigDecimal before = logic.getMoney();
        // The profit is read at once, before any turn passes.
        BigDecimal loss = order.getProfit();
        game.click(game.icon("orders"));
        game.click("Wheat");
        game.click("Close order");
        // After both videos the close is expected to return open cost plus commission plus half of
        // the profit figure, e.g. 990 + 9.9 + 0.5 × (-20) = 989.9.
        game.click("-25% loss");
        game.click("-50% loss");
        game.click("Close");
        assertTrue(logic.getOrders().isEmpty());
        BigDecimal expected = before.add(order.getOpenCost()).add(order.getOpenCommission()).add(loss.multiply(new BigDecimal("0.5")));
        assertMoney(expected, logic.getMoney());
    }

    @Test
    public void optionsPayTheirResultsAfterFiveDaysAndAVideoAddsHalf() {
        GameDriver game = trade();
        Logic logic = game.app().logic;
        for (int day = 1; day < 9; day++) GameScreenJobsTest.turn(game);
        logic.doMoneyOperation(new BigDecimal(20000));
        // The orders list elsewhere shows "[2/2]" after buyAddon(2), so two orders fit: the corn
        // and wheat options.
        logic.buyAddon(2);
        logic.getProducts().get("corn").unlock();
        game.closePopups();
        game.click(game.icon("trade"));
        openOption(game, "Corn", "Lower");
        openOption(game, "Wheat", "Higher");
        ProductOrder first = logic.getOrders().first();
        ProductOrder option = logic.getOrders().get(1);
        assertTrue(first.isOption() && option.isOption());

        BigDecimal before = logic.getMoney();
        // Turns run until both options have settled; before keeps the money from the start of the
        // last turn, so the check covers only that turn.
        while (!logic.getOrders().isEmpty()) {
            before = logic.getMoney();
            GameScreenJobsTest.turn(game);
        }
        BigDecimal result = logic.getOptionCloseProfit(option);
        // Both options are expected to pay in that last turn, with 10 less than their two results
        // added.
        assertMoney(before.add(logic.getOptionCloseProfit(first)).add(result).subtract(BigDecimal.TEN), logic.getMoney());
        game.closePopup();
        // With the top popup closed, the wheat option's result is shown.
        assertTrue(game.texts().contains("Option: Wheat"));
        // The texture of the graph in the popup's first cell is kept, so its handle can be checked
        // after the popups close.
        Texture graph = ((TextureRegionDrawable) ((Image) game.popup().getContentTable().getCells().first().getActor()).getDrawable()).getRegion().getTexture();
        BigDecimal paid = logic.getMoney();
        // A gain offers "+50% profit" and a loss "-50% loss"; either one is expected to add half
        // of the absolute result, e.g. -40 adds 20.
        game.click(result.signum() > 0 ? "+50% profit" : "-50% loss");
        assertMoney(paid.add(result.abs().divide(new BigDecimal(2))), logic.getMoney());
        game.closePopups();
        assertEquals(0, graph.getTextureObjectHandle());
    }

    @Test
    public void boostSpendsBarsOnlyWhenThereAreEnoughAndAVideoAddsTen() {
        GameDriver game = trade();
        Logic logic = game.app().logic;
        game.click("Wheat");
        game.click("Boost production");
        int bars = logic.getBars();
        // A new game has too few bars for the 5-bar boost, so bars and the china boost stay
        // unchanged.
        game.click("5");
        assertEquals(bars, logic.getBars());
        assertEquals(0, logic.getProducts().get("wheat").getBoostValue("china", true));

        // The video adds 10 bars; the boost then spends 5, a net +5, and the china boost becomes
        // 1.
        game.click("+10");
        assertEquals(bars + 10, logic.getBars());
        game.closePopup();
        game.click("5");
        assertEquals(bars + 5, logic.getBars());
        assertEquals(1, logic.getProducts().get("wheat").getBoostValue("china", true));
    }

    @Test
    public void biggerOrdersAndMoreSlotsAreBoughtForMoney() {
        GameDriver game = trade();
        Logic logic = game.app().logic;
        logic.doMoneyOperation(new BigDecimal(20000));
        game.click(game.icon("orders"));
        game.click("Bigger orders");
        game.click("Buy");
        // 1000 + 20000 = 21000; bigger orders cost 100, leaving 20900 and a size of 11.
        assertEquals(11, logic.getOrderMaxSize());
        assertMoney(new BigDecimal(20900), logic.getMoney());
        game.closePopups();
        game.click("More orders");
        game.click("Buy");
        assertEquals(2, logic.getOrderMaxNum());
        // More orders cost 15000, leaving 5900 and a limit of 2.
        assertMoney(new BigDecimal(5900), logic.getMoney());
    }

    @Test
    public void ordersListCountsOrdersAgainstTheLimitAndListsOptions() {
        GameDriver game = trade();
        game.app().logic.doMoneyOperation(new BigDecimal(20000));
        game.app().logic.buyAddon(2);
        game.app().logic.getProducts().get("corn").unlock();
        game.closePopups();
        buyWheat(game);
        openOption(game, "Corn", "Lower");
        game.click(game.icon("orders"));
        List<String> texts = game.texts();
        // Both slots are used, and the option is listed with its side.
        assertTrue(texts.containsAll(List.of("ORDERS [2/2]", "Wheat", "Buy order", "Corn", "Option: Lower")));
    }
}
