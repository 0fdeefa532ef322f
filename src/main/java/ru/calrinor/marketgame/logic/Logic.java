/*
 * Runs the rules of a commodity-trading game on one GameData object, covering player actions,
 * daily turns and store purchases. Player actions open orders and options, take credit, buy addons
 * or start missions, and each one changes the shared state and then calls recalculateFinances.
 * getTurn drives each day: it ages news, reprices every product from the active news, settles
 * expired options, charges daily costs and spawns new news and missions. Closing an order or
 * mission goes through closeOrder or finishMission, which pay out, award experience through addExp
 * and can unlock products. Data must exist, through newGame or loadGame, before nearly any other
 * call, and several paths also need setScreen to have been called first.
 */
package ru.calrinor.marketgame.logic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import ru.calrinor.marketgame.PurchasesManager;
import ru.calrinor.marketgame.Tag;
import ru.calrinor.marketgame.logic.objects.ExpValue;
import ru.calrinor.marketgame.logic.objects.GdxPurchase;
import ru.calrinor.marketgame.logic.objects.NewsItem;
import ru.calrinor.marketgame.logic.objects.Product;
import ru.calrinor.marketgame.logic.objects.ProductOrder;
import ru.calrinor.marketgame.logic.objects.PromoCounter;
import ru.calrinor.marketgame.logic.objects.Purchase;
import ru.calrinor.marketgame.logic.objects.Richman;
import ru.calrinor.marketgame.logic.objects.Stock;
import ru.calrinor.marketgame.logic.objects.events.EventUnlockedProduct;
import ru.calrinor.marketgame.logic.objects.events.EventUnlockedStock;
import ru.calrinor.marketgame.logic.objects.events.MarketEvent;
import ru.calrinor.marketgame.logic.objects.mission.MarketMission;
import ru.calrinor.marketgame.logic.objects.mission.MissionCoinsForMoney;
import ru.calrinor.marketgame.logic.objects.mission.MissionInside;
import ru.calrinor.marketgame.logic.objects.mission.MissionInvesting;
import ru.calrinor.marketgame.logic.objects.mission.MissionOrder;
import ru.calrinor.marketgame.ui.screen.GameScreen;

/**
 * Owns the live game state (data), the save manager and the screen link, and is the only class
 * here that changes the money balance, through doMoneyOperation. Persisted high scores, language,
 * rating counter and bonus time are read from and written to SaveManager, not to GameData.
 */
public class Logic {
    private static final BigDecimal MISSION_COIN_PRICE = BigDecimal.valueOf(10000L);
    private static final BigDecimal MISSION_COIN_PERCENTAGE = BigDecimal.valueOf(10L);
    private static final BigDecimal MISSION_BAR_PRICE = BigDecimal.valueOf(100L);
    private static final BigDecimal MISSION_BAR_PERCENTAGE = BigDecimal.valueOf(2L);

    /**
     * Cached ownership of the permanent store items, refreshed only in updatePurchases. They
     * change order profit, mission bonus and penalty, credit commission, daily income and whether
     * everything counts as unlocked.
     */
    private boolean purchased_daily_dollars = false;
    private boolean purchased_daily_percent = false;
    private boolean purchased_mission_no_penalty = false;
    private boolean purchased_mission_big_bonus = false;
    private boolean purchased_no_credit_commission = false;
    private boolean purchased_unlocked_all = false;


    /**
     * Created lazily by getPurchaseManager; read this field through that getter so the one-time
     * transfer of stored purchases has run.
     */
    private PurchasesManager gamePurchaseManager;
    /**
     * Null until newGame or loadGame runs; isGameStarted reports exactly this, and almost every
     * other method dereferences it without a check.
     */
    private GameData data;
    /**
     * Needed for popups, toasts and analytics logging. The two notifyMoneyOperation overloads skip
     * a null screen, but newGame, loadGame, addExp, getTurn and addNewNews call it directly.
     */
    private GameScreen screen;

    /**
     * When true, getTurn skips the scripted onboarding news and the random missions, and adds
     * random news every day instead.
     */
    public boolean debug = false;
    public boolean preloadFlag = false;


    /**
     * Used only as a compareTo baseline, and compareTo ignores scale, so any zero value compares
     * equal to it.
     */
    private BigDecimal zero = new BigDecimal("0");

    /**
     * Set for the whole of getTurn. A second call while it is true returns at once without
     * advancing the day.
     */
    public boolean waitForTurn = false;

    /**
     * Both lists only grow inside this class: addExp appends one ExpItem per call, and product or
     * stock unlocks append their event to eventsToShow.
     */
    public Array<ExpItem> expItems = new Array<>();
    public Array<MarketEvent> eventsToShow = new Array<>();

    /**
     * The offer runs from day 50 to day 150 inclusive and only while the offer1 item is not owned;
     * day 150 still counts as active.
     */
    public boolean isOfferActive() {
        return !getPurchaseManager().contain("ru.calrinor.marketgame.offer1") && getDay() >= 50 && getDay() <= 150;
    }

    public int getOfferRamainingDays() {
        // Meaningful only while isOfferActive holds. On day 120 it gives 30, and past day 150 it
        // turns negative.
        return 150 - getDay();
    }

    /**
     * Refreshes the permanent-item flags before the null check on data, so they are correct even
     * on the menu. Consumable packs are granted only once a game exists.
     */
    public void updatePurchases() {
        PurchasesManager pm = getPurchaseManager();

        purchased_daily_dollars = pm.contain ("ru.calrinor.marketgame.daily_dollars");
        purchased_daily_percent = pm.contain ("ru.calrinor.marketgame.daily_percent");
        purchased_mission_no_penalty = pm.contain ("ru.calrinor.marketgame.mission_no_penalty");
        purchased_mission_big_bonus = pm.contain ("ru.calrinor.marketgame.mission_big_bonus");
        purchased_no_credit_commission = pm.contain ("ru.calrinor.marketgame.no_credit_commission");
        purchased_unlocked_all = pm.contain ("ru.calrinor.marketgame.unlocked_all");


        // Before a game exists the consumables stay unconsumed and are granted on a later call;
        // newGame also replays owned packs into fresh data.
        if (data == null) return;
        if (pm.getPurchases() != null) {
            for (GdxPurchase purchase : pm.getPurchases()) {
                // Each owned and still unconsumed entry is granted and then consumed, so a later
                // call does not grant it twice. An id that matches no case is saved but never
                // consumed, so it is visited again on every call.
                if (purchase.isPurchased() && !purchase.isConsumed()) {
                    switch (purchase.getId()) {
                        case "ru.calrinor.marketgame.10c":
                            data.evolution.addCoins(10);
                            purchase.consume();
                            break;
                        case "ru.calrinor.marketgame.25c_new":
                            data.evolution.addCoins(25);
                            purchase.consume();
                            break;
                        case "ru.calrinor.marketgame.100c":
                            data.evolution.addCoins(100);
                            purchase.consume();
                            break;
                        case "ru.calrinor.marketgame.500c":
                            data.evolution.addCoins(500);
                            purchase.consume();
                            break;
                        case "ru.calrinor.marketgame.2500c":
                            data.evolution.addCoins(2500);
                            purchase.consume();
                            break;
                        case "ru.calrinor.marketgame.25b":
                            addBars(25);
                            purchase.consume();
                            break;
                        case "ru.calrinor.marketgame.100b":
                            addBars(100);
                            purchase.consume();
                            break;
                        case "ru.calrinor.marketgame.500b":
                            addBars(500);
                            purchase.consume();
                            break;
                        case "ru.calrinor.marketgame.2500b":
                            addBars(2500);
                            purchase.consume();
                            break;
                        case "ru.calrinor.marketgame.10kb":
                            addBars(10000);
                            purchase.consume();
                            break;
                        case "ru.calrinor.marketgame.50kb":
                            addBars(50000);
                            purchase.consume();
                            break;
                        case "ru.calrinor.marketgame.10k":
                            // Money packs credit the balance and show the amount popup; coin and
                            // bar packs change those counters without a popup.
                            BigDecimal money = new BigDecimal(10000);
                            doMoneyOperation(money);
                            notifyMoneyOperation(money);
                            purchase.consume();
                            break;
                        case "ru.calrinor.marketgame.50k":
                            money = new BigDecimal(50000);
                            doMoneyOperation(money);
                            notifyMoneyOperation(money);
                            purchase.consume();
                            break;
                        case "ru.calrinor.marketgame.250k":
                            money = new BigDecimal(250000);
                            doMoneyOperation(money);
                            notifyMoneyOperation(money);
                            purchase.consume();
                            break;
                        case "ru.calrinor.marketgame.1m":
                            money = new BigDecimal(1000000);
                            doMoneyOperation(money);
                            notifyMoneyOperation(money);
                            purchase.consume();
                            break;
                        case "ru.calrinor.marketgame.10m":
                            money = new BigDecimal(10000000);
                            doMoneyOperation(money);
                            notifyMoneyOperation(money);
                            purchase.consume();
                            break;
                        case "ru.calrinor.marketgame.100m":
                            money = new BigDecimal(100000000);
                            doMoneyOperation(money);
                            notifyMoneyOperation(money);
                            purchase.consume();
                            break;
                        case "ru.calrinor.marketgame.set_50k_25c_100b":
                            money = new BigDecimal(50000);
                            doMoneyOperation(money);
                            notifyMoneyOperation(money);
                            data.evolution.addCoins(25);
                            addBars(100);
                            purchase.consume();
                            break;
                        case "ru.calrinor.marketgame.set_250k_100c_500b":
                            money = new BigDecimal(250000);
                            doMoneyOperation(money);
                            notifyMoneyOperation(money);
                            data.evolution.addCoins(100);
                            addBars(500);
                            purchase.consume();
                            break;
                        case "ru.calrinor.marketgame.set_1m_500c_2500b":
                            money = new BigDecimal(1000000);
                            doMoneyOperation(money);
                            notifyMoneyOperation(money);
                            data.evolution.addCoins(500);
                            addBars(2500);
                            purchase.consume();
                            break;
                        // The offer credits money, coins and bars, then shows the combined popup
                        // instead of the money-only one.
                        case "ru.calrinor.marketgame.offer1":
                            money = new BigDecimal(250000);
                            doMoneyOperation(money);
                            data.evolution.addCoins(100);
                            addBars(500);
                            notifyMoneyOperation(money, 100,500);
                            purchase.consume();
                            break;

                        // Donation items grant nothing and are only marked consumed.
                        case "ru.calrinor.marketgame.donate1":
                            purchase.consume();
                            break;
                        case "ru.calrinor.marketgame.donate2":
                            purchase.consume();
                            break;
                    }
                    // Saving after every handled entry writes the consumed mark and the new
                    // balances before the next entry is processed.
                    pm.saveTransactions();
                    saveGame();
                }
            }
        }
    }

    public ArrayList<GdxPurchase> getPurchases() {
        return getPurchaseManager().getPurchases();
    }

    public boolean hasPurchasedBonuses() {
        return (purchased_daily_dollars || purchased_daily_percent);
    }

    public BigDecimal getPurchasedBonuses() {
        // Adds a flat 10 for the daily-dollars item, plus 0.5% of cash for the daily-percent item
        // when cash is positive. With both items and cash 20000 this gives 10 + 100 = 110.
        BigDecimal result = new BigDecimal(0.);
        if (purchased_daily_dollars) result = result.add(new BigDecimal(10));
        if (purchased_daily_percent && getMoney().compareTo(zero) > 0) result = result.add(getMoney().multiply(new BigDecimal(0.005f)));
        return result;
    }

    public boolean isGameStarted() {
        return data != null;
    }

    /**
     * Fixed leaderboard of name, country, net-worth string, occupation and avatar key, filled once
     * by the constructor in descending order of net worth down to "0".
     */
    public ArrayList<Richman> richmans;

    private final SaveManager saveManager;
    /**
     * Loads the four stored high scores before any game exists; data stays null until newGame or
     * loadGame.
     */
    public Logic() {
        saveManager = new SaveManager();
        maxEfficiency = saveManager.getHigh("maxEfficiency");
        maxProfit = saveManager.getHigh("maxProfit");
        maxSuccess = saveManager.getHigh("maxSuccess");
        maxEarned = saveManager.getHigh("maxEarned");
        initRichmans();

    }

    public Date getBonusLastTime() {
        // The save manager returns a long, which Date treats as epoch milliseconds.
        return new Date(saveManager.getBonusLastTime());
    }

    public void setBonusLastTime(Date bonusLastTime) {
        saveManager.setBonusLastTime(bonusLastTime);
    }

