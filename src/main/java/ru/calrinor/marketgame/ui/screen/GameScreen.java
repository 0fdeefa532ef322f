/*
 * Runs the game's main screen: a scene2d stage whose root table stacks a banner spacer, a top
 * button panel, a center area and a bottom panel, with one section widget at a time swapped into
 * the center. initialize() creates the sections, buttons and reusable popups, so it must run
 * before any show, showSection or turn call. turn() advances the logic, saves on a timer,
 * refreshes the remembered activeSection, and may jump to missions or finances and raise mission,
 * bonus, rating or offer popups. The show* helpers fill a reused popup with updateData before
 * calling show.
 */
package ru.calrinor.marketgame.ui.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import ru.calrinor.marketgame.Tutorial;
import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.logic.objects.GdxPurchase;
import ru.calrinor.marketgame.logic.objects.events.EventUnlockedProduct;
import ru.calrinor.marketgame.logic.objects.events.MarketEvent;
import ru.calrinor.marketgame.logic.objects.mission.MarketMission;
import ru.calrinor.marketgame.ui.MarketGamesApp;
import ru.calrinor.marketgame.ui.MarketGraph;
import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.section.game.GameGUIButtons;
import ru.calrinor.marketgame.ui.section.game.events.EventsList;
import ru.calrinor.marketgame.ui.section.game.evolution.EvolutionMain;
import ru.calrinor.marketgame.ui.section.game.finances.Finances;
import ru.calrinor.marketgame.ui.section.game.info.BonusPopup;
import ru.calrinor.marketgame.ui.section.game.info.HelpPopup;
import ru.calrinor.marketgame.ui.section.game.info.InfoPopup;
import ru.calrinor.marketgame.ui.section.game.info.MoneyPopup;
import ru.calrinor.marketgame.ui.section.game.info.NewExpLevelPopup;
import ru.calrinor.marketgame.ui.section.game.info.NewMissionPopup;
import ru.calrinor.marketgame.ui.section.game.info.NotEnoughCoinsPopup;
import ru.calrinor.marketgame.ui.section.game.missions.MissionsList;
import ru.calrinor.marketgame.ui.section.game.news.NewsList;
import ru.calrinor.marketgame.ui.section.game.trade.OfferPopup;
import ru.calrinor.marketgame.ui.section.game.trade.OrderList;
import ru.calrinor.marketgame.ui.section.game.trade.ProductList;
import ru.calrinor.marketgame.ui.section.menu.MainMenuPurchases;
import ru.calrinor.marketgame.ui.widget.small.Popup;

public class GameScreen implements Screen {
    public final MarketGamesApp app;
    final UIManager uiManager;
    final Logic logic;
    public Preferences alarmPrefs;
    public final Stage stage;
    public final MarketGraph graph;
    final Table rootTable;
    final Table centerTable;
    public GameGUIButtons buttons;
    public ProductList products;
    public OrderList orders;
    public NewsList newsList;
    public Finances finances;
    EventsList eventsList;
    public MissionsList missionsList;
    EvolutionMain evolution;
    public MainMenuPurchases purchases;
    private MoneyPopup moneyPopup;
    private HelpPopup helpPopup;
    private NewMissionPopup newMissionPopup;
    private NewExpLevelPopup newExpLevelPopup;
    private NotEnoughCoinsPopup notEnoughCoinsPopup;
    public Popup rateFeedback;
    public Popup rateMain;
    public Tutorial tutorialManager;

    public SECTION activeSection;
    private Actor activeActor;
    /**
     * Time of the last autosave in milliseconds; show() resets it and turn() compares against it.
     */
    private long timerForSaving;

    private int turnCounterForADS = 0;
    long adsInterstitialLastTime;

    /**
     * 1000L makes the product a long: 1000 * 60 * 60 * 3 = 10,800,000 ms, three hours.
     */
    public long bonusTime = 1000L * 60 * 60 * 3; //время после которого можно получить бонус
    /**
     * Set by showOfferPopup, so show() shows the active offer at most once per screen instance.
     */
    private boolean offerShowedOnLaunch = false;
    /**
     * MAIN_MENU and GAME_PURCHASES are never stored in activeSection; see showSection.
     */
    public enum SECTION {MAIN_MENU, NEWS_LIST, PRODUCT_LIST, ORDER_LIST, FINANCES, EVENTS, MISSIONS, GAME_PURCHASES, EVOLUTION}

