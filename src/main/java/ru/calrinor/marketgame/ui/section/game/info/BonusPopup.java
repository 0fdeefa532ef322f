/*
 * Shows a daily bonus as three animated cases: the first tap on any case draws one random reward,
 * reveals it under the cases, and adds a take button, a close cross and a rewarded-video button. A
 * draw gives one of the bucks, bars, exp or coin counters a positive value and leaves the rest at
 * 0, and the boolean suitcase flag keeps a second tap from drawing again. Each rewarded ad raises
 * step by two through onReward. When closeAction runs, putBonus turns step 1, 3 or 5 into a
 * multiplier of 1, 2 or 4 and credits the counters to Logic.
 */
package ru.calrinor.marketgame.ui.section.game.info;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import java.math.BigDecimal;
import java.util.Random;

import ru.calrinor.marketgame.ads.BonusAdsReq;
import ru.calrinor.marketgame.ads.RewardedAdCallback;
import ru.calrinor.marketgame.ads.RewardedAdRequest;
import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.screen.GameScreen;
import ru.calrinor.marketgame.ui.widget.small.Popup;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class BonusPopup extends Popup implements RewardedAdCallback {

    String firstText;
    ImageTextButton putButtonX2;
    Label restriction;
    /**
     * Set by the first case tap; every case handler checks it, so getRandomBonus runs at most once
     * for each popup.
     */
    boolean suitcase = false;
    /**
     * After a draw only one of bucks, bars, coin and exp is above 0. That lets putBonus add all
     * four blindly and lets multiplicationBonus find the drawn one by testing for > 0.
     */
    private int intBonus = 0, bucks = 0, bars = 0, coin = 0, exp = 0;
    /**
     * Reward state: 1 before any ad, 3 after one rewarded ad, 5 after two. putBonus maps these to
     * multipliers 1, 2 and 4.
     */
    int step = 1;
    final UIManager uiManager;
    Logic logic;
    GameScreen gameScreen;
    TextureRegionDrawable textureRegionBar;
    TextureRegionDrawable textureRegionCoin;
    private Table container;
    private Label textLabel;
    private Label infoLabel;
    Button resource;
    Table table;
    Button suitcase1;
    Button suitcase2;
    Button suitcase3;
    Table caseTable;
    Table bottomTable;

    public BonusPopup(Logic logic, final UIManager uiManager, Stage stage, GameScreen gameScreen) {
        super("", uiManager.getPopupStyle(), uiManager, stage, uiManager.fill.GREEN_LIGHT);
        this.uiManager = uiManager;
        this.logic = logic;
        this.gameScreen = gameScreen;
        // These flags are replaced with (false, true, true) as soon as a case is opened.
        setCloseOnClick(false, false, true);

        textureRegionBar = (TextureRegionDrawable) uiManager.skin.getDrawable("gold-ingot");
        textureRegionCoin = (TextureRegionDrawable) uiManager.skin.getDrawable("coin");
        getTitleLabel().setText(uiManager.localeManager.get("dailyBonusTitle"));
        addHelp(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                HelpPopup helpPopup = new HelpPopup(uiManager, stage);
                helpPopup.show(Popup.ANIM.ZOOM);
                helpPopup.updateData(uiManager.localeManager.get("dailyBonusHelpTitle"), uiManager.localeManager.get("dailyBonusHelpText"));
                super.clicked(event, x, y);
            }
        });

        container = new Table();
        textLabel = uiManager.labelManager.getWrappedCenteredLabel("", "bold-medium-font");
        textLabel.setColor(Color.WHITE);
        textLabel.setWrap(true);
        infoLabel = uiManager.labelManager.getWrappedCenteredLabel(uiManager.localeManager.get("dailyBonusTip"), "bold-medium-font");
        infoLabel.setColor(Color.WHITE);
        infoLabel.setWrap(true);
        ImageButton.ImageButtonStyle buttonStyle1 = new ImageButton.ImageButtonStyle();
        resource = new Button(buttonStyle1);

        // The content area is 4/5 of the screen width wide and screenWidth*4/3.8 tall, so a 1000
        // px wide screen gives about 800 x 1053.
        getContentTable().add(container).width((uiManager.screenWidth * 4f) / 5f).height((uiManager.screenWidth * 4f) / 3.8f).row();
        table = new Table();
        TextureRegionDrawable caseDrawable = (TextureRegionDrawable) uiManager.skin.getDrawable("case_close");
        ImageButton.ImageButtonStyle buttonStyle = new ImageButton.ImageButtonStyle();
        buttonStyle.up = caseDrawable;
        // All three buttons start from the same closed-case drawable; the handlers later swap only
        // suitcase2's up drawable.
        suitcase1 = new Button(caseDrawable);
        ImageButton.ImageButtonStyle buttonStyle2 = new ImageButton.ImageButtonStyle();
        buttonStyle2.up = caseDrawable;
        suitcase2 = new Button(caseDrawable);
        ImageButton.ImageButtonStyle buttonStyle3 = new ImageButton.ImageButtonStyle();
        buttonStyle3.up = caseDrawable;
        suitcase3 = new Button(caseDrawable);
        addCaseListners();
        // Groups ignore rotation and scale unless transform is on, so without this the wobble and
        // grow actions would not show.
        suitcase1.setTransform(true);
        suitcase2.setTransform(true);
        suitcase3.setTransform(true);
        suitcase1.setSize(uiManager.headHeight * 2f, uiManager.headHeight * 2f);
        suitcase2.setSize(uiManager.headHeight * 2f, uiManager.headHeight * 2f);
        suitcase3.setSize(uiManager.headHeight * 2f, uiManager.headHeight * 2f);

        addCaseActions();


        caseTable = new Table();
        caseTable.add(suitcase1).size(uiManager.headHeight * 2f).pad(20);
        caseTable.add(suitcase2).size(uiManager.headHeight * 2f).pad(20);
        caseTable.add(suitcase3).size(uiManager.headHeight * 2f).pad(20);
        caseTable.row();
        // The tip spans all three case columns; setTextLabel removes it once a reward is shown.
        caseTable.add(infoLabel).colspan(3).fill().expandX();

        // The padding equals the case height, headHeight * 2, which setSize applied above.
        table.add(caseTable).pad(suitcase1.getHeight());
        table.row();
        bottomTable = new Table();
        bottomTable.add(textLabel);
        table.add(bottomTable).size(uiManager.headHeight * 2f);
        table.row();

        container.row();
        container.add(table).expand();
        container.row();
        // The cross stays hidden and inert until addPutButton shows it and gives it a hide
        // listener, so it cannot close the popup before a case is opened.
        cross.setVisible(false);
        cross.clearListeners();

    }


    /**
     * The level index is the access order of the current stock. nextInt(10) picks the branch: 0-2
     * money, 3-5 bars and 6-8 exp (30% each), and 9 a coin (10%). Each branch fills its counter,
     * arranges bottomTable and returns the text to show.
     */
    private String getRandomBonus() {
        int playerLevel = logic.getStock(logic.getCurrentStock()).getAccessOrder();
        String bonus = "";

        int which = new Random().nextInt(10);

        switch (which) {
            case 0:
                bonus = ifMoney(bonus, playerLevel);
                break;
            case 1:
                bonus = ifMoney(bonus, playerLevel);
                break;
            case 2:
                bonus = ifMoney(bonus, playerLevel);
                break;
            case 3:
                bonus = ifBars(bonus);
                break;
            case 4:
                bonus = ifBars(bonus);
                break;
            case 5:
                bonus = ifBars(bonus);
                break;
            case 6:
                bonus = ifExp(bonus, playerLevel);
                break;
            case 7:
                bonus = ifExp(bonus, playerLevel);
                break;
            case 8:
                bonus = ifExp(bonus, playerLevel);
                break;
            case 9:
                bonus = ifCoin(bonus);
                break;
        }

        return bonus;
    }

    /**
     * MathUtils.random(int, int) includes both ends, so level 3 gives 5000 to 10000, shown for
     * example as "+$7342". Any level outside 0-5 gives 50 to 100.
     */
    private String ifMoney(String bonus, int playerLevel) {
        int bonusSum;
        switch (playerLevel) {
            case 0:
                bonusSum = MathUtils.random(500, 1500);
                break;
            case 1:
                bonusSum = MathUtils.random(1500, 2500);
                break;
            case 2:
                bonusSum = MathUtils.random(2500, 5000);
                break;
            case 3:
                bonusSum = MathUtils.random(5000, 10000);
                break;
            case 4:
                bonusSum = MathUtils.random(10000, 25000);
                break;
            case 5:
                bonusSum = MathUtils.random(50000, 100000);
                break;
            default:
                bonusSum = MathUtils.random(50, 100);
                break;
        }
        bucks = bonusSum;
        intBonus = bucks;
        gameScreen.app.resolver.logEvent("MyContent", "Bonus_money");
        bonus = "+$" + intBonus;
        bottomTable.add(textLabel);
        gameScreen.update();
        textLabel.setColor(Color.GREEN);
        return bonus;
    }

    /**
     * nextInt(5) + 5 gives 5 to 9 ingots. The label is taken out and added back after the ingot
     * icon so it sits to the icon's right, and wrapping is turned off so a text such as "x7" stays
     * on one line.
     */
    private String ifBars(String bonus) {
        bars = new Random().nextInt(5) + 5;
        intBonus = bars;
        gameScreen.app.resolver.logEvent("MyContent", "Bonus_ingot");
        gameScreen.update();
        String s = "x" + intBonus;
        ImageButton.ImageButtonStyle resourceStyle = new ImageButton.ImageButtonStyle();
        // Points the resource button's up drawable at the ingot image, so the icon shows next to
        // the count.
        resource.getStyle().up = resourceStyle.up = textureRegionBar;
        textLabel.setColor(Color.WHITE);
        bottomTable.removeActor(textLabel);
        bottomTable.add(resource).size(uiManager.headHeight).padRight(uiManager.pad);
        textLabel.setWrap(false);
        bottomTable.add(textLabel).padLeft(10);
        return s;
    }

    /**
     * Uses the same level-based table as ifMoney but with experience ranges; for example, level 0
     * gives 50 to 100, shown as "73 exp". bottomTable is not changed, so the label stands alone.
     */
    private String ifExp(String bonus, int playerLevel) {
        int bonusSum;
        switch (playerLevel) {
            case 0:
                bonusSum = MathUtils.random(50, 100);
                break;
            case 1:
                bonusSum = MathUtils.random(100, 250);
                break;
            case 2:
                bonusSum = MathUtils.random(250, 500);
                break;
            case 3:
                bonusSum = MathUtils.random(500, 750);
                break;
            case 4:
                bonusSum = MathUtils.random(750, 1000);
                break;
            case 5:
                bonusSum = MathUtils.random(1000, 1250);
                break;
            default:
                bonusSum = MathUtils.random(50, 100);
                break;
        }
        exp = bonusSum;
        intBonus = exp;
        gameScreen.update();
        bonus = intBonus + " exp";
        textLabel.setColor(Color.SKY);
        return bonus;
    }

    /**
     * Always one coin, shown as "x1" next to the coin icon, with the same icon-then-label layout
     * as ifBars.
     */
    private String ifCoin(String bonus) {
        coin = 1;
        intBonus = coin;
        gameScreen.update();
        gameScreen.app.resolver.logEvent("MyContent", "Bonus_coin");
        String s = "x" + intBonus;
        ImageButton.ImageButtonStyle resourceStyle = new ImageButton.ImageButtonStyle();
        resource.getStyle().up = resourceStyle.up = textureRegionCoin;
        textLabel.setColor(Color.WHITE);
        bottomTable.removeActor(textLabel);
        bottomTable.add(resource).size(uiManager.headHeight).padRight(uiManager.pad);
        textLabel.setWrap(false);
        bottomTable.add(textLabel).padLeft(10);
        return s;
    }

    /**
     * Each case loops forever: a wait (fadeIn on an already opaque actor), a 0.4 s wobble of +10,
     * -10, -10 and +10 degrees that nets zero together with a 0.1 s hop of 30 px, then a 0.1 s
     * drop back. One cycle lasts 3.5 s for suitcase1 (1 + 0.4 + 0.1 + 2), 3.5 s for suitcase2 (2 +
     * 0.4 + 0.1 + 1) and 4.5 s for suitcase3, so the three do not move in step.
     */
    private void addCaseActions() {
        suitcase1.addAction(forever(sequence(fadeIn(1), parallel((sequence(Actions.rotateBy(10, .1f), Actions.rotateBy(-10, .1f), Actions.rotateBy(-10, .1f), Actions.rotateBy(10, .1f))), Actions.moveBy(0, 30, .1f)), Actions.moveBy(0, -30, .1f), fadeIn(2))));
        suitcase2.addAction(forever(sequence(fadeIn(2), parallel((sequence(Actions.rotateBy(10, .1f), Actions.rotateBy(-10, .1f), Actions.rotateBy(-10, .1f), Actions.rotateBy(10, .1f))), Actions.moveBy(0, 30, .1f)), Actions.moveBy(0, -30, .1f), fadeIn(1))));
        suitcase3.addAction(forever(sequence(fadeIn(4), parallel((sequence(Actions.rotateBy(10, .1f), Actions.rotateBy(-10, .1f), Actions.rotateBy(-10, .1f), Actions.rotateBy(10, .1f))), Actions.moveBy(0, 30, .1f)), Actions.moveBy(0, -30, .1f))));
    }

    /**
     * Each handler stops the looping actions, gives suitcase2 the open drawable and scales it by
     * 1.8 (to 2.8 times) and moves the other cases away. It then removes its own listener, sets
     * the flag, draws the bonus, shows its text and adds the buttons.
     */
    private void addCaseListners() {
        suitcase1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (suitcase) return;
                setCloseOnClick(false, true, true);
                // Centring the origin makes scaleBy grow the case around its middle rather than
                // its bottom-left corner.
                suitcase2.setOrigin(suitcase2.getWidth() / 2, suitcase2.getHeight() / 2);
                suitcase2.getStyle().up = uiManager.skin.getDrawable("case_open");
                suitcase1.clearActions();
                suitcase2.clearActions();
                suitcase3.clearActions();
                // The tapped left case slides right by half the screen width over 0.5 s while it
                // fades out in 0.2 s.
                suitcase1.addAction(parallel(Actions.moveBy(Gdx.graphics.getWidth() / 2, 0, .5f), fadeOut(.2f)));
                suitcase2.addAction(parallel(Actions.scaleBy(1.8f, 1.8f, .5f)));
                suitcase3.addAction(fadeOut(.5f));
                // Bringing it to the front draws it over the other cases while it slides across
                // them.
                suitcase1.toFront();
                suitcase1.removeListener(this);
                // Once set, this flag makes the other cases' handlers skip their reveal and draw.
                suitcase = true;
                String s = getRandomBonus();
                setTextLabel(s);
                addPutButton();

                super.clicked(event, x, y);
            }
        });
        suitcase2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                setCloseOnClick(false, true, true);
                // All the reveal work sits inside this check, so taps after the first draw change
                // nothing here.
                if (!suitcase) {
                    suitcase2.setOrigin(suitcase2.getWidth() / 2, suitcase2.getHeight() / 2);
                    suitcase2.getStyle().up = uiManager.skin.getDrawable("case_open");
                    suitcase1.clearActions();
                    suitcase2.clearActions();
                    suitcase3.clearActions();
                    suitcase2.addAction(parallel(Actions.scaleBy(1.8f, 1.8f, .5f)));
                    suitcase1.addAction(fadeOut(.5f));
                    suitcase3.addAction(fadeOut(.5f));
                    suitcase2.toFront();
                    suitcase2.removeListener(this);
                    suitcase = true;
                    String s = getRandomBonus();
                    setTextLabel(s);
                    addPutButton();

                }

                super.clicked(event, x, y);
            }
        });
        suitcase3.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (suitcase) return;
                setCloseOnClick(false, true, true);
                suitcase2.setOrigin(suitcase2.getWidth() / 2, suitcase2.getHeight() / 2);
                suitcase = true;
                suitcase2.getStyle().up = uiManager.skin.getDrawable("case_open");
                suitcase1.clearActions();
                suitcase2.clearActions();
                suitcase3.clearActions();
                // The mirror of suitcase1: the right case slides left by half the screen width
                // while it fades.
                suitcase3.addAction(parallel(Actions.moveBy(-Gdx.graphics.getWidth() / 2, 0, .5f), fadeOut(.2f)));
                suitcase1.addAction(fadeOut(.5f));
                suitcase2.addAction(parallel(Actions.scaleBy(1.8f, 1.8f, .5f)));
                suitcase3.toFront();
                suitcase3.removeListener(this);
                String s = getRandomBonus();
                setTextLabel(s);
                addPutButton();
                super.clicked(event, x, y);
            }
        });
    }

    /**
     * The label fades from 0 to full over 0.5 s, so the result appears gradually in place of the
     * tip.
     */
    private void setTextLabel(String s) {
        textLabel.addAction(sequence(fadeOut(0), fadeIn(.5f)));
        textLabel.setText(s);
        caseTable.removeActor(infoLabel);
    }

    /**
     * Builds the rows below the cases in order: take button, restriction warning, then the x2
     * video button. The cross and the take button both hide the popup with the zoom animation.
     */
    private void addPutButton() {
        cross.setVisible(true);
        cross.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide(ANIM.ZOOM);
            }
        });

        Button putButton = uiManager.buttonManager.getCircleButton(uiManager.localeManager.get("dailyBonusButton"), Color.ORANGE, Color.WHITE);
        putButton.addAction(sequence(fadeOut(0), fadeIn(.5f)));
        putButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide(ANIM.ZOOM);
            }
        });
        table.add(putButton);
        restriction = uiManager.getKeyLabel("insideWarning", "small-font", uiManager.fill.DOWN);
        restriction.setWrap(true);
        restriction.setAlignment(Align.center);
        table.row();
        table.add(restriction).width(uiManager.screenWidth * 4f / 6f).pad(25).padTop(20);
        table.row();
        putButtonX2 = uiManager.buttonManager.getImageCircleButton(uiManager.localeManager.get("dailyBonusButton") + " x2", uiManager.fill.DOWN,
                uiManager.fill.WHITE, "video");
        putButtonX2.addAction(sequence(fadeOut(0), fadeIn(.5f)));
        // Keeps the revealed text, such as "x7", before any ad, so each multiplicationBonus call
        // appends to the original text and not to a changed one.
        firstText = textLabel.getText().toString();
        putButtonX2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Passes this popup as the callback, so a finished rewarded ad leads to onReward
                // here.
                gameScreen.app.ad.showRewarded(new BonusAdsReq(BonusPopup.this));
                super.clicked(event, x, y);
            }
        });
        table.add(putButtonX2);
    }

    /**
     * Credits the drawn reward at the current step, then refreshes the game screen.
     */
    @Override
    public void closeAction() {
        putBonus(step);
        gameScreen.update();
    }

    /**
     * The parameter hides the field, so the decrement changes only the local copy. Steps 1, 3 and
     * 5 become multipliers 1, 2 and 4; for example, 7 bars after two ads gives 7 * 4 = 28 and
     * bucks 7342 after one ad gives 14684.
     */
    public void putBonus(int step) {

        if (step > 1) {
            step--;
        }

        logic.doMoneyOperation(new BigDecimal(bucks * step));
        logic.addBars(bars * step);
        logic.addExp(exp * step);
        logic.addCoins(coin * step);
        gameScreen.update();

    }

    /**
     * step is read before onReward adds 2, so the label shows the extra amount: with 7 drawn, the
     * first ad shows "x7 + 7" (step 1) and the second shows "x7 + 21" (step 3), for 28 = 7 * 4 in
     * all.
     */
    private void multiplicationBonus(int step, String text) {
        if (bucks > 0) {
            textLabel.setText(text + " + " + bucks * step);
        } else if (bars > 0) {
            textLabel.setText(text + " + " + bars * step);
        } else if (exp > 0) {
            textLabel.setText(text + " + " + exp * step);
        } else if (coin > 0) {
            textLabel.setText(text + " + " + coin * step);
        }
    }

    /**
     * Updates the text, relabels the button to x4 and moves step on by 2. At step 5 the video
     * button and warning are removed, so no more than two rewards can raise the multiplier.
     */
    @Override
    public void onReward(RewardedAdRequest rewardedAdRequest) {
        multiplicationBonus(step, firstText);
        putButtonX2.setText(uiManager.localeManager.get("dailyBonusButton") + " x4");
        step = step + 2;
        if (step == 5) {
            restriction.remove();
            putButtonX2.remove();
            firstText = "0";
        }
        gameScreen.update();
    }
}