    private  void initRichmans() {
        // A new list replaces any earlier one, so calling this again does not duplicate entries.
        richmans = new ArrayList<>();
        richmans.add(new Richman("Jeff Bezos", "usa", "130000000000", "Amazon", "boy-5"));
        richmans.add(new Richman("Bill Gates", "usa", "95900000000", "Microsoft", "boy-21"));
        richmans.add(new Richman("Warren Buffett", "usa", "85100000000", "Berkshire Hathaway", "boy-16"));
        richmans.add(new Richman("Bernard Arnault", "france", "75220000000", "Louis Vuitton Moët Hennessy", "boy-17"));
        richmans.add(new Richman("Carlos Slim", "mexico", "65600000000", "Grupo Carso", "boy-14"));
        richmans.add(new Richman("Amancio Ortega", "spain", "61010000000", "Zara", "boy-5"));
        richmans.add(new Richman("Mark Zuckerberg", "usa", "55280000000", "Facebook", "boy-3"));
        richmans.add(new Richman("Larry Page", "usa", "50860000000", "Google", "boy-1"));
        richmans.add(new Richman("Sergey Brin", "usa", "49600000000", "Google", "boy-9"));
        richmans.add(new Richman("Mukesh Ambani", "india", "45100000000", "Reliance Industries", "boy-4"));
        richmans.add(new Richman("Bettencourt Meyers", "france", "41440000000", "L’Oréal", "girl-5"));
        richmans.add(new Richman("Ma Huateng", "china", "35130000000", "Tencent", "boy-7"));
        richmans.add(new Richman("Tadashi Yanai", "japan", "30040000000", "Uniclo", "boy-14"));
        richmans.add(new Richman("Yang Huiyan", "china", "26220000000", "Country Garden", "girl"));
        richmans.add(new Richman("Elon Musk", "usa", "21000000000", "Elon Musk", "boy-18"));
        richmans.add(new Richman("Iris Fontbona", "chile", "15244000000", "Antofogasta", "girl-18"));
        richmans.add(new Richman("Aliko Dangote", "nigeria", "12101000000", "Dangote Group", "boy-10"));
        richmans.add(new Richman("Susilo Wonowidjojo", "indonesia", "10900000000", "PT Gudang Garam Tbk", "boy-16"));
        richmans.add(new Richman("George Lucas", "usa", "8440000000", "Lucasfilm", "boy"));
        richmans.add(new Richman("Carlos Bulgheroni", "argentina", "7120000000", "Bridas", "boy-7"));
        richmans.add(new Richman("Rinat Akhmetov", "ukraine", "6200000000", "System Capital Management", "boy-3"));
        richmans.add(new Richman("Eduardo Belmont", "peru", "5163000000", "Belcorp", "boy-2"));
        richmans.add(new Richman("Richard Branson", "greatBritain", "4140000000", "Virgin Group", "boy-15"));
        richmans.add(new Richman("Steven Spielberg", "usa", "3082000000", "Filmmaker", "boy-16"));
        richmans.add(new Richman("Lawrence Stroll", "canada", "2041000000", "Racing Point F1 Team", "boy-4"));
        richmans.add(new Richman("Michael Jordan", "usa", "1810000000", "Basketball player", "boy-12"));
        richmans.add(new Richman("Tiger Woods", "usa", "1740000000", "Professional golfer", "boy-10"));
        richmans.add(new Richman("Clive Palmer", "australia", "1530000000", "Businessman", "boy-3"));
        richmans.add(new Richman("Donald Trump", "usa", "1310000000", "President of the United States", "boy-17"));
        richmans.add(new Richman("Paul McCartney", "greatBritain", "1291000000", "Singer", "boy-13"));
        richmans.add(new Richman("Keiko Erikawa", "japan", "1101100000", "Koei", "girl-13"));
        richmans.add(new Richman("Michael Schumacher", "germany", "931000000", "Racing driver", "boy-8"));
        richmans.add(new Richman("Shah Rukh Khan", "india", "811200000", "Actor", "boy-7"));
        richmans.add(new Richman("Bono", "ireland", "710300000", "Singer", "boy"));
        richmans.add(new Richman("Tom Cruise", "usa", "609900000", "Actor", "boy-2"));
        richmans.add(new Richman("Elizabeth II", "greatBritain", "511000000", "Queen of the United Kingdom", "girl-22"));
        richmans.add(new Richman("Fernando Alonso", "spain", "451100000", "Racing driver", "boy-4"));
        richmans.add(new Richman("Johnny Depp", "usa", "426600000", "Actor", "boy-18"));
        richmans.add(new Richman("Lionel Messi", "argentina", "411000000", "Professional footballer", "boy-7"));
        richmans.add(new Richman("Sebastian Vettel", "germany", "385200000", "Racing driver", "boy-5"));
        richmans.add(new Richman("Kimi Räikkönen", "finland", "361000000", "Racing driver", "boy-11"));
        richmans.add(new Richman("Kim Kardashian", "usa", "325000000", "Model", "girl-4"));
        richmans.add(new Richman("Cristiano Ronaldo", "portugal", "294400000", "Professional footballer", "boy-12"));
        richmans.add(new Richman("Jessica Alba", "usa", "261000000", "Actress", "girl-5"));
        richmans.add(new Richman("Neymar", "brazil", "210400000", "Professional footballer", "boy-22"));
        richmans.add(new Richman("Rowan Atkinson", "greatBritain", "171400000", "Actor", "boy"));
        richmans.add(new Richman("Canelo Álvarez", "mexico", "152000000", "Professional boxer", "boy-5"));
        richmans.add(new Richman("Roger Federer", "switzerland", "122040000", "Professional tennis player", "boy-2"));
        richmans.add(new Richman("LeBron James", "usa", "104400000", "Professional basketball player", "boy-12"));
        richmans.add(new Richman("Adriana Lima", "brazil", "75400000", "Model", "boy-21"));
        richmans.add(new Richman("Jackie Chan", "china", "50340000", "Actor", "boy-16"));
        richmans.add(new Richman("Angelababy", "china", "25010000", "Actress", "boy-21"));
        richmans.add(new Richman("Nicolas Cage", "usa", "20310000", "Actor", "boy-5"));
        richmans.add(new Richman("Huang Zitao", "china", "15200000", "Singer", "boy-18"));
        richmans.add(new Richman("Kozue Akimoto", "japan", "10100000", "Model", "girl-18"));
        richmans.add(new Richman("Chris Tucker", "usa", "7500000", "Actor", "boy-20"));
        richmans.add(new Richman("Urassaya Sperbund", "thailand", "5000000", "Actress", "girl-12"));
        richmans.add(new Richman("Kai", "southKorea", "2500000", "Singer", "boy-14"));
        richmans.add(new Richman("Mike Tyson", "usa", "1001000", "Professional boxer", "boy-10"));
        richmans.add(new Richman("Roy Wang", "china", "500000", "Singer", "boy-1"));
        richmans.add(new Richman("Emmanuel Macron", "france", "420000", "President of France", "boy-8"));
        richmans.add(new Richman("Murat Bargi", "turkey", "240000", "Businessman", "boy-12"));
        richmans.add(new Richman("Lindsay Lohan", "usa", "105000", "Actress", "girl-24"));
        richmans.add(new Richman("Rajesh Vivenk", "india", "55300", "Businessman", "boy-9"));
        richmans.add(new Richman("Amancio Portega", "spain", "28200", "Businessman", "boy-3"));
        richmans.add(new Richman("Carlos Swim", "mexico", "16400", "Businessman", "boy-17"));
        richmans.add(new Richman("Ivan Rublev", "russia", "2100", "Businessman", "boy-13"));
        richmans.add(new Richman("Kim Basinger", "usa", "1200", "Actress", "girl-19"));
        richmans.add(new Richman("50 Сent", "usa", "0", "Singer", "boy-6"));
    }


    public void setScreen(GameScreen screen) {
        this.screen = screen;

    }

    public PurchasesManager getPurchaseManager() {
        // On first creation, purchases kept by the save manager are copied into the new manager
        // and then cleared there, so this transfer happens once per stored list.
        if (gamePurchaseManager == null) {
            gamePurchaseManager = new PurchasesManager(null);
            //проверяем список
            Array<Purchase> oldPurchases = saveManager.getOldPurchases();
            if (oldPurchases.size > 0) {
                for (Purchase purchase : oldPurchases) {
                    gamePurchaseManager.addOldPurchase(purchase.id);
                }
                saveManager.clearOldPurchases();
            }
        }
        return gamePurchaseManager;
    }


    /**
     * Resets the saved game and builds default data; a validation message is shown as a toast and
     * followed by an exit. Every purchased consumable, consumed or not, is then applied again to
     * the fresh data without popups or consuming. A warm-up loop finally fills price history and
     * news.
     */
    public void newGame() {
        saveManager.resetGame();
        newGame = true;
        data = new GameData();
        data.loadDefaults(saveManager.getJson());
        String res = data.validate();

        // Uses screen without a null check, so setScreen must have been called before a new game
        // is started.
        if (res != null) {
            screen.app.resolver.showToast("new game: "+res);
            Gdx.app.exit();
        }

        Iterator<GdxPurchase> it = getPurchases().iterator();


        while (it.hasNext()) {
            GdxPurchase purchase = it.next();
            // Unlike updatePurchases, this loop ignores the consumed flag and does not save or
            // consume, so every pack ever bought is credited again to each new game.
            if (purchase.isPurchased()) {
                switch (purchase.getId()) {
                    case "ru.calrinor.marketgame.10c":
                        data.evolution.addCoins(10);

                        break;
                    case "ru.calrinor.marketgame.25c_new":
                        data.evolution.addCoins(25);

                        break;
                    case "ru.calrinor.marketgame.100c":

                        data.evolution.addCoins(100);
                        break;
                    case "ru.calrinor.marketgame.500c":

                        data.evolution.addCoins(500);
                        break;
                    case "ru.calrinor.marketgame.2500c":

                        data.evolution.addCoins(2500);
                        break;
                    case "ru.calrinor.marketgame.25b":
                        addBars(25);
                        break;
                    case "ru.calrinor.marketgame.100b":
                        addBars(100);
                        break;
                    case "ru.calrinor.marketgame.500b":
                        addBars(500);
                        break;
                    case "ru.calrinor.marketgame.2500b":
                        addBars(2500);
                        break;
                    case "ru.calrinor.marketgame.10kb":
                        addBars(10000);
                        break;
                    case "ru.calrinor.marketgame.50kb":
                        addBars(50000);
                        break;
                    case "ru.calrinor.marketgame.10k":
                        doMoneyOperation(new BigDecimal(10000));
                        break;
                    case "ru.calrinor.marketgame.50k":
                        doMoneyOperation(new BigDecimal(50000));
                        break;
                    case "ru.calrinor.marketgame.250k":
                        doMoneyOperation(new BigDecimal(250000));
                        break;
                    case "ru.calrinor.marketgame.1m":
                        doMoneyOperation(new BigDecimal(1000000));
                        break;
                    case "ru.calrinor.marketgame.10m":
                        doMoneyOperation(new BigDecimal(10000000));
                        break;
                    case "ru.calrinor.marketgame.100m":
                        doMoneyOperation(new BigDecimal(100000000));
                        break;
                    case "ru.calrinor.marketgame.set_50k_25c_100b":
                        doMoneyOperation(new BigDecimal(50000));
                        data.evolution.addCoins(25);
                        addBars(100);
                        break;
                    case "ru.calrinor.marketgame.set_250k_100c_500b":
                        doMoneyOperation(new BigDecimal(250000));
                        data.evolution.addCoins(100);
                        addBars(500);
                        break;
                    case "ru.calrinor.marketgame.set_1m_500c_2500b":
                        doMoneyOperation(new BigDecimal(1000000));
                        data.evolution.addCoins(500);
                        addBars(2500);
                        break;
                    case "ru.calrinor.marketgame.offer1":
                        doMoneyOperation(new BigDecimal(250000));
                        data.evolution.addCoins(100);
                        addBars(500);
                        break;
                }
            }
        }
        // Runs getMaxNewsDuration() + 25 warm-up steps that age news and advance every product
        // price, adding news only in the first 20. With no duration upgrade the limit is 28,
        // giving 53 steps. data.day is not advanced here.
        for (int i = 0; i < getMaxNewsDuration() + 20 + 5; i++) {

            oldNewsTurn();

            for (int x = 0; x < data.products.orderedKeys().size; x++) {
                String key = data.products.orderedKeys().get(x);
                // Each product's next price is computed from the news active at this step, so the
                // warm-up history follows the early news.
                data.products.get(key).getTurn(getCurrentProductCost(key));
            }
            if (i < 20) addNewNews();
        }

    }

    public void getReward(int id) {
        // State 1 is the "started" state that getInsideValue, getTakenInvesting and the finish
        // logic look for.
        data.missions.get(id).setState(1);
    }

    public void saveGame() {
       // Writes data as it stands; several paths, such as updatePurchases, call this after
       // changing balances.
       saveManager.saveGame(data);
    }

    public void loadGame() {

        // With no saved game this falls through to newGame. A loaded game is initialized against
        // the save manager's JSON, validated, and then has its investing-mission baseline
        // refreshed.
        data = saveManager.loadGame();
        if (data == null) {
            newGame();
        } else {
            data.initialize(saveManager.getJson());
            String res = data.validate();
            if (res != null) {
                screen.app.resolver.showToast("load game: "+res);
                Gdx.app.exit();
            }

            // Refreshes moneyAfter on every investing mission from the funds just loaded.
            recalculateFinances();
        }


    }

    public boolean hasSavedGame() {
        return saveManager.hasSavedGame();
    }

    public String getLanguage() {
        return saveManager.getLanguage();
    }

    public void setLanguage(String language) {
        saveManager.setLanguage(language);
    }

    public int getOrdersSuccess() {
        return data.ordersSuccess;
    }

    public int getOrdersTotal() {
        // Counts only regular orders, because closeOrder updates these counters only for
        // non-option orders.
        return data.ordersSuccess + data.ordersFail;
    }

    //credit
    public long getCredit() {
        // Credit balance in whole units. It is not subtracted from cash: getAvailableMoney and the
        // funds totals add it on top of the balance.
        return data.credit;
    }


    public void creditSet(long sum) {
        // A negative sum repays credit. Any change that would take the balance below zero is
        // ignored: credit 5000 with sum -6000 stays 5000. There is no upper limit here, and
        // canTakeCredit is the separate check for that.
        if (data.credit + sum >= 0)
            data.credit = data.credit + sum;
    }


    //return null if no 'next stock'
    public String getFirstStock() {
        // Access order 0 marks the starting stock; the other stocks form a chain linked by access
        // order + 1.
        for (String key : data.stocks.keys()) {
            if (data.stocks.get(key).getAccessOrder() == 0)
                return key;
        }
        return null;
    }

    public String getNextStock(String currentStockKey) {
        // Scans every stock for accessOrder + 1 and returns the first match. currentStockKey must
        // exist in the map, and null means the current stock is last in the chain.
        for (String key : data.stocks.keys())
            if (data.stocks.get(key).getAccessOrder() == data.stocks.get(currentStockKey).getAccessOrder() + 1)
                return key;
        return null;
    }