    public GameScreen(MarketGamesApp app, final UIManager uiManager, final Logic logic) {
        this.app = app;
        this.uiManager = uiManager;
        this.logic = logic;
        alarmPrefs = Gdx.app.getPreferences("MyAlarms");
        // The bonus interval is written and flushed to the "MyAlarms" preferences on every
        // construction.
        alarmPrefs.putLong("bonusTime", bonusTime).flush();
        stage = new Stage(new ScreenViewport());
        graph = new MarketGraph(uiManager);
        rootTable = new Table();
        rootTable.setFillParent(true);
        centerTable = new Table();
        stage.addActor(rootTable);
        // Runs after rootTable is on the stage, so the rows it adds are laid out by the stage.
        initialize();
    }
    /**
     * Latches on day 1 and stays set until a bonus popup is shown after day 7, which skips the
     * elapsed-time check once.
     */
    boolean bonusTriggerNewGame = false;
    /**
     * Shows a bonus only after day 7, when more than bonusTime has passed since the stored last
     * bonus time or the new-game latch is set. Example: a bonus two hours ago gives 7,200,000 ms,
     * below 10,800,000, so nothing appears unless the latch is set.
     */
    public void BonusPopupCheckAndShow() {
        if(logic.getDay() == 1)
            bonusTriggerNewGame = true;
        if (logic.getDay() > 7) {
            Date date = new Date();
            Date date2 = app.logic.getBonusLastTime();
            if(date.getTime() - date2.getTime() > bonusTime || bonusTriggerNewGame) {
                // The last-bonus time is stored before showing, so the call from both show() and
                // turn() cannot open a second popup in the same window.
                app.logic.setBonusLastTime(date);
                new BonusPopup(logic, uiManager, stage, this).show(Popup.ANIM.ZOOM);
                bonusTriggerNewGame = false;
            }
        }
    }

    /**
     * stage.clear() also removes open popups; re-adding rootTable keeps the main layout on screen.
     */
    public void clearStage() {
        stage.clear();
        stage.addActor(rootTable);
    }

