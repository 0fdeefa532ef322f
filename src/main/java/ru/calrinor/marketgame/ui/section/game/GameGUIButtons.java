/*
 * Builds the in-game HUD as a top panel and a bottom panel of IconButtons. The top panel holds
 * home, a finances button whose content is replaced by money, experience, bar and coin readouts,
 * and purchases. The bottom panel holds six equal-width section buttons ending with turn. Clicks
 * ask GameScreen to show a section, while turn advances the game and may open a tutorial popup.
 * updateButtonsData copies values from Logic into the labels and sets each button's highlight
 * level. checkSectionButton marks the active section, and the animate methods run scene2d actions.
 * In right-to-left layouts both panels are built in mirrored order.
 */
package ru.calrinor.marketgame.ui.section.game;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.logic.objects.NewsItem;
import ru.calrinor.marketgame.logic.objects.ProductOrder;
import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.screen.GameScreen;
import ru.calrinor.marketgame.ui.widget.small.IconButton;
import ru.calrinor.marketgame.ui.widget.small.MoneyLabel;

public class GameGUIButtons {

    private UIManager ui;
    private Logic logic;
    private GameScreen screen;

    private Label evoLevelLabel;
    private ProgressBar expProgressBar;
    private Label barsLabel;
    private Label coinsLabel;

    /**
     * Every created IconButton in creation order (home, evolution, news, finances, products,
     * orders, missions, purchases, turn); used to uncheck all of them and to stagger the entry
     * animation.
     */
    private Array<IconButton> buttons;
    public final IconButton home;
    public final IconButton evolution;
    public final IconButton news;
    public final IconButton finances;
    public final IconButton products;
    public final IconButton orders;
    public final IconButton missions;
    public final IconButton purchases;
    private final Label dayLabel;
    public final IconButton turn;

    final Table topPanel;
    final Table bottomPanel;
    private final MoneyLabel funds;
    private final MoneyLabel pay;