    public String getPreviousStock(String currentStockKey) {
        // Mirror of getNextStock using accessOrder - 1; from the first stock it returns null.
        for (String key : data.stocks.keys())
            if (data.stocks.get(key).getAccessOrder() == data.stocks.get(currentStockKey).getAccessOrder() - 1)
                return key;
        return null;
    }

    public Stock getStock(String key) {
        return data.stocks.get(key);
    }

    public Stock getProductStock(String productKey) {
        // Walks the chain in access order, unlike getStockByProductKey, which walks the map's
        // ordered keys. Null means no stock lists the product.
        String stockKey = getFirstStock();
        while (stockKey != null) {
            if (getStock(stockKey).containProduct(productKey))
                return getStock(stockKey);
            stockKey = getNextStock(stockKey);
        }
        return null;
    }

    public String getCurrentStock() {
        return data.getCurrentStock();
    }

    private long getNextStockAccessCost() {
        // Uses the price of the next stock, or of the current one once the chain ends; both credit
        // limits scale from this number.
        String curr = getCurrentStock();
        if (getNextStock(curr) != null)
            return data.stocks.get(getNextStock(curr)).getAccessCost();
        else return data.stocks.get(curr).getAccessCost();
    }

    public boolean canTakeCredit(int summ) {
        // The limit is strict. Next access 50000 with CREDIT_MAX_PLUS level 2 (0.30) gives a cap
        // of 65000, so credit 60000 plus 5000 is refused.
        return data.credit + summ < (getNextStockAccessCost() * (getEvoValue(Evolution.TYPE.CREDIT_MAX_PLUS) + 1));
    }

    public long getMaximumCredit() {
        // Finds the largest multiple of 1000 strictly below the next access cost, then scales it
        // by the credit upgrade. A cost of 50000 gives 49000, and with level 2 that becomes 63700.
        long next = getNextStockAccessCost();
        long max = 0;
        for (long i = 1000; i < next; i += 1000) {
            max += 1000;
        }
        return (long) (max * (getEvoValue(Evolution.TYPE.CREDIT_MAX_PLUS) + 1));
    }

    /**
     * Addon 0 raises order size, 1 unlocks the next stock and moves to it, and 2 raises the order
     * count. The price is read before the level rises, so the player pays the current-level price.
     */
    public void buyAddon(int addon) {
        BigDecimal cost = getAddonCost(addon).negate();
        data.addAddon(getAddonCost(addon));
        switch (addon) {
            case 0:
                data.orderMaxSize++;
                addExp(ExpItem.EXP.order_size, null);
                break;
            case 1:
                // Addon 1 needs a next stock to exist. Because the current stock switches before
                // addExp, the stock_unlocked reward uses the new stock's access order.
                String nextStock = getNextStock(getCurrentStock());
                data.stocks.get(nextStock).unlock();
                data.updateCurrentStock(nextStock);

                EventUnlockedStock event = new EventUnlockedStock(data.day, getCurrentStock());
                data.events.add(event);
                eventsToShow.add(event);

                addExp(ExpItem.EXP.stock_unlocked, nextStock);
                break;
            case 2:
                data.orderMaxNum++;
                addExp(ExpItem.EXP.order_number, null);
                break;
        }
        // The cost was negated above, so this debits cash; recalculateFinances then re-bases open
        // investing missions.
        doMoneyOperation(cost);
        notifyMoneyOperation(cost);
        recalculateFinances();
    }

    public Array<MarketEvent> getEvents() {
        return data.events;
    }

    public BigDecimal getAddonCost(int addon) {
        // Returns zero for any addon id other than 0, 1 or 2.
        BigDecimal fon = new BigDecimal("0");
        switch (addon) {
            case 0:
                // Order size cost is 100 × (1 + evo) × (round(k × atan((size - 9) / 150)) + 1),
                // with k = (size - 9) × 10. Size 10 rounds to 0 and costs 100; size 19 gives
                // round(100 × 0.0666) = 7 and costs 800.
                float cost = 100 * (getEvoValue(Evolution.TYPE.ORDER_SIZE_COST_MINUS) + 1);
                cost = cost * (Math.round(((data.orderMaxSize - 9) * 10) * Math.atan((data.orderMaxSize - 9) / 150d)) + 1);
                return new BigDecimal(cost);
            case 1:
                // A new stock costs its access price scaled by the unlock upgrade; at the last
                // stock this is the current stock's price.
                return new BigDecimal((getEvoValue(Evolution.TYPE.STOCK_UNLOCK_COST_MINUS) + 1) * getNextStockAccessCost());
            case 2:
                // The order count cost grows with the square of the current count: count 2 at evo
                // 0 gives 15000 × 4 = 60000.
                return new BigDecimal((getEvoValue(Evolution.TYPE.ORDER_NUMBER_COST_MINUS) + 1) * 15000f * data.orderMaxNum * data.orderMaxNum);
        }
        return fon;
    }

    private void addMission() {
        // A coin flip picks the mission type; an order mission is used on tails, or while an
        // investing mission is offered or running. If funds are too high for an investing mission,
        // an order mission is added instead.
        int r = MathUtils.randomBoolean() ? 1 : 0;
        if (r == 0 || hasInvestingMissions()) {
            addMissionOrder();
        } else {
            if (!addMissionInvesting()) {
                addMissionOrder();
            }
        }
    }

    public void addMissionInside() {
        // Picks one of four buff types with an even first argument from 30 to 50, and a value from
        // 5 to 20 that getInsideValue reads as a percent.
        Array<Evolution.TYPE> buf = new Array<>();
        buf.add(Evolution.TYPE.NEWS_STRENGTH_PLUS);
        buf.add(Evolution.TYPE.EXP_PLUS);
        buf.add(Evolution.TYPE.ORDER_PROFIT_SUCCESS_PLUS);
        buf.add(Evolution.TYPE.ORDER_PROFIT_FAIL_MINUS);
        MissionInside missionInside = new MissionInside(
                MathUtils.random(15, 25) * 2,
                buf.get(MathUtils.random(buf.size - 1)),
                MathUtils.random(5, 20)
        );
        data.missions.add(missionInside);
    }

    public float getInsideValue(Evolution.TYPE type) {

        // Adds the values of started inside missions of this type and divides by 100. Started
        // missions worth 10 and 15 give 0.25, which callers add to an evo multiplier.
        int result = 0;
        for (MarketMission mission : data.missions)
            if (mission instanceof MissionInside && mission.getState() == 1)
                if (((MissionInside) mission).getType() == type)
                    result += ((MissionInside) mission).getValue();
        return (float) result / 100;
    }

    private boolean addMissionInvesting() {
        // The first argument is drawn from 40 up to 70 × (1 + duration upgrade); level 2 gives an
        // upper bound of 91. Returns false when funds are too high for such a mission.
        BigDecimal result = getMissionRandomInvestingMoney();
        if (result != null) {
            data.missions.add(new MissionInvesting(
                    MathUtils.random(40, (int) (70 * (1 + getEvoValue(Evolution.TYPE.MISSION_INVESTING_DURATION_PLUS)))),
                    result));
        } else {
            return false;
        }
        return true;
    }

    private BigDecimal getMissionRandomInvestingMoney() {
        // The ceiling is the dearest unlocked product price × orderMaxSize × orderMaxNum. Price
        // 500, size 10 and count 2 give 10000, so funds up to 12500 qualify and the stake is drawn
        // from 2000 to 7500.
        BigDecimal maxAvailableForInvesting = getMaxAvailableGoodsCost().multiply(new BigDecimal(data.orderMaxSize * data.orderMaxNum));
        if (getOwnFundsForGraph().compareTo(maxAvailableForInvesting.multiply(new BigDecimal(1.25))) <= 0) {
            return maxAvailableForInvesting.multiply(new BigDecimal(MathUtils.random(0.2f, 0.75f)));
        }
        return null;
    }

    private void addMissionOrder() {
        // Needs at least one product whose stock is also unlocked. The mission stores the
        // product's price at creation and a random order size.
        String productKey;
        productKey = getRandomUnlockedProductKey();
        data.missions.add(new MissionOrder(
                MathUtils.randomBoolean(),
                MathUtils.random(20, 50),
                productKey,
                data.products.get(productKey).getCost(),
                getRandomOrderSize(productKey)));
    }

    private String getRandomUnlockedProductKey() {
        // Candidates need both the product and its stock unlocked, or the unlock-all item. With no
        // candidate, get on the empty array fails.
        Array<String> keys = new Array<>();
        Iterator<String> it = data.products.keys().iterator();
        String curKey;
        while (it.hasNext()) {
            curKey = it.next();
            if (productUnlocked(curKey) && stockUnlocked(getStockByProductKey(curKey)))
                keys.add(curKey);
        }
        return keys.get(MathUtils.random(0, keys.size - 1));

    }

    public void addMissionCoinsForMoney() {
        // The generator receives this Logic and decides the mission's terms itself.
        data.missions.add(MissionCoinsForMoney.Generator.generate(this));
    }

    public boolean productUnlocked(String productKey) {
        // The unlock-all item overrides the per-product and per-stock flags in both checks.
        return purchased_unlocked_all || data.products.get(productKey).isUnlocked();
    }

    public boolean stockUnlocked(String stockKey) {
        return purchased_unlocked_all || data.stocks.get(stockKey).isUnlocked();
    }

    private String getStockByProductKey(String productKey) {
        // Returns the first stock in map order that lists the product, or null when none does.
        String currStockKey;
        for (int i = 0; i < data.stocks.orderedKeys().size; i++) {
            currStockKey = data.stocks.orderedKeys().get(i);
            if (data.stocks.get(currStockKey).containProduct(productKey)) {
                return currStockKey;
            }
        }
        return null;
    }

    /**
     * Size is 80% of own funds divided by price, rounded down. It is at least 1 and
     * capped at 4× orderMaxSize. Funds of 10000 at price 300 give 26, and with orderMaxSize 5 the
     * draw is 1 to 20.
     */
    private int getRandomOrderSize(String productKey) {
        int maxAvailableSize = (getOwnFunds().multiply(new BigDecimal(0.8f)))
                .divide(data.products.get(productKey).getCost(), BigDecimal.ROUND_DOWN).intValue();
        if (maxAvailableSize <= 0) maxAvailableSize = 1;
        return MathUtils.random(
                1,
                maxAvailableSize > data.orderMaxSize * 4 ?
                        data.orderMaxSize * 4 :
                        maxAvailableSize);
    }

    public void startMissionInvesting(MissionInvesting mission) {
        // Setting both snapshots to the same current funds makes the mission's measured gain start
        // at zero. Later recalculateFinances calls update only moneyAfter.
        mission.setState(1);
        mission.setMoneyBefore(getFundsForInvestingMission());
        mission.setMoneyAfter(getFundsForInvestingMission());
        recalculateFinances();
    }

    public void startMissionOrder(MissionOrder mission, boolean raise) {
        // Opens a backing order at the mission's stored open price, with zero open commission.
        // That zero is the mark getMissionsOrderId and getOrdersMissionId use to match the order
        // back to its mission.
        mission.setState(1);
        mission.setRaise(raise);

        data.orders.add(new ProductOrder(
                raise,
                mission.getProductKey(),
                mission.productOpenCost,
                data.products.get(mission.getProductKey()).getCost(),
                mission.getProductQuantity(),
                new BigDecimal("0"),
                getOrderDayCommissionPercent(mission.getProductKey()) * 10,
                new BigDecimal("0")));
        // Charges the mission's open cost with no commission, and does not add to the roll totals
        // that makeOrder updates.
        doMoneyOperation(mission.getOrderOpenCost().negate());
        mission.setProductCloseCost(data.products.get(mission.getProductKey()).getCost());
        recalculateFinances();
    }

    public void startMissionInside(MissionInside mission) {
        mission.setState(1);
    }

    public int getMIssionId(MarketMission mission) {
        // Matches by identity and gives -1 when the mission is absent.
        return data.missions.indexOf(mission, true);
    }

    public boolean isProductReadyToTrade(String productKey) {
        String stockKey = getStockByProductKey(productKey);

        // False when the product belongs to no stock, which also keeps stockUnlocked from
        // receiving null.
        return stockKey != null && productUnlocked(productKey) && stockUnlocked(stockKey);
    }