    /**
     * Builds every section and popup anew. turn() calls it again on day 7, and the fields then
     * point to the new instances.
     */
    public void initialize() {
        tutorialManager = new Tutorial(this, uiManager, logic);
        helpPopup = new HelpPopup(uiManager, stage);
        newsList = new NewsList(uiManager, logic, this);
        finances = new Finances(uiManager, logic, this);
        products = new ProductList(uiManager, logic, this);
        orders = new OrderList(uiManager, logic, this);
        missionsList = new MissionsList(uiManager, logic, this);
        eventsList = new EventsList(uiManager, logic, this);
        purchases = new MainMenuPurchases(uiManager, logic, app, this);
        evolution = new EvolutionMain(uiManager, logic, this);
        buttons = new GameGUIButtons(uiManager, logic, this);
        // Clearing first keeps a repeated call from stacking a second set of rows.
        rootTable.clearChildren();
        // Empty cell that only reserves the banner height above the top panel.
        rootTable.add().height(uiManager.bannerHeight).width(uiManager.screenWidth - uiManager.pad * 2).row();
        rootTable.add(buttons.getTopPanel()).fill().expandX().pad(uiManager.pad).width(uiManager.screenWidth - uiManager.pad * 2).row();
        rootTable.add(centerTable).padLeft(uiManager.pad).padRight(uiManager.pad).fill().expand().width(uiManager.screenWidth - uiManager.pad * 2).row();
        rootTable.add(buttons.getBottomPanel()).fill().expandX().pad(uiManager.pad).width(uiManager.screenWidth - uiManager.pad * 2).row();
        adsInterstitialLastTime = System.currentTimeMillis();

        moneyPopup = new MoneyPopup(uiManager, stage, logic);
        newMissionPopup = new NewMissionPopup(uiManager, stage, logic);
        newExpLevelPopup = new NewExpLevelPopup(uiManager, stage);
        notEnoughCoinsPopup = new NotEnoughCoinsPopup(uiManager, stage);

        // Rating prompt with five star images; stars 1–3 lead to the feedback popup, stars 4–5 to
        // the rating link.
        rateMain = new Popup("", uiManager.getPopupStyle(), uiManager, stage, uiManager.fill.RED_LIGHT);
        rateMain.setCloseOnClick(true, true, true);

        Image star1 = new Image(uiManager.skin.getDrawable("star"));
        Image star2 = new Image(uiManager.skin.getDrawable("star"));
        Image star3 = new Image(uiManager.skin.getDrawable("star"));
        Image star4 = new Image(uiManager.skin.getDrawable("star"));
        Image star5 = new Image(uiManager.skin.getDrawable("star"));

        Table starTable = new Table();

        // Each star is 15% of starTable's width, so five stars take 75% plus padMin padding.
        starTable.add(star1).size(Value.percentWidth(0.15f, starTable)).pad(uiManager.padMin);
        starTable.add(star2).size(Value.percentWidth(0.15f, starTable)).pad(uiManager.padMin);
        starTable.add(star3).size(Value.percentWidth(0.15f, starTable)).pad(uiManager.padMin);
        starTable.add(star4).size(Value.percentWidth(0.15f, starTable)).pad(uiManager.padMin);
        starTable.add(star5).size(Value.percentWidth(0.15f, starTable)).pad(uiManager.padMin);

        rateMain.getContentTable().add(uiManager.labelManager.getWrappedCenteredLabel(uiManager.localeManager.get("rateMain"), "bold-medium-font")).width(uiManager.screenWidth * 4/5).row();
        rateMain.getContentTable().add(starTable).fill().expandX();

        ClickListener rateListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Rating is disabled in the logic before the link opens, so show_rate() can stop
                // offering the prompt.
                logic.rate_disable();
                Gdx.net.openURI(app.resolver.linkRateGame());
                app.resolver.logEvent("Rate","rate");
            }
        };

        ClickListener feedbackListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Reads the rateFeedback field at click time; it is assigned further down in
                // initialize, so it exists before any click can happen.
                rateFeedback.show(Popup.ANIM.ZOOM);
                app.resolver.logEvent("Rate","feedback");
            }
        };

        star1.addListener(feedbackListener);
        star2.addListener(feedbackListener);
        star3.addListener(feedbackListener);
        star4.addListener(rateListener);
        star5.addListener(rateListener);

        // result receives the value given to addButton: "yes" opens the mail client and logs it,
        // and both buttons then hide the popup.
        rateFeedback = new Popup("", uiManager.getPopupStyle(), uiManager, stage, uiManager.fill.RED_LIGHT) {

            @Override
            protected void result(Object value) {
                if (value == "yes") {
                    Gdx.net.openURI("mailto:feedback@mail.example");
                    GameScreen.this.app.resolver.logEvent("Rate", "mailto");
                }

                hide(Popup.ANIM.ZOOM);
            }
        };
        rateFeedback.setCloseOnClick(true, true, true);
        rateFeedback.getContentTable().add(uiManager.labelManager.getWrappedCenteredLabel(uiManager.localeManager.get("rateFeedback"), "bold-medium-font")).width(uiManager.screenWidth * 4/5).row();
        rateFeedback.addButton(uiManager.localeManager.get("rateFeedbackNo"), uiManager.fill.BLUE_LIGHT, "no");
        rateFeedback.addButton(uiManager.localeManager.get("rateFeedbackYes"), uiManager.fill.BLUE_LIGHT, "yes");
    }

    /**
     * A null amount uses the no-argument updateData; otherwise the amount is shown.
     */
    public void showMoneyPopup(BigDecimal proceeds) {
        if (proceeds != null)
            moneyPopup.updateData(proceeds);
        else
            moneyPopup.updateData();
        moneyPopup.show(Popup.ANIM.ZOOM);
    }
    public void showNotifPopup(BigDecimal proceeds, int bars, int coins) {
        // When proceeds is null, bars and coins are ignored.
        if (proceeds != null)
            moneyPopup.updateData(proceeds, bars, coins);
        else
            moneyPopup.updateData();
        moneyPopup.show(Popup.ANIM.ZOOM);
    }

    public void showNewMissionPopup(MarketMission mission) {
        newMissionPopup.updateData(mission);
        newMissionPopup.show(Popup.ANIM.ZOOM);
    }

    public void tutorial() {
        tutorialManager.run();
    }
    public void tutorial(int num) {
        tutorialManager.run(num);
    }

    public void showHelpPopup(String text) {
        helpPopup.updateData(text);
        helpPopup.show(Popup.ANIM.ZOOM);
    }

    public void showNewExpLevelPopup(int newLevel, int prizeCoins) {
        newExpLevelPopup.updateData(newLevel, prizeCoins);
        newExpLevelPopup.show(Popup.ANIM.ZOOM);
    }

    public void showNotEnoughCoinsPopup() {
        notEnoughCoinsPopup.show(Popup.ANIM.ZOOM);
    }

    /**
     * Only EventUnlockedProduct entries produce popups, each in its own new InfoPopup. The text
     * uses the product's locale key, and for events not yet bought it also uses the key product +
     * "UnlockCondition", so product X looks up "XUnlockCondition".
     */
    public void showEvents() {
        for (MarketEvent event : logic.eventsToShow) {
            if (event instanceof EventUnlockedProduct) {
                String product = event.getInfo();

                String day = event.getDay() + " "
                        + uiManager.localeManager.get("day");
                String text = uiManager.localeManager.get("productUnlocked", uiManager.localeManager.get(product));
                if(!((EventUnlockedProduct) event).isBought)
                    text = text + "\n" +
                            uiManager.localeManager.get("productUnlockedCondition", uiManager.localeManager.get(product + "UnlockCondition"));
                InfoPopup eventUnlockedProductPopup = new InfoPopup(uiManager, stage);
                eventUnlockedProductPopup.updateData(day, text);
                eventUnlockedProductPopup.addImage(uiManager.getProductIcon(product));
                eventUnlockedProductPopup.show(Popup.ANIM.ZOOM);
            }
        }
        // The whole list is cleared, including events of other types, so each event is shown once.
        logic.eventsToShow.clear();
    }

    public void showSection() {
        showSection(activeSection);
    }
    /**
     * Remembers the section unless it is the menu or the purchase view, so update() and
     * showSection() return to the last in-game section. Each branch refreshes the widget before
     * placing it.
     */
    public void showSection(SECTION section) {

        if(section != SECTION.MAIN_MENU && section != SECTION.GAME_PURCHASES)
            activeSection = section;

        switch (section) {

            case MAIN_MENU:
                app.showMenuScreen();
                break;

            case FINANCES:
                finances.updateData();
                animateSection(finances);
                break;

            case NEWS_LIST:
                newsList.updateData();
                animateSection(newsList);
                break;

            case PRODUCT_LIST:
                products.updateData();
                animateSection(products);
                break;

            case ORDER_LIST:
                orders.updateData();
                animateSection(orders);
                break;

            case EVENTS:
                eventsList.updateData();
                animateSection(eventsList);
                break;

            case MISSIONS:
                missionsList.updateData();
                animateSection(missionsList);
                break;

            case GAME_PURCHASES:
                purchases.showPurchases();
                break;

            case EVOLUTION:
                evolution.updateData();
                // The evolution section starts its intro animation before it is placed in the
                // center.
                evolution.animateIN();
                animateSection(evolution);
                break;
        }
        // The purchase view has no matching bottom button to highlight.
        if(section != SECTION.GAME_PURCHASES) {
            buttons.checkSectionButton(section);
        }

        // Before day 7 the tutorial runs after every section change.
        if(logic.getDay() < 7) tutorialManager.run();
    }

    /**
     * Lists each purchase as an optional "C " when consumed, an optional "P " when purchased, then
     * the id and purchase date; a consumed, purchased item with id "coins" reads "C P coins".
     * Scrolling is vertical only. This view is not stored in activeSection, so the next update()
     * replaces it.
     */
    public void showMadePurchases() {
        ArrayList<GdxPurchase> purchases = logic.getPurchases();
        Table t = new Table();
        Table t2 = new Table();
        ScrollPane scr = uiManager.getScrollPane(t2);
        scr.setFadeScrollBars(false);
        scr.setScrollingDisabled(true, false);
        t.add(scr).fill().expand().row();

        t2.add(uiManager.labelManager.getLabel("Purchases: ", "bold-small-font")).padBottom(uiManager.pad).row();
        for (GdxPurchase val: purchases) {
            t2.add(uiManager.labelManager.getLabel((val.isConsumed() ? "C ":"") + (val.isPurchased() ? "P ":"") + val.getId(), "small-font")).row();
            t2.add(uiManager.labelManager.getLabel(new Date(val.getPurchaseTime()).toString(), "small-font")).padBottom(uiManager.pad).row();
        }
        animateSection(t);
    }

    public void showOfferPopup() {
        // Marks the offer as shown so show() does not repeat it.
        offerShowedOnLaunch = true;
        new OfferPopup(this, uiManager, stage, app).show(Popup.ANIM.ZOOM);
    }

    /**
     * Order matters: the logic advances first, then the save, tutorial and refresh, then the
     * redirects and popups that read the new state.
     */
    public void turn() {
        // With the turn button disabled the day does not advance, but the rest of the method still
        // runs.
        if(!buttons.turn.isDisabled())
            logic.getTurn();

        // On day 7 the whole UI is rebuilt, dropping any open popups; this repeats on every call
        // while the day stays 7.
        if(logic.getDay() == 7) {
            stage.clear();
            stage.addActor(rootTable);
            initialize();
        }

        // 120 * 1000 = 120,000 ms, so the game is saved at most once every two minutes of turns.
        if (System.currentTimeMillis() - timerForSaving > 120*1000) {
            timerForSaving = System.currentTimeMillis();
            logic.saveGame();
        }
        tutorialManager.update();
        update();

        // Missions waiting to close take priority over negative money; only one redirect and
        // tutorial hint happen per turn.
        if (logic.hasMissionsToClose()) {
            showSection(SECTION.MISSIONS);
            tutorialManager.showTutorialPopup("hasMissionToClose");
        } else if (logic.getAvailableMoney().doubleValue() < 0) {
            showSection(SECTION.FINANCES);
            tutorialManager.showTutorialPopup("noMoneyForTurn");
        }

        // Only the first mission whose getDay() is 0 gets a popup in a turn.
        for (MarketMission mission: logic.getMissions()) {
            if (mission.getDay() == 0) {
                showNewMissionPopup(mission);
                break;
            }
        }

        BonusPopupCheckAndShow();

        if(logic.show_rate())
            rateMain.show(Popup.ANIM.ZOOM);

        // Day 50 always shows the offer, whether or not it was already shown at launch.
        if(logic.getDay() == 50) {
            showOfferPopup();
        }

    }

    /**
     * Refreshes button data and redraws the remembered section with current logic data.
     */
    public void update() {
        buttons.updateButtonsData();
        showSection(activeSection);
    }

    /**
     * Replaces the center content only when the actor changes; the same actor stays in place and
     * relies on the updateData call just before it.
     */
    private void animateSection(Actor actor) {
        if (activeActor != actor) {
            centerTable.clear();
            centerTable.add(actor).fill().expand();
            activeActor = actor;
            // Laying out now gives the new child its size before the next draw.
            centerTable.layout();
        }
    }

    public void showOrder(String product) {
        orders.showOrderPopup(logic.getOrderByProduct(product));
    }

    public void showMission(MarketMission mission) {
        // Opens the mission popup held by the missions list.
        missionsList.popupMission.showPopupMission(mission) ;
    }
    public void showProduct(String product) {
        products.shopProductInfoPopup(product) ;
    }

    @Override
    public void show() {
        // Input goes to this stage each time the screen becomes active.
        Gdx.input.setInputProcessor(stage);

        // The root table is laid out before the button panels start their animation.
        rootTable.layout();
        buttons.animateIN();

        timerForSaving = System.currentTimeMillis();

        // Entering the screen always opens finances, whatever section was active before.
        showSection(SECTION.FINANCES);

        BonusPopupCheckAndShow();
        // Shows an active offer once per screen instance, unless showOfferPopup has already run.
        if(logic.isOfferActive() && !offerShowedOnLaunch)
            showOfferPopup();
    }

    @Override
    public void render(float delta) {
        // Clears to the BACK_DARK fill color at full opacity before the stage draws.
        Gdx.gl.glClearColor(uiManager.fill.BACK_DARK.r, uiManager.fill.BACK_DARK.g, uiManager.fill.BACK_DARK.b, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(delta);
        stage.draw();
    }

    /**
     * The lifecycle hooks do nothing; resize does not update the viewport.
     */
    @Override public void resize(int width, int height) {}
    @Override public void pause() {}
    @Override public void resume() {}
    @Override public void hide() {}

    @Override
    public void dispose() {
        // Releases the graph and the stage, together with the actors the stage holds.
        graph.dispose();
        stage.dispose();
    }
}