    public GameGUIButtons(final UIManager ui, final Logic logic, final GameScreen screen){
        this.ui = ui;
        this.logic = logic;
        this.screen = screen;

        //evo
        evoLevelLabel = ui.getLabel("","small-font", ui.fill.WHITE);
        expProgressBar = ui.getProgressBar(ui.fill.BACK_DARK, ui.fill.EVO, 0);
        Table expTable = new Table();
        // Right-to-left puts the bar before the level label, with padding on the side facing the
        // label.
        if(this.ui.isRTL()) {
            expTable.add(expProgressBar).fillX().expandX().padRight(ui.pad);
            expTable.add(evoLevelLabel);
        } else {
            expTable.add(evoLevelLabel);
            expTable.add(expProgressBar).fillX().expandX().padLeft(ui.pad);
        }
        //bars
        //coins
        barsLabel = ui.getLabel("","bold-small-font", ui.fill.WHITE);
        coinsLabel = ui.getLabel("","bold-small-font", ui.fill.WHITE);
        Table bars_coins = new Table();
        // Expanding empty cells before, between and after the two icon-and-label pairs spread them
        // evenly across the width.
        bars_coins.add().fill().expandX();
        bars_coins.add(new Image(this.ui.skin.getDrawable("gold-ingot"))).size(this.ui.headHeight * 2f / 3f).padRight(this.ui.pad);
        bars_coins.add(barsLabel);
        bars_coins.add().fill().expandX();
        bars_coins.add(new Image(this.ui.skin.getDrawable("coin"))).size(this.ui.headHeight * 2f / 3f).padRight(this.ui.pad);
        bars_coins.add(coinsLabel);
        bars_coins.add().fill().expandX();
        //buttons
        buttons = new Array<IconButton>();
        home = ui.buttonManager.getIconButton("home");
        home.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The game is saved before leaving for the main menu.
                logic.saveGame();
                screen.showSection(GameScreen.SECTION.MAIN_MENU);
            }
        });
        buttons.add(home);

        evolution = ui.buttonManager.getIconButton("office");
        evolution.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.showSection(GameScreen.SECTION.EVOLUTION);
            }
        });
        buttons.add(evolution);

        news = ui.buttonManager.getIconButton("news");
        news.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.showSection(GameScreen.SECTION.NEWS_LIST);
                // During the first days (day below 8) opening the section stops the pulse started
                // by animateButton and restores normal scale.
                if (logic.getDay() < 8){
                    GameGUIButtons.this.news.setScale(1);
                    GameGUIButtons.this.news.clearActions();
                }
            }
        });
        buttons.add(news);
        finances = ui.buttonManager.getIconButton("finances");
        // The button's own children are removed so that moneyPanel, added further down, becomes
        // its only content.
        finances.clearChildren();
        finances.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.showSection(GameScreen.SECTION.FINANCES);
            }
        });
        buttons.add(finances);
        products = ui.buttonManager.getIconButton("trade");
        products.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.showSection(GameScreen.SECTION.PRODUCT_LIST);
                if (logic.getDay() < 8){
                    GameGUIButtons.this.products.setScale(1);
                    GameGUIButtons.this.products.clearActions();
                }
            }
        });
        buttons.add(products);
        orders = ui.buttonManager.getIconButton("orders");
        orders.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.showSection(GameScreen.SECTION.ORDER_LIST);
                if (logic.getDay() < 8){
                    GameGUIButtons.this.orders.setScale(1);
                    GameGUIButtons.this.orders.clearActions();
                }
            }
        });
        buttons.add(orders);
        missions = ui.buttonManager.getIconButton("missions");
        missions.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.showSection(GameScreen.SECTION.MISSIONS);
            }
        });
        buttons.add(missions);

        purchases = ui.buttonManager.getIconButton("money-bag");
        purchases.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.showSection(GameScreen.SECTION.GAME_PURCHASES);
                screen.app.resolver.logEvent("MyPurchases","GamePurchases");
                // The purchases button is set back to unchecked right after its section is
                // requested.
                GameGUIButtons.this.purchases.setChecked(false);
            }
        });
        buttons.add(purchases);

        dayLabel = ui.labelManager.getLabel("", "small-font");
        turn = ui.buttonManager.getIconButton("turn");
        turn.setForTurn();
        turn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The pulse is stopped here only while the day is below 7, one day earlier than
                // the threshold used by the section buttons.
                if (logic.getDay() < 7){
                    GameGUIButtons.this.turn.setScale(1);
                    GameGUIButtons.this.turn.clearActions();
                }
                // The checks below run on the state after the turn; missions waiting to be closed
                // take priority over a negative balance, so at most one popup is shown.
                screen.turn();
                if (logic.hasMissionsToClose()) {
                    screen.tutorialManager.showTutorialPopup("hasMissionToClose");
                } else if (logic.getAvailableMoney().doubleValue() < 0) {
                    screen.tutorialManager.showTutorialPopup("noMoneyForTurn");
                }
            }
        });

        // Puts the day number on a new row under the turn icon.
        turn.row();
        turn.add(dayLabel);
        buttons.add(turn);
        Table moneyPanel = new Table();
        topPanel = new Table();
        bottomPanel = new Table();
        //money
        funds = ui.labelManager.getMoneyLabel(null,"bold-small-font").setColored();
        // Money labels start with no value; pay also shows a plus sign, so positive income reads
        // as "+".
        pay = ui.labelManager.getMoneyLabel(null,"small-font").setColored().setShowPlus();

        // moneyPanel is four columns wide: the experience row spans all four, the middle row is
        // spacer, funds, pay, spacer, and the last row spans the bar and coin readouts.
        moneyPanel.add(expTable).fillX().expandX().colspan(4).row();
        moneyPanel.add().fill().expandX();
        moneyPanel.add(funds);
        moneyPanel.add(pay).padLeft(this.ui.pad);
        moneyPanel.add().fill().expandX().row();
        moneyPanel.add(bars_coins).padTop(this.ui.pad / 2f).fillX().expandX().colspan(4);

        finances.add(moneyPanel).fill().expand().padLeft(this.ui.pad).padRight(this.ui.pad);
        // Six buttons and seven pads share the screen width, e.g. (1080 - 20*7) / 6 ≈ 156.7 pixels
        // per button on a 1080-wide screen with a pad of 20.
        float buttonsWidth = (this.ui.screenWidth - this.ui.pad * 7) / 6f;
        // Right-to-left mirrors both panels and moves the padding to the left side of each bottom
        // button.
        if (this.ui.isRTL()) {
            topPanel.add(purchases).size(this.ui.panelHeight);
            topPanel.add(finances).fill().expand().height(this.ui.panelHeight).padLeft(this.ui.pad).padRight(this.ui.pad);
            topPanel.add(home).size(this.ui.panelHeight);
            bottomPanel.add(turn).size(buttonsWidth);
            bottomPanel.add(evolution).size(buttonsWidth).padLeft(this.ui.pad);
            bottomPanel.add(missions).size(buttonsWidth).padLeft(this.ui.pad);
            bottomPanel.add(orders).size(buttonsWidth).padLeft(this.ui.pad);
            bottomPanel.add(products).size(buttonsWidth).padLeft(this.ui.pad);
            bottomPanel.add(news).size(buttonsWidth).padLeft(this.ui.pad);
        } else {
            topPanel.add(home).size(this.ui.panelHeight);
            topPanel.add(finances).fill().expand().height(this.ui.panelHeight).padLeft(this.ui.pad).padRight(this.ui.pad);
            topPanel.add(purchases).size(this.ui.panelHeight);
            bottomPanel.add(news).size(buttonsWidth).padRight(this.ui.pad);
            bottomPanel.add(products).size(buttonsWidth).padRight(this.ui.pad);
            bottomPanel.add(orders).size(buttonsWidth).padRight(this.ui.pad);
            bottomPanel.add(missions).size(buttonsWidth).padRight(this.ui.pad);
            bottomPanel.add(evolution).size(buttonsWidth).padRight(this.ui.pad);
            bottomPanel.add(turn).size(buttonsWidth);
        }
    }

    public Table getTopPanel() {
        return topPanel;
    }

    public Table getBottomPanel() {
        return bottomPanel;
    }

    /**
     * Unchecks all nine buttons, then checks the one matching the section; sections with no case,
     * such as MAIN_MENU, leave everything unchecked.
     */
    public void checkSectionButton(GameScreen.SECTION section) {
        for (IconButton b : buttons) {
            b.setChecked(false);
        }

        switch (section) {
            case PRODUCT_LIST:
                products.setChecked(true);
                break;
            case NEWS_LIST:
                news.setChecked(true);
                break;
            case ORDER_LIST:
                orders.setChecked(true);
                break;
            case FINANCES:
                finances.setChecked(true);
                break;
            case EVOLUTION:
                evolution.setChecked(true);
                break;
            case MISSIONS:
                missions.setChecked(true);
                break;
            case GAME_PURCHASES:
                purchases.setChecked(true);
                break;
            default:
        }
    }

    /**
     * Pulls the current values from Logic each time it is called; nothing is cached, so it must be
     * called again after any change in game state.
     */
    public void updateButtonsData(){
        funds.updateValue(logic.getAvailableMoney());
        // Shows the net change per turn, e.g. bonuses of 50 and pay of 200 give -150.
        pay.updateValue(logic.getPurchasedBonuses().subtract(logic.getPayPerTurn()));
        dayLabel.setText(Integer.toString(logic.getDay()));
        evoLevelLabel.setText(ui.localeManager.get("evoLevel", logic.getEvoExpLevel()));
        // The bar animates from its previous value to the new percentage over one second.
        expProgressBar.setAnimateDuration(1f);
        expProgressBar.setValue(logic.getExpPercent());
        barsLabel.setText(Integer.toString(logic.getBars()));
        coinsLabel.setText(Integer.toString(logic.getCoins()));

        // Takes the highest news color among only the items flagged as the latest news, starting
        // from 0. Strength above 0.6 gives highlight 2, above 0.3 gives 1, and anything else gives
        // -1.
        float maxNewsColor = 0f;
        for (NewsItem news:logic.getNews()){
            if (news.isLastNews()){
                float newsColor = logic.getNewsColor(news);
                if (maxNewsColor < newsColor){
                    maxNewsColor = newsColor;
                }
            }
        }
        float newsStrength = logic.getNewsStrengthPercent(maxNewsColor);
        if (newsStrength > 0.6f){
            news.highlight(2);
        } else if (newsStrength > 0.3f){
            news.highlight(1);
        } else {
            news.highlight(-1);
        }

        // Any order whose profitChanded() returns -1 sets highlight 2 and ends the loop; if none
        // does, the last pass leaves highlight 0. An empty order list gives -1.
        if (logic.getOrders().size !=0){
            for (ProductOrder order: logic.getOrders()){
                if (order.profitChanded() == -1){
                    orders.highlight(2);
                    break;
                } else {
                    orders.highlight(0);
                }
            }
        } else {
            orders.highlight(-1);
        }
        // Missions to close give highlight 2; otherwise open missions or an active offer give 0,
        // and with neither the highlight is -1.
        if (logic.hasMissionsToClose()){
            missions.highlight(2);
        } else {
            if (logic.hasMissions(0) || logic.isOfferActive()){
                missions.highlight(0);
            } else {
                missions.highlight(-1);
            }
        }

        // Turn is disabled under the same two conditions that the turn listener checks for its
        // tutorial popups: missions to close or negative available money.
        if(logic.hasMissionsToClose()){
            turn.highlight(2);
            turn.setDisabled(true);
        } else {
            if (logic.getAvailableMoney().doubleValue() < 0) {
                turn.highlight(2);
                turn.setDisabled(true);
            } else {
                turn.highlight(-1);
                turn.setDisabled(false);
            }
        }
    }

    /**
     * Refreshes the data first, then starts the buttons 0.1 s apart with 0.5 s each, so the ninth
     * button starts at 0.8 s and finishes at 1.3 s.
     */
    public void animateIN(){
        updateButtonsData();
        float delay = 0f;
        for (IconButton button:buttons){
            button.animateIN(delay,0.5f);
            delay+=0.1f;
        }
    }

    public void animateProducts() {
        animateButton(products);
    }

    public void animateOrders() {
        animateButton(orders);
    }

    public void animateTurn() {
        animateButton(turn);
    }

    public void animateNews() {
        animateButton(news);
    }

    /**
     * Resets scale and clears actions so that repeated calls do not stack pulses. Origin and
     * transform must be set for the scale to render around the button's center. The endless loop
     * shrinks the scale by 0.3 over one second and grows it back, so the scale swings between 1
     * and 0.7 every two seconds.
     */
    private void animateButton(IconButton button) {
        button.setScale(1);
        button.clearActions();
        button.setOrigin(Align.center);
        button.setTransform(true);
        button.addAction(Actions.forever(Actions.sequence(
                Actions.scaleBy(-0.3f, -0.3f, 1, Interpolation.fade),
                Actions.scaleBy(0.3f, 0.3f, 1, Interpolation.fade)
        )));
    }
}