    public BigDecimal finishMission(MarketMission mission) {
        // Settles one mission, adds the net amount to cash, marks it finished (2) and removes it.
        // Investing missions return only the mission result, which excludes the profit taken back;
        // order missions return the full net profit.
        BigDecimal profit = new BigDecimal("0");
        BigDecimal missionResult = BigDecimal.ZERO;

        if (mission instanceof MissionInvesting) {
            // A started investing mission first records its final funds snapshot, then is judged
            // by isSuccess.
            if (mission.getState() == 1) {
                MissionInvesting missionInv = ((MissionInvesting) mission);
                missionInv.setMoneyAfter(getFundsForInvestingMission());
                if (mission.isSuccess()) {
                    missionResult = mission.getResultWithAdsBonus(getMissionBonus(mission));

                    // The gain made during the mission is taken back and replaced by the mission
                    // result. A gain of 800 against a result of 1200 adds 400.
                    profit = profit.subtract(missionInv.getInvestingProfit()).add(missionResult);
                    if (isMissionInvestingBonusConditionThree(missionInv)) {
                        addExp(ExpItem.EXP.mission_success, "3");
                    } else if (isMissionInvestingBonusConditionTwo(missionInv)) {
                        addExp(ExpItem.EXP.mission_success, "2");
                    } else if (isMissionInvestingBonusConditionOne(missionInv)) {
                        addExp(ExpItem.EXP.mission_success, "1");
                    } else {
                        addExp(ExpItem.EXP.mission_success, "0");
                    }
                } else {
                    // On failure only a positive gain is taken back; a loss stays with the player
                    // and the penalty comes on top.
                    if (missionInv.getInvestingProfit().compareTo(zero) >= 0)
                        profit = profit.subtract(missionInv.getInvestingProfit());

                    missionResult = mission.getResultWithAdsBonus(getMissionPenalty(mission).negate());
                    profit = profit.add(missionResult);

                    addExp(ExpItem.EXP.mission_penalty, null);
                }
            } else {
                // A mission never started expires: its baseline is reset to current funds and only
                // the penalty applies.
                mission.setExpired();
                ((MissionInvesting) mission).setMoneyBefore(getFundsForInvestingMission());
                missionResult = mission.getResultWithAdsBonus(getMissionPenalty(mission).negate());
                profit = profit.add(missionResult);
                addExp(ExpItem.EXP.mission_expired, null);
            }
            maxEarned = saveManager.setHigh("maxEarned", getEarnedMoney());
        } else if (mission instanceof MissionOrder) {
            MissionOrder missionOrder = ((MissionOrder) mission);
            // The close price is fixed to the current price before isSuccess and the bonus tiers
            // are evaluated.
            missionOrder.setProductCloseCost(data.products.get(missionOrder.getProductKey()).getCost());
            if (mission.getState() == 1) {
                if (mission.isSuccess()) {
                    profit = profit.add(mission.getResultWithAdsBonus(getMissionBonus(mission)));
                    if (isMissionOrderBonusConditionThree(missionOrder)) {
                        addExp(ExpItem.EXP.mission_success, "3");
                    } else if (isMissionOrderBonusConditionTwo(missionOrder)) {
                        addExp(ExpItem.EXP.mission_success, "2");
                    } else if (isMissionOrderBonusConditionOne(missionOrder)) {
                        addExp(ExpItem.EXP.mission_success, "1");
                    } else {
                        addExp(ExpItem.EXP.mission_success, "0");
                    }
                } else {
                    profit = profit.add(mission.getResultWithAdsBonus(getMissionPenalty(mission).negate()));
                    addExp(ExpItem.EXP.mission_penalty, null);
                }
                // Closing the backing order pays its stake and profit through closeOrder,
                // separately from the mission profit added below.
                closeOrder(data.orders.get(getMissionsOrderId(missionOrder)));
            } else {
                mission.setExpired();
                profit = profit.add(mission.getResultWithAdsBonus(getMissionPenalty(mission).negate()));
                addExp(ExpItem.EXP.mission_expired, null);
            }
            recalculateFinances();
            // For order missions the returned value is the net bonus or penalty.
            missionResult = profit;
        }
        // Skipped by neither branch: a mission of any other type reaches this with zero profit and
        // is still removed.
        doMoneyOperation(profit);
        mission.setState(2);
        data.missions.removeValue(mission, true);

        return missionResult;
    }

    public float getNewsStrengthLevel(NewsItem news, String productKey) {
        // Scales the news' own strength by the size, ignoring the sign, of its modifier for the
        // given product.
        return news.getConstantStrength() * Math.abs(data.newsModifiers.get(news.getNewsKey()).getModifier(productKey));
    }

    public boolean hasMissions(int state) {
        // Checks for any mission in the given state: 0 offered, 1 started or 2 finished.
        for (int i = 0; i < data.missions.size; i++) {
            if (data.missions.get(i).getState() == state)
                return true;
        }
        return false;
    }

    public boolean hasOpenInvestingMissions() {
        // Counts only started investing missions, unlike hasInvestingMissions, which also counts
        // offered ones.
        for (int i = 0; i < data.missions.size; i++) {
            if (data.missions.get(i) instanceof MissionInvesting
                    && data.missions.get(i).getState() == 1) {
                return true;
            }
        }
        return false;
    }

    private boolean hasInvestingMissions() {
        for (int i = 0; i < data.missions.size; i++) {
            if (data.missions.get(i) instanceof MissionInvesting
                    && data.missions.get(i).getState() != 2) {
                return true;
            }
        }
        return false;
    }

    public boolean hasMissionsToClose() {
        // True when any unfinished mission has reached its last day and still needs settling.
        for (int i = 0; i < data.missions.size; i++) {
            if (data.missions.get(i).getState() != 2 &&
                    data.missions.get(i).isLastDay()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasMissionBigBonus() {
        return purchased_mission_big_bonus;
    }

    public boolean hasMissionNoPenalty() {
        return purchased_mission_no_penalty;

    }

    //missions

    public BigDecimal getMissionBonus(MarketMission mission) {
        // The multiplier is 1 + bonus upgrade, and ten times that with the big-bonus item.
        // Investing missions pay stake × (ratio - 1) × 0.25, 0.35 or 0.5 by tier: a stake of 10000
        // at ratio 1.06 pays 210. Below the lowest tier this returns null, so call it only after
        // isSuccess.
        float bonus = getEvoValue(Evolution.TYPE.MISSION_BONUS_PLUS) + 1;

        if (purchased_mission_big_bonus) {
            bonus = bonus * 10f;
        }
        if (mission instanceof MissionInvesting) {
            MissionInvesting missionInv = ((MissionInvesting) mission);
            float result = missionInv.getInvestingPercent().floatValue();
            if (isMissionInvestingBonusConditionOne(missionInv)) {
                return missionInv.getInvesting().multiply(new BigDecimal((result - 1) * 0.25f * bonus));
            }
            if (isMissionInvestingBonusConditionTwo(missionInv)) {
                return missionInv.getInvesting().multiply(new BigDecimal((result - 1) * 0.35f * bonus));
            }
            if (isMissionInvestingBonusConditionThree(missionInv)) {
                return missionInv.getInvesting().multiply(new BigDecimal((result - 1) * 0.5f * bonus));
            }

        } else if (mission instanceof MissionOrder) {
            MissionOrder missionOrder = ((MissionOrder) mission);
            // Order missions use the same tier shares, applied to the order profit rather than to
            // the ratio.
            if (isMissionOrderBonusConditionOne(missionOrder)) {
                return missionOrder.getOrderProfit().multiply(new BigDecimal(0.25f * bonus));
            }
            if (isMissionOrderBonusConditionTwo(missionOrder)) {
                return missionOrder.getOrderProfit().multiply(new BigDecimal(0.35f * bonus));
            }
            if (isMissionOrderBonusConditionThree(missionOrder)) {
                return missionOrder.getOrderProfit().multiply(new BigDecimal(0.5f * bonus));
            }
        }
        return null;
    }

    private boolean isMissionInvestingBonusConditionOne(MissionInvesting mission) {
        // The tiers split the funds ratio at 1.02, 1.05 and 1.10, compared as floats; a ratio
        // below 1.02 is in no tier.
        float profit = mission.getInvestingPercent().floatValue();
        return profit >= 1.02f && profit < 1.05f;
    }

    private boolean isMissionInvestingBonusConditionTwo(MissionInvesting mission) {
        float profit = mission.getInvestingPercent().floatValue();
        return profit >= 1.05f && profit < 1.10f;
    }

    private boolean isMissionInvestingBonusConditionThree(MissionInvesting mission) {
        float profit = mission.getInvestingPercent().floatValue();
        return profit >= 1.10f;
    }

    private boolean isMissionOrderBonusConditionOne(MissionOrder missionOrder) {
        // A buy mission is in tier one when the close price is between 1.02 and 1.05 times open,
        // both ends included: open 100 and close 104 qualifies. A sell mission needs a close price
        // from 0.95 up to, but not including, 0.98 times open.
        BigDecimal openCost = missionOrder.getProductOpenCost();
        BigDecimal closeCost = missionOrder.getProductCloseCost();
        if (missionOrder.isToBuy()) {
            if (openCost.multiply(new BigDecimal(1.02)).compareTo(closeCost) <= 0 &&
                    closeCost.compareTo(openCost.multiply(new BigDecimal(1.05))) <= 0)
                return true;
            else
                return false;
        } else {
            if (openCost.multiply(new BigDecimal(0.95)).compareTo(closeCost) <= 0 &&
                    closeCost.compareTo(openCost.multiply(new BigDecimal(0.98))) < 0)
                return true;
            else
                return false;
        }

    }

    private boolean isMissionOrderBonusConditionTwo(MissionOrder missionOrder) {
        // Tier two for a buy is above 1.05 up to 1.10 times open; for a sell it is from 0.90 up
        // to, but not including, 0.95.
        BigDecimal openCost = missionOrder.getProductOpenCost();
        BigDecimal closeCost = missionOrder.getProductCloseCost();
        if (missionOrder.isToBuy()) {
            if (openCost.multiply(new BigDecimal(1.05)).compareTo(closeCost) < 0 &&
                    closeCost.compareTo(openCost.multiply(new BigDecimal(1.10))) <= 0)
                return true;
            else
                return false;
        } else {
            if (openCost.multiply(new BigDecimal(0.90)).compareTo(closeCost) <= 0 &&
                    closeCost.compareTo(openCost.multiply(new BigDecimal(0.95))) < 0)
                return true;
            else
                return false;
        }
    }

    private boolean isMissionOrderBonusConditionThree(MissionOrder missionOrder) {
        // Tier three is a close above 1.10 times open for a buy, or at most 0.90 times open for a
        // sell.
        BigDecimal openCost = missionOrder.getProductOpenCost();
        BigDecimal closeCost = missionOrder.getProductCloseCost();
        if (missionOrder.isToBuy()) {
            if (openCost.multiply(new BigDecimal(1.10)).compareTo(closeCost) < 0)
                return true;
            else
                return false;
        } else {
            if (openCost.multiply(new BigDecimal(0.9)).compareTo(closeCost) >= 0)
                return true;
            else
                return false;
        }
    }


    public BigDecimal getMissionPenalty(MarketMission mission) {
        // Investing missions lose 5% × (1 + evo) of the stake and order missions 5% of the open
        // cost. At evo level 2 the factor is 0.7, so a stake of 10000 loses 350. The no-penalty
        // item makes it zero, and other mission types give null.
        if (purchased_mission_no_penalty) return new BigDecimal(0);

        if (mission instanceof MissionInvesting) {
            MissionInvesting missionInv = ((MissionInvesting) mission);
            return missionInv.getInvesting().multiply(new BigDecimal((getEvoValue(Evolution.TYPE.MISSION_PENALTY_MINUS) + 1) * 0.05f));
        } else if (mission instanceof MissionOrder) {
            MissionOrder missionOrder = ((MissionOrder) mission);
            return missionOrder.getOrderOpenCost().multiply(new BigDecimal((getEvoValue(Evolution.TYPE.MISSION_PENALTY_MINUS) + 1) * 0.05f));
        }
        return null;
    }

    public ProductOrder getOrderByProduct(String productKey) {
        // Options are included, and the first order for the product in list order wins.
        for (int i = 0; i < getOrders().size; i++) {
            if (getOrders().get(i).getProductKey().equals(productKey))
                return getOrders().get(i);
        }
        return null;
    }

    public int getOrdersMissionId(ProductOrder order) {
        for (int i = 0; i < data.missions.size; i++) {
            if (data.missions.get(i) instanceof MissionOrder) {
                MissionOrder mission = ((MissionOrder) data.missions.get(i));
                // Matches a started order mission by product and quantity against an order with
                // zero open commission, which is how mission-backed orders are opened. Gives -1
                // when none matches.
                if (mission.getState() == 1 &&
                        mission.getProductKey().equals(order.getProductKey()) &&
                        mission.getProductQuantity() == order.getQuantity() &&
                        order.getOpenCommission().compareTo(zero) == 0)
                    return i;
            }
        }
        return -1;
    }

    private int getMissionsOrderId(MissionOrder mission) {
        for (int i = 0; i < data.orders.size; i++) {
            ProductOrder order = data.orders.get(i);
            // Reverse lookup of the same rule. finishMission indexes with the result directly, so
            // a started order mission must still have its backing order.
            if (mission.getState() == 1 &&
                    mission.getProductKey().equals(order.getProductKey()) &&
                    mission.getProductQuantity() == order.getQuantity() &&
                    order.getOpenCommission().compareTo(zero) == 0)
                return i;
        }
        return -1;
    }

    private BigDecimal getMaxAvailableGoodsCost() {
        // Walks the chain in access order and stops at the first locked stock, keeping the highest
        // price among unlocked products. It gives zero if even the first stock is locked.
        BigDecimal result = new BigDecimal(0);
        String stockKey = getFirstStock();
        while (stockKey != null && stockUnlocked(stockKey)) {
            for (int i = 0; i < data.stocks.get(stockKey).getProducts().size; i++) {
                if (productUnlocked(data.stocks.get(stockKey).getProducts().get(i))) {
                    BigDecimal goodsCost = data.products.get(data.stocks.get(stockKey).getProducts().get(i)).getCost();
                    if (goodsCost.compareTo(result) > 0) {
                        result = goodsCost;
                    }
                }
            }
            stockKey = getNextStock(stockKey);
        }
        return result;
    }

    public Array<ProductOrder> getOrders() {
        return data.orders;
    }

    public Array<MarketMission> getMissions() {
        return (data.missions);
    }

    public int getOrderMaxNum() {
        return data.orderMaxNum;

    }

    public int getOrderMaxSize() {
        return data.orderMaxSize;
    }

    public int getOrderMaxSize(String productKey) {
        // Raises the quantity until price × quantity plus open commission exceeds available money.
        // Price 100, 1% commission and 550 available stop at 5, because 6 would cost 606. It
        // returns 0 when even one unit is too dear.
        BigDecimal cost = data.products.get(productKey).getCost();
        for (int i = 1; i <= data.orderMaxSize; i++) {
            if (cost.multiply(new BigDecimal(i)).add(getOrderOpenCommission(productKey, i)).compareTo(getAvailableMoney()) > 0) {
                return i - 1;
            }
        }
        return data.orderMaxSize;
    }

    public BigDecimal getTotalRollMoney() {
        return data.totalRollMoney;
    }

    public int getTotalRollQuantity() {
        return data.totalRollQuantity;
    }

    private void recalculateFinances() {
        // Funds are measured once and written as moneyAfter to every investing mission, including
        // offered ones, so each sees the same snapshot.
        BigDecimal money = getFundsForInvestingMission();
        for (int i = 0; i < data.missions.size; i++)
            if (data.missions.get(i) instanceof MissionInvesting)
                ((MissionInvesting) data.missions.get(i)).setMoneyAfter(money);
    }

    public void makeOrder(boolean raise, String productCode, int productsQty) {
        // Opens at the current price, which serves as both open and current price. Cash is debited
        // for the stake plus commission, and the roll totals, which exclude the commission, feed
        // the unlock rules in checkCondition.
        BigDecimal price = data.products.get(productCode).getCost();
        BigDecimal openCommission = getOrderOpenCommission(productCode, productsQty);
        ProductOrder order = new ProductOrder(
                raise, productCode, price, price, productsQty, openCommission, getOrderDayCommissionPercent(productCode) * 10, new BigDecimal(0));
        doMoneyOperation(order.getOpenCost().add(openCommission).negate());

        data.orders.add(order);

        data.totalRollMoney = data.totalRollMoney.add(order.getOpenCost());
        data.totalRollQuantity += order.getQuantity();
        recalculateFinances();
    }

    public void makeOption(boolean raise, String productCode) {
        // Options cost nothing when opened. getTurn closes them once expired, after
        // getOptionMaxPeriod turns, and adds the result to cash.
        BigDecimal price = data.products.get(productCode).getCost();

        ProductOrder order = new ProductOrder(
                raise, productCode, price, getOptionMaxPeriod());

        data.orders.add(order);
    }

    private boolean checkCondition(String key, ProductOrder order) {
        // Unlock rule per product, checked for every locked product each time any order closes.
        // Some rules test this order's raw profit, or that profit together with getPeriod() at
        // most 1; others test lifetime roll totals or order counts. Unknown keys never unlock.
        BigDecimal orderProfit = order.getProfit();
        switch (key) {
            case "wheat":
                return true;
            case "rapeseed":
                return true;
            case "coal":
                return orderProfit.compareTo(new BigDecimal(100)) > 0;
            case "corn":
                return orderProfit.compareTo(zero) > 0;
            case "soybeans":
                return orderProfit.compareTo(new BigDecimal(3000)) > 0;
            case "cotton":
                return data.totalRollQuantity > 5000;
            case "sugar":
                return (orderProfit.compareTo(new BigDecimal(100)) > 0) && order.getPeriod() <= 1;
            case "palm oil":
                return (orderProfit.compareTo(new BigDecimal(1500)) > 0) && order.getPeriod() <= 1;
            case "beef":
                return (orderProfit.compareTo(new BigDecimal(5000)) > 0) && order.getPeriod() <= 1;
            case "milk":
                return data.totalRollQuantity > 1000;
            case "cocoa":
                return data.totalRollQuantity > 10000;
            case "palladium":
                return data.totalRollQuantity > 50000;
            case "nickel":
                return data.totalRollMoney.compareTo(new BigDecimal(10000000)) > 0;
            case "orange juice":
                return data.totalRollMoney.compareTo(new BigDecimal(7000000)) > 0;
            case "oil":
                return data.totalRollMoney.compareTo(new BigDecimal(1000000)) > 0;
            case "coffee":
                return orderProfit.compareTo(new BigDecimal(20000)) > 0;
            case "platinum":
                return orderProfit.compareTo(new BigDecimal(100000)) > 0;
            case "natural gas":
                return getOrdersSuccess() >= 350;
            case "lead":
                return getOrdersTotal() >= 750;
            case "zinc":
                return getOrdersTotal() >= 350;
            case "aluminium":
                return getOrdersSuccess() >= 750;
            case "copper":
                return getOrdersTotal() >= 1500;
            case "silver":
                return getOrdersSuccess() >= 1500;
            case "gold":
                return getOrdersSuccess() >= 2500;
        }
        return false;
    }


    public BigDecimal getFinalOrderProfit(ProductOrder order) {
        // Gains are multiplied by 1 + evo + inside and losses by 1 + evo - inside, where the evo
        // value is negative for FAIL_MINUS. A loss of 1000 at level 2 with a 0.1 inside buff
        // becomes -600.
        BigDecimal profit = order.getProfit();

        if (profit.compareTo(zero) >= 0)
            return profit.multiply(new BigDecimal(getEvoValue(Evolution.TYPE.ORDER_PROFIT_SUCCESS_PLUS) + 1f
                    +getInsideValue(Evolution.TYPE.ORDER_PROFIT_SUCCESS_PLUS)));
        else
            return profit.multiply(new BigDecimal(getEvoValue(Evolution.TYPE.ORDER_PROFIT_FAIL_MINUS) + 1f
                    -getInsideValue(Evolution.TYPE.ORDER_PROFIT_FAIL_MINUS)));
    }

    public BigDecimal getFinalMissionOrderProfit(MissionOrder mission) {
        // Same multipliers as getFinalOrderProfit, but without the inside-mission buffs.
        BigDecimal profit = mission.getOrderProfit();

        if (profit.compareTo(zero) >= 0)
            return profit.multiply(new BigDecimal(getEvoValue(Evolution.TYPE.ORDER_PROFIT_SUCCESS_PLUS) + 1));
        else
            return profit.multiply(new BigDecimal(getEvoValue(Evolution.TYPE.ORDER_PROFIT_FAIL_MINUS) + 1));
    }

    public BigDecimal closeOrder(ProductOrder order) {
        // For a regular order the payout is the open cost, adjusted profit, getTotalPayPerTurn()
        // and open commission, and it updates win or loss counts, experience and high scores. For
        // an option the payout stays zero and the option result is only returned, because getTurn
        // credits it.
        BigDecimal totalResult = new BigDecimal("0");
        BigDecimal result;
        if (!order.isOption()) {
            result = getFinalOrderProfit(order);
            totalResult = totalResult.add(order.getOpenCost())
                    .add(result)
                    .add(order.getTotalPayPerTurn())
                    .add(order.getOpenCommission());
            if (result.compareTo(zero) >= 0) {
                data.ordersSuccess++;
                // The profit ratio rounds up to two decimals before scaling. A result of 450 on a
                // 2000 stake gives 0.23, so 23 falls in the "20" tier.
                int percent = (int) (result.divide(order.getOpenCost(), 2, BigDecimal.ROUND_CEILING).floatValue() * 100);
                if (percent >= 50) {
                    addExp(ExpItem.EXP.order_close_profit, "50");
                } else if (percent >= 20) {
                    addExp(ExpItem.EXP.order_close_profit, "20");
                } else if (percent >= 10) {
                    addExp(ExpItem.EXP.order_close_profit, "10");
                } else if (percent >= 2) {
                    addExp(ExpItem.EXP.order_close_profit, "2");
                } else {
                    addExp(ExpItem.EXP.order_close_profit, "0");
                }
            } else {
                data.ordersFail++;
                addExp(ExpItem.EXP.order_close_fail, null);
            }
            // The order's success percent goes into the analytic record that addNewNews reads for
            // hint news.
            data.getAnalytic().add(order.getSuccessPercent());
            // maxProfit takes whatever setHigh returns for this order's adjusted result.
            maxProfit = saveManager.setHigh("maxProfit", result);
            // The success rate is scaled by min(total orders, 100) / 100, so a high rate over few
            // orders scores less. With 8 of 10 orders won, 80 × 0.10 gives 8.
            BigDecimal ordersTotalPercent = new BigDecimal(100).min(new BigDecimal(getOrdersTotal()));
            // Scale 4 with half-up rounding keeps the factor exact for totals up to 100.
            BigDecimal maxSuccess_ = getOrdersSuccessPercent().multiply(ordersTotalPercent.divide(new BigDecimal(100), 4, BigDecimal.ROUND_HALF_UP));
            maxSuccess = saveManager.setHigh("maxSuccess", maxSuccess_);

        } else {
            result = getOptionCloseProfit(order);
            if (result.floatValue() < 0) {
                addExp(ExpItem.EXP.option_close_fail, null);
            } else {
                addExp(ExpItem.EXP.option_close_profit, "0");
            }
        }
        String key;

        // Unlocks are checked after settling, so this order's counters and roll totals already
        // count. Each unlock adds an event and experience.
        for (int i = 0; i < data.products.orderedKeys().size; i++) {
            key = data.products.orderedKeys().get(i);
            if (!productUnlocked(key))
                if (checkCondition(key, order)) {
                    data.products.get(key).unlock();
                    EventUnlockedProduct event = new EventUnlockedProduct(data.day, key);
                    data.events.add(event);
                    eventsToShow.add(event);
                    addExp(ExpItem.EXP.product_unlocked, key);
                }
        }
        // Cash changes only here. The order is then removed and investing baselines refreshed, so
        // their funds no longer include its value.
        doMoneyOperation(totalResult);
        data.orders.removeValue(order, true);
        recalculateFinances();
        maxEarned = saveManager.setHigh("maxEarned", getEarnedMoney());
        return result;
    }

    public BigDecimal getOptionCloseProfit(ProductOrder order) {
        // A raise option wins only if the price rose strictly; a fall option wins if the price is
        // at or below open. A win pays 70% of the open price and a loss costs 100%, with no
        // quantity. Open 200 as a raise gives +140 if the price rose, otherwise -200.
        BigDecimal result;
        if (order.getRaise())
            if (order.getProductOpenCost().compareTo(getProducts().get(order.getProductKey()).getCost()) < 0)
                result = getOptionProfit(order.getProductOpenCost());
            else
                result = getOptionPenalty(order.getProductOpenCost());
        else if (order.getProductOpenCost().compareTo(getProducts().get(order.getProductKey()).getCost()) >= 0)
            result = getOptionProfit(order.getProductOpenCost());
        else
            result = getOptionPenalty(order.getProductOpenCost());

        return result;
    }

    public BigDecimal getOrderOpenCommission(String productKey, int productsQty) {
        // Computes price × quantity × percent, rounded half-up to 2 decimals; price 125.5,
        // quantity 10 and 0.02 give 25.10. Zero quantity returns zero at once.
        if (productsQty == 0) return new BigDecimal(0);
        return data.products.get(productKey).getCost()
                .multiply(new BigDecimal(productsQty * getOrderOpenCommissionPercent(productKey)))
                .setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    public BigDecimal getOrderDayCommission(String productKey, int productsQty) {
        // Same shape as the open commission, but the per-day percent is a tenth of the stock
        // commission.
        if (productsQty == 0) return new BigDecimal(0);
        return data.products.get(productKey).getCost()
                .multiply(new BigDecimal(productsQty * getOrderDayCommissionPercent(productKey)))
                .setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    private float getStockCommission(String productKey) {
        // Uses the commission of the first stock in map order that lists the product; a product in
        // no stock has zero commission.
        String currStock;
        for (int i = 0; i < data.stocks.orderedKeys().size; i++) {
            currStock = data.stocks.orderedKeys().get(i);
            for (int x = 0; x < data.stocks.get(currStock).getProducts().size; x++) {
                if (data.stocks.get(currStock).getProducts().get(x).equals(productKey))
                    return data.stocks.get(currStock).getOrderComission();
            }
        }
        return 0;
    }

    public float getOrderOpenCommissionPercent(String productKey) {
        // The upgrade value is negative, so level 3 gives 0.7 × the stock commission.
        return (getEvoValue(Evolution.TYPE.ORDER_OPEN_COMMISSION_MINUS) + 1) * getStockCommission(productKey);
    }

    public float getOrderDayCommissionPercent(String productKey) {
        return (getEvoValue(Evolution.TYPE.ORDER_PER_DAY_COMMISSION_MINUS) + 1) * (getStockCommission(productKey) / 10);
    }

    public Array<BigDecimal> getLastMoney() {
        return data.lastMoney;
    }

    public BigDecimal getAvailableMoney() {
        // Spendable money is cash plus credit plus stakes of started investing missions; open
        // orders are not counted.
        return new BigDecimal(0).add(data.money).add(new BigDecimal(data.credit)).add(getTakenInvesting());
    }

    private BigDecimal getFundsForInvestingMission() {
        // The measure investing missions track: cash plus the value of open orders plus credit.
        return new BigDecimal("0").add(data.money).add(getTotalOrdersCost()).add(new BigDecimal(data.credit));
    }

    public BigDecimal getTotalFunds() {
        // Available money plus the value of open orders.
        return new BigDecimal(0).add(getAvailableMoney()).add(getTotalOrdersCost());
    }

    public BigDecimal getOwnFunds() {
        // Counts cash and open orders but leaves out credit and investing stakes.
        return new BigDecimal(0).add(data.money).add(getTotalOrdersCost());
    }

    public BigDecimal getOwnFundsForGraph() {
        // Own funds minus the gain of started investing missions, so that gain counts only once
        // finishMission pays the mission result.
        BigDecimal summ = new BigDecimal(0).add(data.money).add(getTotalOrdersCost());
        for (MarketMission mission : data.missions)
            if (mission instanceof MissionInvesting
                    && mission.getState() == 1)
                summ = summ.subtract(((MissionInvesting) mission).getInvestingProfit());
        return summ;
    }

    public BigDecimal getMoney() {
        return data.money;
    }

    private BigDecimal getTakenInvesting() {
        // Adds up stakes of started investing missions only; offered ones are excluded.
        BigDecimal takenInvesting = new BigDecimal(0);

        for (int i = 0; i < data.missions.size; i++)
            if ((data.missions.get(i) instanceof MissionInvesting)
                    && (data.missions.get(i)
                    .getState() == 1))
                takenInvesting = takenInvesting.add(((MissionInvesting) data.missions.get(i)).getInvesting());
        return takenInvesting;
    }

    private BigDecimal getTotalOrdersCost() {
        // Each open order, options included, counts as its open cost plus its current raw profit.
        BigDecimal totalOrdersCost = new BigDecimal(0);
        for (int i = 0; i < data.orders.size; i++) {
            totalOrdersCost = totalOrdersCost.add(data.orders.get(i).getOpenCost()).add(data.orders.get(i).getProfit());
        }
        return totalOrdersCost;
    }

    public int getDay() {
        return data.day;
    }

    public OrderedMap<String, Product> getProducts() {
        return data.products;
    }

    //statistics
    public BigDecimal getEfficiency() {
        // Earned money per day, rounded half-up to 2 decimals.
        return getEarnedMoney().divide(new BigDecimal(data.day), 2, BigDecimal.ROUND_HALF_UP);
    }

    public BigDecimal getOrdersSuccessPercent() {
        // No closed orders gives zero; 8 wins out of 10 gives 80.
        if (getOrdersTotal() == 0) return new BigDecimal("0");
        return new BigDecimal((getOrdersSuccess() * 100f) / getOrdersTotal());
    }

    /**
     * In-memory copies of the stored maxima, replaced by whatever setHigh returns on each update.
     */
    private BigDecimal maxEfficiency;
    private BigDecimal maxProfit;
    private BigDecimal maxSuccess;
    private BigDecimal maxEarned;

    public BigDecimal getMaxEfficiency() {
        return maxEfficiency;
    }

    public BigDecimal getMaxProfit() {
        return maxProfit;
    }

    public BigDecimal getMaxEarned() {
        return maxEarned;
    }

    public BigDecimal getMaxSuccess() {
        return maxSuccess;
    }

    public BigDecimal getEarnedMoney() {
        // Earned money is defined as own funds for the graph, so it already excludes unpaid
        // investing gains.
        return getOwnFundsForGraph();
    }

    public void getTurn() {
        // Advances one day. The order of steps matters: scores and history first, then news and
        // prices, then orders, costs, missions, new news and experience.
        if (waitForTurn) return;
        waitForTurn = true;
        // High scores and the graph point use the state before this day's changes.
        maxEfficiency = saveManager.setHigh("maxEfficiency", getEfficiency());
        maxEarned = saveManager.setHigh("maxEarned", getEarnedMoney());
        // The funds history keeps at most 100 points, dropping the oldest.
        data.lastMoney.add(getOwnFundsForGraph());
        if (data.lastMoney.size > 100)
            data.lastMoney.removeIndex(0);

        data.day++;

        // News ages before repricing, so news that has just expired no longer moves prices.
        oldNewsTurn();

        for (int i = 0; i < data.products.orderedKeys().size; i++) {
            String key = data.products.orderedKeys().get(i);
            data.products.get(key).getTurn(getCurrentProductCost(key));
        }

        BigDecimal result = new BigDecimal("0");
        boolean closedOptionOrder = false;
        // Iterates over a copy because closeOrder removes expired options from data.orders inside
        // this loop.
        for (ProductOrder order : new Array<>(data.orders)) {

            order.getTurn(data.products.get(order.getProductKey()).getCost());
            // Every order is marked to the new price first. Expired options are then closed, and
            // their result is gathered for one combined popup and one cash change.
            if (order.isOption() && order.isOptionExpired()) {
                BigDecimal profit = closeOrder(order);
                screen.products.productInfoPopup.optionPopup.showOptionResult(order);
                result = result.add(profit);
                closedOptionOrder = true;
            }
        }
        if (closedOptionOrder) {
            notifyMoneyOperation(result);
        }

        // Daily costs are subtracted and purchased bonuses added to the option results, so cash
        // changes once for the day.
        result = result.subtract(getPayPerTurn());

        if (hasPurchasedBonuses()) {
            result = result.add(getPurchasedBonuses());
        }
        doMoneyOperation(result);


        // Funds are measured after today's cash change and passed to every investing mission.
        BigDecimal missionMoney = getFundsForInvestingMission();
        for (Iterator<MarketMission> iter = data.missions.iterator(); iter.hasNext(); ) {
            MarketMission currMission = iter.next();
            if (currMission instanceof MissionOrder) {
                currMission.getTurn(data.products.get(((MissionOrder) currMission).getProductKey()).getCost());
                // Unaccepted order and investing missions vanish on their last day, while started
                // ones wait for finishMission. Inside and coin missions are removed on their last
                // day whatever their state.
                if (currMission.isLastDay() && currMission.getState() == 0)
                    iter.remove();
            } else if (currMission instanceof MissionInvesting) {
                currMission.getTurn(missionMoney);
                if (currMission.isLastDay() && currMission.getState() == 0)
                    iter.remove();
            } else if (currMission instanceof MissionInside) {
                currMission.getTurn(null);
                if (currMission.isLastDay())
                    iter.remove();
            } else if (currMission instanceof MissionCoinsForMoney) {
                currMission.getTurn(null);
                if (currMission.isLastDay())
                    iter.remove();
            }
        }

        if (!debug) {

            // Before day 100 only scripted news appears; from day 100 on the random news, missions
            // and buffs start.
            if (data.day < 100) {
                if (data.day == 2) {
                    // Fixed news on day 2: a frost for every product in one country, with the
                    // third argument 7 in the place getNewsForOnBoard uses for duration.
                    NewsItem newsx = new NewsItem("frost", null, 7, getRandomNewsStrength());
                    newsx.addCountry("china");
                    data.news.add(newsx);
                } else if (data.day == 10) {
                    data.news.add(getNewsForOnBoard(true, getRandomProduct("earthquake"), 7, true, MathUtils.random(1.00f, 2.00f)));
                } else if (data.day == 17) {
                    data.news.add(getNewsForOnBoard(false, getRandomProduct("earthquake"), 7, true, MathUtils.random(1.00f, 2.00f)));
                } else if (data.day == 25) {
                    data.news.add(getNewsForOnBoard(true, getRandomProduct("earthquake"), 9, true, MathUtils.random(1.00f, 2.00f)));
                } else if (data.day == 27) {
                    data.news.add(getNewsForOnBoard(true, getRandomProduct("earthquake"), 7, false, MathUtils.random(0.50f, 1.00f)));
                } else if (data.day == 34) {
                    data.news.add(getNewsForOnBoard(false, getRandomProduct("earthquake"), 11, true, MathUtils.random(1.00f, 2.00f)));
                    data.news.add(getNewsForOnBoard(false, null, 7, false, MathUtils.random(0.50f, 1.00f)));
                } else if (data.day == 45) {
                    data.news.add(getNewsForOnBoard(true, getRandomProduct("earthquake"), 11, true, MathUtils.random(1.00f, 2.00f)));
                } else if (data.day == 46) {
                    data.news.add(getNewsForOnBoard(true, null, 7, false, MathUtils.random(0.50f, 1.00f)));
                } else if (data.day == 53) {
                    data.news.add(getNewsForOnBoard(false, null, 11, true, MathUtils.random(1.00f, 2.00f)));
                } else if (data.day == 55) {
                    data.news.add(getNewsForOnBoard(false, null, 7, true, MathUtils.random(1.00f, 2.00f)));
                } else if (data.day == 64) {
                    data.news.add(getNewsForOnBoard(false, null, 11, true, MathUtils.random(1.00f, 2.00f)));
                } else if (data.day == 66) {
                    data.news.add(getNewsForOnBoard(false, null, 7, true, MathUtils.random(1.00f, 2.00f)));
                } else if (data.day == 74) {
                    data.news.add(getNewsForOnBoard(false, getRandomProduct("earthquake"), 11, true, MathUtils.random(1.00f, 2.00f)));
                } else if (data.day == 75) {
                    data.news.add(getNewsForOnBoard(true, getRandomProduct("earthquake"), 11, true, MathUtils.random(1.00f, 2.00f)));
                } else if (data.day == 85) {
                    data.news.add(getNewsForOnBoard(true, getRandomProduct("earthquake"), 11, true, MathUtils.random(1.00f, 2.00f)));
                } else if (data.day == 87) {
                    data.news.add(getNewsForOnBoard(true, getRandomProduct("earthquake"), 11, false, MathUtils.random(1.00f, 2.00f)));
                } else if (data.day == 93) {
                    data.news.add(getNewsForOnBoard(true, getRandomProduct("earthquake"), 11, true, MathUtils.random(1.00f, 2.00f)));
                }

            } else {

                // MathUtils.random(300) draws from 0 to 300 inclusive. Missions come with chance
                // 3/301 and only away from the first stock, inside buffs with 8/301, and coin
                // missions with 1/601.
                addNewNews();
                if (!getCurrentStock().equals(getFirstStock())
                        && MathUtils.random(300) < 3)
                    addMission();
                if (MathUtils.random(300) < 8) {
                    addMissionInside();
                }
                if (MathUtils.random(600) < 1) {
                    addMissionCoinsForMoney();
                }
            }
        } else {

            addNewNews();

        }

        // One daily experience point. The multiple-orders reward needs more than one open order,
        // one of them with getPeriod() equal to 1.
        addExp(ExpItem.EXP.every_day, null);
        if (data.orders.size > 1) {
            boolean odds = false;
            for (int i = 0; i < data.orders.size; i++) {
                if (data.orders.get(i).getPeriod() == 1) {
                    odds = true;
                    break;
                }
            }
            if (odds) {
                addExp(ExpItem.EXP.order_multiple_orders_open, "" + data.orders.size);
            }
        }
        // Milestone days give experience and a bar through getExpValue's turns table.
        if (data.day == 100
                || data.day == 500
                || data.day == 1000
                || data.day == 2500
                || data.day == 5000
                || data.day == 10000
                || data.day == 25000
                || data.day == 50000
                || data.day == 100000
                || data.day == 250000
                ) {
            addExp(ExpItem.EXP.turns, "" + data.day);
        }
        // Cleared only when the turn ends normally.
        waitForTurn = false;
    }

    public boolean hasDayEvents() {
        // True when any event was recorded on the current day.
        for (int i = 0; i < data.events.size; i++) {
            if (data.events.get(i).getDay() == data.day) {
                return true;
            }
        }
        return false;
    }

    public BigDecimal getPayPerTurn() {
        // Daily cost is open orders' per-turn pay, plus the current stock's fee, plus credit
        // commission.
        BigDecimal payPerTurn = new BigDecimal(0);
        payPerTurn = payPerTurn.add(getPayPerOrders())
                .add(getPayForStock(getCurrentStock()))
                .add(getCreditCommission());
        return payPerTurn;
    }

    public BigDecimal getPayForStock(String stockKey) {
        // The stock fee is scaled by 1 + evo; level 2 pays 0.7 of it.
        return new BigDecimal((getEvoValue(Evolution.TYPE.STOCK_PAY_PER_DAY_MINUS) + 1) * data.stocks.get(stockKey).getPayPerDay());
    }

    public BigDecimal getPayPerOrders() {
        BigDecimal payPerOrders = new BigDecimal(0);
        for (int i = 0; i < data.orders.size; i++) {
            payPerOrders = payPerOrders.add(data.orders.get(i).getPayPerTurn());
        }
        return payPerOrders;
    }

    public BigDecimal getCreditCommission() {
        // Charges (1 + evo) × credit × (((credit / 1000 - 1) / 5) + 1) × 0.0005, where credit /
        // 1000 is long division. Credit 10000 gives 2.8 × 0.0005 × 10000 = 14 a day, and 1500
        // gives 0.75. The no-commission item makes it zero.
        if (purchased_no_credit_commission) return new BigDecimal(0);
        return new BigDecimal((getEvoValue(Evolution.TYPE.CREDIT_COMMISSION_MINUS) + 1)
                * data.credit
                * (((((data.credit / 1000) - 1f) / 5f) + 1) * 0.0005f));
    }


    public BigDecimal getCurrentProductCost(String productKey) {
        // Sums the news forces of each producing country. A positive sum s multiplies the trend
        // price by 1 + s and a negative one divides it by 1 + |s|, so trend 100 becomes 125 at s =
        // 0.25 and 80 at s = -0.25. The result has 6 decimals.
        Product prod = data.products.get(productKey);
        BigDecimal trendValue = prod.getTrendCost();
        double ravvnovesie = 0;
        for (String currCountry : prod.getCountries()) {
            ravvnovesie += getDeltaForces(currCountry, productKey);
        }
        double sign = ravvnovesie >= 0 ? 1 : -1;
        double delta = 1 + sign * ravvnovesie;
        if (ravvnovesie >= 0)
            return trendValue.multiply(new BigDecimal(delta)).setScale(6, BigDecimal.ROUND_HALF_UP);
        else
            return trendValue.divide(new BigDecimal(delta), 6, BigDecimal.ROUND_HALF_UP);

    }

    private double getDeltaForces(String country, String productKey) {

        // A country's push is the total news strength on it times that country's force on the
        // product.
        return getTotalNewsStrength(country, productKey) * data.products.get(productKey).getForce(country);
    }

    private double getTotalNewsStrength(String country, String productKey) {
        // A news item counts for a country it names. For the "other countries" entry it counts
        // only if it touches no producer of the product, and it must target this product or no
        // product.
        double result = 0.d;
        for (NewsItem news : data.news) {
            if (news.containCountry(country) || ((country.equals("other countries"))
                    && !isNewsAffectGoods(news, productKey))) {
                if (news.getProductKey() == null ||
                        news.getProductKey().equals(productKey)) {

                    float strength = news.getSmoothNewsStrength();

                    float boost =
                            getProducts().get(productKey).getBoostValue(country, true) / 100f;
                    float modif = data.newsModifiers.get(news.getNewsKey()).getModifier(productKey);
                    // The boost adds in the modifier's own direction: modifier -0.2 with boost 10
                    // (0.1) gives -0.3.
                    result += strength * (modif + (boost * Math.signum(modif)));

                }
            }
        }


        return result;
    }

    private boolean isNewsAffectGoods(NewsItem news, String productKey) {
        // True when any country named by the news produces the product.
        for (int x = 0; x < news.getCountries().size; x++) {
            if (data.products.get(productKey).isProducedBy(news.getCountries().get(x)))
                return true;
        }
        return false;
    }

    public double getDeltaForceValue(String country, String productKey) {
        return getDeltaForces(country, productKey);

    }

    public float getDeltaForceVisualPercent(String country, String productKey) {
        // Shows negative pushes the same way the price divides: -0.25 gives 100 / 1.25 - 100 =
        // -20%, and positive 0.25 gives 25%.
        float result = (float) getDeltaForceValue(country, productKey);
        return result < 0 ? (100 / (1 - result)) + (-100) : result * 100;
    }

    /**
     * Strength 1 gives atan(1) × 2/π = 0.5; strength is first raised to the power 0.7, which
     * compresses large values.
     */
    public float getNewsStrengthPercent(float strength) {
        // 0.63661975 = 2 / PI, maps the strength into [0, 1)
        return (float) Math.atan(Math.pow(strength, 0.7)) * 0.63661975f;
    }

    private void addNewNews() {
        // For each news type in chance order, the news picks a product, gathers countries that
        // pass their chance roll and gets a strength and duration. A hint news may then be added
        // for the first open order.
        String currNewsKey;
        for (int i = 0; i < data.newsChances.orderedKeys().size; i++) {
            currNewsKey = data.newsChances.orderedKeys().get(i);
            boolean isOneProductNews = isOneProductNews(currNewsKey);
            String productKey = null;
            // One-product news needs an unlocked product and is skipped without one. Other news
            // targets a random product when x is below 50, which is 50 of 101 draws.
            if (isOneProductNews) {
                productKey = getRandomProduct(currNewsKey);
                if (productKey == null) {
                    continue;
                }
            } else {
                int x = MathUtils.random(0, 100);
                if (x < 50)
                    productKey = getRandomProduct(currNewsKey);
            }

            Array<String> listCountries;

            // News marked "all" takes its candidate countries from the earthquake entry.
            if (data.newsChances.get(currNewsKey).getCountries().containsKey("all"))
                listCountries = data.newsChances.get("earthquake").getCountries().orderedKeys();
            else
                listCountries = data.newsChances.get(currNewsKey).getCountries().orderedKeys();

            String currCountry;
            NewsItem news = null;
            for (int x = 0; x < listCountries.size; x++) {
                currCountry = listCountries.get(x);
                // A country is skipped when the news targets a product it does not produce, or
                // when its chance roll fails.
                if (((productKey != null)
                        && !data.products.get(productKey).isProducedBy(currCountry))
                        || !isPossibleCountryHasNews(currCountry, currNewsKey))
                    continue;
                if (news == null) {
                    news = new NewsItem(currNewsKey, productKey, 0, 0.0f);
                }
                news.addCountry(currCountry);
                // One-product news keeps only the first country that passes.
                if (isOneProductNews) break;
            }

            if (news != null) {

                float strength = getRandomNewsStrength();
                news.setStrength(strength);
                int maxDuration = getMaxNewsDuration();
                int duration = MathUtils.random(7, maxDuration);
                // Strong news, above 0.3 on the percent scale, gets seven extra days, but the
                // maximum still caps it. With a maximum of 28, a drawn 25 becomes 28.
                float color = getNewsStrengthPercent(getNewsColor(news));
                if (color > 0.3) duration += 7;
                maxDuration = duration > maxDuration ? maxDuration : duration;
                news.setStrength(strength);
                news.setPeriod(maxDuration);
                data.news.add(news);
            }
        }
        //analytic news
        if (data.orders.size > 0 && data.orders.first().getPeriod() == 1) {
            // Hint news appears when the first order's getPeriod() is 1 and the analytic value is
            // below -2. It has strength 3 to 5 below -4, otherwise 1 to 3, and each hint is logged
            // through the resolver.
            int x = data.getAnalytic().getValue();
            if (x < -2) {
                ProductOrder order = data.orders.first();
                NewsItem newsHint = x < -4 ? getNewsByAnalytic(order.getRaise(), MathUtils.random(3f, 5f), order.getProductKey())
                        : getNewsByAnalytic(order.getRaise(), MathUtils.random(1f, 3f), order.getProductKey());

                if (newsHint != null) {
                    data.news.add(newsHint);
                    if (x < -4)
                        screen.app.resolver.logEvent("Helper", "GameHelper2");
                    else
                        screen.app.resolver.logEvent("Helper", "GameHelper1");
                }
            }
        }
    }

    public NewsItem getNewsByAnalytic(boolean raise, float strength, String productKey) {
        // Up to 30 random draws look for a news type whose modifier on the product passes ±0.015
        // in the wanted direction; otherwise it returns null. Strength is set to target /
        // |modifier|, so target 2 with modifier 0.05 gives 40.
        int iterator = 0;

        Array<String> allNews = data.newsChances.keys().toArray();
        String newsKey = null, country;
        country = data.products.get(productKey).getRandomCountry();
        do {
            iterator++;
            if (iterator > 30)
                return null;
            newsKey = allNews.get(MathUtils.random(allNews.size - 1));
        } while (raise ? !(data.newsModifiers.get(newsKey).getModifier(productKey) > 0.015)
                : !(data.newsModifiers.get(newsKey).getModifier(productKey) < -0.015));
        NewsItem result = new NewsItem(newsKey, MathUtils.randomBoolean() ? productKey : null, MathUtils.random(7, getMaxNewsDuration()),
                Math.abs(strength / data.newsModifiers.get(newsKey).getModifier(productKey)));
        result.addCountry(country);
        result.setByAnalytic();
        return result;
    }

    public NewsItem getNewsForOnBoard(boolean raise, String productKey, int duration, boolean useProductCountry, float impact) {
        // Falls back to a random product of the earthquake news, then to "wheat". The product's
        // raise or fall news list must not be empty.
        String key = productKey;
        if (key == null) {
            key = getRandomProduct("earthquake");
        }
        if (key == null) {
            key = "wheat";
        }

        String country;

        if (useProductCountry)
            country = data.products.get(key).getRandomCountry();
        else
            country = getRandomCountry();


        Array<String> productNews = raise ? data.productRaiseNews.get(key) : data.productFallNews.get(key);

        String newsKey = productNews.get(MathUtils.random(0, productNews.size - 1));
        boolean isOneProduct = isOneProductNews(newsKey);
        // Strength is impact / |modifier|, and the product is attached only for one-product news
        // or when the caller gave one.
        NewsItem result = new NewsItem(newsKey, isOneProduct ? key : productKey, duration,
                Math.abs(impact / data.newsModifiers.get(newsKey).getModifier(key)));
        result.addCountry(country);
        return result;
    }

    public void doMoneyOperation(BigDecimal amount) {
        // The only place cash changes. Negative amounts debit with no floor, so the balance can go
        // below zero.
        data.money = data.money.add(amount);
    }

    private void notifyMoneyOperation(BigDecimal amount) {
        if (screen != null) screen.showMoneyPopup(amount);
    }

    private void notifyMoneyOperation(BigDecimal money, int coins, int bars) {
        // The popup takes bars before coins, the reverse of this method's parameters.
        if (screen != null) screen.showNotifPopup(money, bars, coins);
    }

    public int getMaxNewsDuration() {
        // The base is 23 × 1.25 = 28.75, scaled by 1 + evo and truncated. Level 0 gives 28 and
        // level 2 (0.7) gives 20.
        return (int) (23 * (1 + 0.25f) * (getEvoValue(Evolution.TYPE.NEWS_DURATION_MINUS) + 1));
    }

    private boolean isOneProductNews(String newsCode) {
        return data.newsModifiers.get(newsCode).isOneProduct();
    }

    public float getNewsMaxStrengthModifier(String newsCode, String productKey) {
        // With a product it returns that modifier. Otherwise it returns the largest positive
        // modifier, or, if there is none, the most negative one, or 0.
        if (productKey != null)
            return data.newsModifiers.get(newsCode).getModifier(productKey);
        float maxModifier = 0f;
        float minModifier = 0f;
        for (Iterator<String> iterator = data.newsModifiers.get(newsCode).getProducts().keys().iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            float modif = data.newsModifiers.get(newsCode).getModifier(key);
            if (modif > maxModifier) maxModifier = modif;
            if (modif < minModifier) {
                minModifier = modif;
            }
        }
        if (maxModifier != 0) return maxModifier;
        return minModifier;
    }

    private float getStrengthMultiplyer() {
        return data.stocks.get(getCurrentStock()).getStrengthMultiplyer();
    }

    private boolean isPossibleCountryHasNews(String country, String newsKey) {
        // "all" news rolls 20 × its "all" chance for every country. The roll range 130 ×
        // (accessOrder / 10 + 1) × (1 - news amount upgrade) grows on later stocks. Access order 2
        // with level 1 gives 140.4, so chance 14 hits about 10% of the time.
        float chance = data.newsChances.get(newsKey).getCountries().containsKey("all") ?
                data.newsChances.get(newsKey).getChance("all") * 20 :
                data.newsChances.get(newsKey).getChance(country);
        float rand = MathUtils.random(0f, 130 * (data.stocks.get(getCurrentStock()).getAccessOrder() / 10f + 1) * (1 - getEvoValue(Evolution.TYPE.NEWS_AMOUNT_PLUS)));
        return rand < chance;
    }

    private String getRandomCountry() {
        // Countries come from the earthquake news entry, which serves as the full country list.
        Array<String> keys = data.newsChances.get("earthquake").getCountries().keys().toArray();
        return keys.get(MathUtils.random(0, keys.size - 1));
    }

    private void oldNewsTurn() {
        NewsItem curr;
        // makeTurn advances each news item; items that report true are removed.
        for (Iterator<NewsItem> iterator = data.news.iterator(); iterator.hasNext(); ) {
            curr = iterator.next();
            if (curr.makeTurn())
                iterator.remove();
        }
    }

    private String getRandomProduct(String newsKey) {
        // Picks from unlocked products affected by the news type, and returns null when none is
        // unlocked.
        Array<String> available = new Array<>();
        for (Iterator<String> iter = data.newsModifiers.get(newsKey).getProductKeys().iterator(); iter.hasNext(); ) {
            String curr = iter.next();
            if (productUnlocked(curr))
                available.add(curr);
        }
        if (available.size == 0) return null;

        return available.get(MathUtils.random(0, available.size - 1));
    }

    private float getRandomNewsStrength() {
        // The base runs from 0.4 to 1.0. A draw from 1 to 8450 is matched against cumulative
        // Tag.STRENGTH_CHANCE weights from index 1 to pick the multiplier, which stays 1 when no
        // weight is exceeded. Stock multiplier and strength buffs scale the result.
        float base = MathUtils.random(0.7f, 1.3f) - 0.30f;
        int multiplier = 1;
        int chanceId = MathUtils.random(1, 8450);
        int chance = 0;
        for (int i = 1; i < Tag.STRENGTH_CHANCE.length; i++) {
            chance += Tag.STRENGTH_CHANCE[i];
            if (chanceId < chance) {
                multiplier = i;
                break;
            }
        }
        return base * multiplier *
                getStrengthMultiplyer() *
                (getEvoValue(Evolution.TYPE.NEWS_STRENGTH_PLUS) + 1 + getInsideValue(Evolution.TYPE.NEWS_STRENGTH_PLUS));
    }

    public boolean hasOrdersWithProduct(String productKey) {
        // Counts regular orders only, while hasOptionsWithProduct counts options only.
        for (int i = 0; i < data.orders.size; i++) {
            if (!data.orders.get(i).isOption() && data.orders.get(i).getProductKey().equals(productKey))
                return true;
        }
        return false;
    }

    public boolean hasOptionsWithProduct(String productKey) {
        for (int i = 0; i < data.orders.size; i++) {
            if (data.orders.get(i).isOption() && data.orders.get(i).getProductKey().equals(productKey))
                return true;
        }
        return false;
    }

    public Array<NewsItem> getNews() {
        return data.news;
    }

    //promo counters
    public boolean promoCounterReady(String key) {
        // Counters are created on first use; after a reset each has its set maximum.
        return getPromoCounter(key).isReady();
    }

    public void promoCounterDisable(String key) {
        getPromoCounter(key).disable();
    }

    public void promoCounterSet(String key, int val) {
        getPromoCounter(key).setMax(val);
    }

    public void promoCountersReset() {
        // Sets the maximum on each named counter, creating it if missing.
        getPromoCounter("Rate").setMax(650);
        getPromoCounter("promoAlpari").setMax(800);
        getPromoCounter("promoBitshases").setMax(700);
        getPromoCounter("promoCrypto").setMax(550);
        getPromoCounter("promoDonate").setMax(350);
        getPromoCounter("promoShare").setMax(1000);
    }

    private PromoCounter getPromoCounter(String key) {
        // The first use builds the map and applies the default maximums, then any key still
        // missing gets a new counter.
        if (data.promoCounters == null) {
            data.promoCounters = new ObjectMap<String, PromoCounter>();
            promoCountersReset();
        }
        if (!data.promoCounters.containsKey(key))
            data.promoCounters.put(key, new PromoCounter(key));
        return data.promoCounters.get(key);
    }

    public void debugClearSavedPurchases() {
        // Clears the purchase list and saves the empty state.
        getPurchaseManager().getPurchases().clear();
        getPurchaseManager().saveTransactions();
    }

    public void debugAddMissionInvesting() {
        // Uses 25 to 50% of the investing ceiling and a fixed first argument of 10, without the
        // funds check getMissionRandomInvestingMoney applies.
        BigDecimal maxAvailableForInvesting = getMaxAvailableGoodsCost().multiply(new BigDecimal(data.orderMaxSize * data.orderMaxNum))
                .multiply(new BigDecimal(MathUtils.random(0.25f, 0.5f)));
        data.missions.add(new MissionInvesting(
                10,
                maxAvailableForInvesting));
    }

    public void debugAddMissionOrder() {
        addMissionOrder();
    }

    public Array<BigDecimal> getProductCostsForGraph(String key, int max) {
        // Copies at most max latest prices in oldest-first order; max 30 on a 100-price history
        // keeps the last 30.
        Array<BigDecimal> costs = data.products.get(key).getCosts();

        Array<BigDecimal> result = new Array<>();
        int size = costs.size - 1;
        int added = 0;
        for (int i = size; i >= 0; i--) {
            added++;
            result.insert(0, costs.get(i));
            if (added > max - 1)
                break;
        }
        return result;
    }

    public void addBoostProduction(String productKey, String country, int amount) {
        // Spends bars only when enough are held; otherwise nothing changes.
        if (data.bars >= amount) {
            data.bars -= amount;
            getProducts().get(productKey).addBoost(amount, country, 50);

        }
    }

    public int getBars() {
        return data.bars;
    }

    public void addBars(int bars) {
        // No upper limit.
        data.bars += bars;
    }

    public Array<BigDecimal> getFundsForGraph(int max) {
        // The current own funds become the newest point after up to max - 1 history points. max 30
        // gives 29 stored points plus today.
        Array<BigDecimal> costs = data.lastMoney;

        Array<BigDecimal> result = new Array<>();
        result.insert(0, getOwnFundsForGraph());
        int size = costs.size - 1;
        int added = 1;
        for (int i = size; i >= 0; i--) {
            added++;
            result.insert(0, costs.get(i));
            if (added > max - 1)
                break;
        }
        return result;
    }

    public float getNewsRaise(NewsItem news) {
        // Direction times the strongest modifier for the news' product, or across all its
        // products.
        return news.raise() * getNewsMaxStrengthModifier(news.getNewsKey(), news.getProductKey());
    }

    public float getNewsColor(NewsItem news) {
        // For product-less news the colour is the stronger level of two probe products, wheat and
        // aluminium.
        if (news.getProductKey() == null)
            return Math.max(
                    getNewsStrengthLevel(news, "wheat"),
                    getNewsStrengthLevel(news, "aluminium"));

        else
            return getNewsStrengthLevel(news, news.getProductKey());

    }

    public String getNextProductKey(String productKey, boolean forward) {
        // Forward moves to the next product, and past the end goes to the first product of the
        // previous stock by access order. Backward goes to the last product of the next stock. It
        // returns null when that stock is missing or locked.
        String stockKey = getStockByProductKey(productKey);
        int productIndex = getStock(stockKey).getProducts().indexOf(productKey, false);
        String result = "";
        if (forward) {
            productIndex++;
            if (productIndex >= getStock(stockKey).getProducts().size) {
                stockKey = getPreviousStock(stockKey);
                if (stockKey != null && stockUnlocked(stockKey)) {
                    result = getStock(stockKey).getProducts().get(0);
                } else return null;

            } else result = getStock(stockKey).getProducts().get(productIndex);
        } else {
            productIndex--;
            if (productIndex < 0) {
                stockKey = getNextStock(stockKey);
                if (stockKey != null && stockUnlocked(stockKey)) {
                    productIndex = getStock(stockKey).getProducts().size - 1;
                    result = getStock(stockKey).getProducts().get(productIndex);
                } else return null;

            } else result = getStock(stockKey).getProducts().get(productIndex);
        }
        return result;
    }

    //EVO
    public long getExp() {
        return data.evolution.getExp();
    }

    public long getTargetExp() {
        return data.evolution.getTargetExp();
    }

    public float getExpPercent() {
        return data.evolution.getExpPercent();
    }

    public int getEvoLevel(Evolution.TYPE type) {
        return data.evolution.get(type);
    }

    public int getCoins() {
        return data.evolution.getCoins();
    }

    public void addCoins(int coins) {
        data.evolution.addCoins(coins);
    }

    public float getEvoValue(Evolution.TYPE type, int value) {
        // Each upgrade level adds a fixed step. MINUS types give negative values that callers use
        // as 1 + value, so ORDER_OPEN_COMMISSION_MINUS at level 3 multiplies by 0.7.
        switch (type) {
            case ORDER_PROFIT_SUCCESS_PLUS:
                return 0.05f * value;
            case ORDER_PROFIT_FAIL_MINUS:
                return -0.15f * value;
            case NEWS_STRENGTH_PLUS:
                return 0.15f * value;
            case NEWS_AMOUNT_PLUS:
                return 0.10f * value;
            case NEWS_DURATION_MINUS:
                return -0.15f * value;
            case STOCK_PAY_PER_DAY_MINUS:
                return -0.15f * value;
            case STOCK_UNLOCK_COST_MINUS:
                return -0.10f * value;
            case ORDER_OPEN_COMMISSION_MINUS:
                return -0.10f * value;
            case ORDER_PER_DAY_COMMISSION_MINUS:
                return -0.10f * value;
            case EXP_PLUS:
                return 0.10f * value;
            case ORDER_SIZE_COST_MINUS:
                return -0.10f * value;
            case ORDER_NUMBER_COST_MINUS:
                return -0.10f * value;
            case CREDIT_COMMISSION_MINUS:
                return -0.15f * value;
            case MISSION_PENALTY_MINUS:
                return -0.15f * value;
            case MISSION_BONUS_PLUS:
                return 0.15f * value;
            case CREDIT_MAX_PLUS:
                return 0.15f * value;
            case MISSION_INVESTING_DURATION_PLUS:
                return 0.15f * value;
            default:
                return 0;

        }
    }

    public float getEvoValue(Evolution.TYPE type) {
        // Uses the player's current level of the given type.
        return getEvoValue(type, data.evolution.get(type));
    }

    public void addExp(ExpItem.EXP type, String params) {
        // When evolution.addExp reports a new level, the popup uses screen without a null check.
        // Bars from the reward are added, and every call is logged in expItems.
        ExpValue expValue = getExpValue(type, params);
        if (data.evolution.addExp(expValue.expValue)) {
            screen.showNewExpLevelPopup(getEvoExpLevel(), 1);
        }
        if (expValue.bars > 0) addBars(expValue.bars);
        expItems.add(new ExpItem(type, params, expValue.bars));
    }

    public void addExp(int exp) {
        // Detects a level change by comparing levels before and after, and adds no bars or log
        // entry.
        int level = data.evolution.getEvoExpLevel();
        data.evolution.addExp(exp);
        if (level < data.evolution.getEvoExpLevel()) {
            screen.showNewExpLevelPopup(getEvoExpLevel(), 1);
        }
    }

    public ExpValue getExpValue(ExpItem.EXP type, String value) {
        // Bars are not scaled, but the base experience is multiplied by 1 + EXP_PLUS evo + inside
        // buff and truncated: "20" close at level 2 gives 25 × 1.2 = 30. Types parsed with
        // Integer.valueOf need a numeric string value.
        ExpValue result = new ExpValue();

        switch (type) {
            case every_day:
                result.expValue = 1;
                break;
            case order_close_profit:
                switch (Integer.valueOf(value)) {
                    case 2:
                        result.expValue = 5;
                        break;
                    case 10:
                        result.expValue = 10;
                        result.bars++;
                        break;
                    case 20:
                        result.expValue = 25;
                        result.bars++;
                        break;
                    case 50:
                        result.expValue = 50;
                        result.bars++;
                        break;
                    default:
                        result.expValue = 2;
                        break;
                }
                break;
            case order_close_fail:
                result.expValue = 2;
                break;
            case order_multiple_orders_open:
                int qty = Integer.valueOf(value);
                // Three or more open orders give 10, and two give 5.
                result.expValue = qty > 2 ? 10 : qty > 1 ? 5 : 0;
                break;
            case order_size:
                result.expValue = 25;
                result.bars++;
                break;
            case order_number:
                result.expValue = 500;
                result.bars++;
                break;
            case option_close_fail:
                result.expValue = 1;
                break;
            case option_close_profit:
                result.expValue = 2;
                break;
            case stock_unlocked:
                // Uses the current stock, which buyAddon has already switched: access order 3
                // gives 9 × 250 = 2250.
                result.expValue = (int) Math.pow(data.stocks.get(getCurrentStock()).getAccessOrder(), 2) * 250;
                result.bars++;
                break;
            case product_unlocked:
                // Every product unlock gives one bar, even for a key not listed below, which gives
                // zero experience.
                result.bars++;
                switch (value) {
                    case "wheat":
                        result.expValue = 0;
                        break;
                    case "rapeseed":
                        result.expValue = 100;
                        break;
                    case "corn":
                        result.expValue = 100;
                        break;
                    case "coal":
                        result.expValue = 100;
                        break;
                    case "soybeans":
                        result.expValue = 500;
                        break;
                    case "cotton":
                        result.expValue = 1000;
                        break;
                    case "sugar":
                        result.expValue = 250;
                        break;
                    case "palm oil":
                        result.expValue = 500;
                        break;
                    case "beef":
                        result.expValue = 2500;
                        break;
                    case "milk":
                        result.expValue = 500;
                        break;
                    case "cocoa":
                        result.expValue = 2500;
                        break;
                    case "palladium":
                        result.expValue = 5000;
                        break;
                    case "nickel":
                        result.expValue = 5000;
                        break;
                    case "orange juice":
                        result.expValue = 1500;
                        break;
                    case "oil":
                        result.expValue = 1000;
                        break;
                    case "coffee":
                        result.expValue = 2500;
                        break;
                    case "platinum":
                        result.expValue = 2500;
                        break;
                    case "natural gas":
                        result.expValue = 1500;
                        break;
                    case "lead":
                        result.expValue = 1500;
                        break;
                    case "zinc":
                        result.expValue = 1000;
                        break;
                    case "aluminium":
                        result.expValue = 2500;
                        break;
                    case "copper":
                        result.expValue = 2500;
                        break;
                    case "silver":
                        result.expValue = 5000;
                        break;
                    case "gold":
                        result.expValue = 5000;
                        break;

                }
                break;
            case mission_expired:
                result.expValue = 10;
                break;
            case mission_penalty:
                result.expValue = 25;
                break;
            case mission_success:
                switch (Integer.valueOf(value)) {
                    case 3:
                        result.expValue = 500;
                        break;
                    case 2:
                        result.expValue = 250;
                        break;
                    case 1:
                        result.expValue = 100;
                        break;
                    case 0:
                        result.expValue = 25;
                        break;
                }
                result.bars++;
                break;
            case evo:
                result.expValue = 1;
                result.bars++;
                break;
            case empty_10_bar:
                result.bars = 10;
                break;
            case turns:
                result.bars++;
                switch (Integer.valueOf(value)) {
                    case 100:
                        result.expValue = 25;
                        break;
                    case 500:
                        result.expValue = 50;
                        break;
                    case 1000:
                        result.expValue = 100;
                        break;
                    case 2500:
                        result.expValue = 250;
                        break;
                    case 5000:
                        result.expValue = 500;
                        break;
                    case 10000:
                        result.expValue = 1000;
                        break;
                    case 25000:
                        result.expValue = 2500;
                        break;
                    case 50000:
                        result.expValue = 5000;
                        break;
                    case 100000:
                        result.expValue = 10000;
                        break;
                    case 250000:
                        result.expValue = 15000;
                        break;
                    // Non-milestone days give no bar.
                    default:
                        result.bars = 0;
                        break;
                }

        }

        //баффы
        result.expValue = (int) (result.expValue * (getEvoValue(Evolution.TYPE.EXP_PLUS) + 1 + getInsideValue(Evolution.TYPE.EXP_PLUS)));
        return result;
    }

    public void evoUpgrade(Evolution.TYPE type) {
        // The upgrade is applied before the experience reward, which also grants a bar.
        data.evolution.upgrade(type);
        addExp(ExpItem.EXP.evo, null);

    }

    public boolean hasEvoCoinsFor(Evolution.TYPE type) {
        return data.evolution.isEnoughtFor(type);
    }

    public int getEvoCost(Evolution.TYPE type) {
        return data.evolution.getCost(type);
    }

    public boolean hasNextUpdate(Evolution.TYPE type) {
        // Level 5 is the highest level.
        return data.evolution.get(type) < 5;
    }

    public boolean evoShowTutorial() {
        return data.evolution.isShowTutorial();
    }

    public void debugAddExp() {
        // Adds experience without the level-up popup.
        data.evolution.addExp(100000);
    }

    public void debugAddMoney(long money) {
        // Refreshes investing baselines so the added money is not counted as mission gain.
        doMoneyOperation(new BigDecimal(money));
        recalculateFinances();
    }

    public int getEvoExpLevel() {
        return data.evolution.getEvoExpLevel();
    }

    //Option

    public int getOptionMaxPeriod() {
        // Options last five turns, pay 70% of the open price on a win and lose 100% on a loss.
        return 5;
    }

    public float getOptionPenaltyPercent() {
        return 1;
    }

    public float getOptionProfitPercent() {
        return 0.7f;
    }

    public BigDecimal getOptionProfit(BigDecimal origin) {
        return origin.multiply(new BigDecimal(getOptionProfitPercent()));
    }

    public BigDecimal getOptionPenalty(BigDecimal origin) {
        return origin.multiply(new BigDecimal(getOptionPenaltyPercent())).negate();
    }

    //rate
    public boolean show_rate() {
        // -1 disables the prompt. 0 shows it and restarts the count at 700, and any other value
        // counts down, so the prompt comes once every 701 calls.
        int counter = saveManager.getRateCounter();
        switch (counter) {
            case -1:
                return false;
            case 0:
                set_rate_counter(700);
                return true;
            default:
                set_rate_counter(counter - 1);
                return false;
        }
    }

    private void set_rate_counter(int counter) {
        saveManager.setRateCounter(counter);
    }

    public void rate_disable() {
        set_rate_counter(-1);
    }

    public void removeNews(NewsItem news) {
        // Matches by identity.
        data.news.removeValue(news, true);
    }

    /**
     * Set by newGame and never cleared in this class.
     */
    public boolean newGame = false;
    public boolean isNewGame() {
        return newGame;
    }
}
