/*
 * Shows a popup for boosting one product's output in six producing countries. Each boost is paid
 * for with gold ingots. The constructor builds every widget once: six fixed rows of flag, name,
 * bar and price button, a line showing the player's ingots with a rewarded-video button, and a
 * scroll list of active boosts. `update(String)` stores the product key and refills every widget
 * from `Logic`. Buying a boost and earning an ad reward both call `update()` again, so prices,
 * affordability and the boost list stay current.
 */
package ru.calrinor.marketgame.ui.section.game.trade;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import ru.calrinor.marketgame.ads.AddIngotsAdsReq;
import ru.calrinor.marketgame.ads.RewardedAdCallback;
import ru.calrinor.marketgame.ads.RewardedAdRequest;
import ru.calrinor.marketgame.logic.ExpItem;
import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.logic.objects.BoostProduction;
import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.screen.GameScreen;
import ru.calrinor.marketgame.ui.widget.ProgressBarTwoSegments;
import ru.calrinor.marketgame.ui.widget.small.PercentLabel;
import ru.calrinor.marketgame.ui.widget.small.Popup;

public class BoostProductionPopup extends Popup implements RewardedAdCallback {

    /**
     * Kept so the boost-button listeners created in `update()` can change game state long after
     * the constructor returns.
     */
    final Logic logic;
    final Stage stage;
    final UIManager uiManager;
    final GameScreen screen;
    /**
     * Set only by `update(String)`; the parameterless `update()` looks the product up by this key,
     * so `update(String)` must run at least once before it.
     */
    private String productKey;
    private Table productionTable;
    /**
     * The six `Array` fields run in parallel: index i in each one belongs to the same on-screen
     * row and to the product's i-th country in `update()`.
     */
    private Array<ProgressBarTwoSegments> pbs;
    private Array<Image> flags;
    private Array<Label> names;
    private Array<ImageTextButton> boostButtons;
    private Array<Stack> barStacks;
    private Array<PercentLabel> percents;
    private Table barsList;
    private Image productImage;
    private Label productLabel;
    private Label barsLabel;
    private Label infoLabel;

    public BoostProductionPopup(final UIManager uiManager, final Logic logic, final GameScreen screen) {
        super(uiManager.localeManager.get("boostProductionTitle"), uiManager.getPopupStyle(), uiManager, screen.stage, uiManager.fill.YELOW_LIGHT);
        this.logic = logic;
        this.uiManager = uiManager;
        this.screen = screen;
        this.stage = screen.stage;

        setCloseOnClick(false, true, false);

        productionTable = new Table();
        productionTable.setBackground(uiManager.skin.newDrawable("rectangle", uiManager.fill.BACK_LIGHT));

        pbs = new Array<ProgressBarTwoSegments>();
        flags = new Array<Image>();
        names = new Array<Label>();
        boostButtons = new Array<ImageTextButton>();
        barStacks = new Array<Stack>();
        percents = new Array<PercentLabel>();
        // Exactly six rows are built here and never added or removed; `update()` loops over the
        // same six indices.
        for (int i = 0; i < 6; i++) {
            pbs.add(uiManager.getProgressBarTwoSegments(uiManager.fill.BACK_DARK, uiManager.fill.BLUE_LIGHT, uiManager.fill.YELOW_LIGHT, 0));
            flags.add(new Image());
            names.add(uiManager.getKeyLabel("russia", "small-font", uiManager.fill.BLUE_LIGHT));
            // The starting label counts down from 5 on row 0 to 0 on row 5; `update()` replaces it
            // with the real price.
            final ImageTextButton b = uiManager.buttonManager.getImageColoredCircleButton((5 - i) + "", uiManager.fill.BACK_DARK,
                    uiManager.fill.WHITE, "gold-ingot", uiManager.fill.WHITE);
            boostButtons.add(b);
            PercentLabel pl = uiManager.labelManager.getPercentLabel(0, 2, "small-font");
            pl.setAlignment(Align.center);
            percents.add(pl);
            pl.setShowPlus();
            // The percent label is stacked on top of the bar, so the boost percentage is drawn
            // over the bar itself.
            Stack s = new Stack();
            s.add(pbs.get(i));
            s.add(pl);
            barStacks.add(s);
            productionTable.add(flags.get(i)).height(uiManager.headHeight / 2).width(uiManager.headHeight).pad(uiManager.pad);
            productionTable.add(names.get(i)).left();
            productionTable.add(s).fill().expandX().pad(uiManager.pad);
            productionTable.add(b).pad(uiManager.padMin).row();
        }
        barsList = new Table();
        // The boost list is wrapped in a scroll pane with a fixed size (set below), so a long list
        // scrolls instead of growing the popup.
        ScrollPane productionScrollPane = uiManager.getScrollPane(barsList);
        productionScrollPane.setFadeScrollBars(false);


        productImage = new Image();
        productLabel = uiManager.getLabel("", "bold-small-font", uiManager.fill.WHITE);

        Table playerTable = new Table();
        barsLabel = uiManager.getLabel("0", "bold-small-font", uiManager.fill.WHITE);
        playerTable.add(uiManager.getKeyLabel("ingots", "bold-small-font", uiManager.fill.WHITE)).expandX().right();
        playerTable.add(new Image(uiManager.skin.getDrawable("gold-ingot"))).size(uiManager.headHeight).pad(uiManager.pad);
        playerTable.add(barsLabel).pad(uiManager.pad);
        Button videoButton = uiManager.buttonManager.getCircleButton(uiManager.fill.DOWN);
        // In right-to-left locales the "+10" text goes before the video icon, mirroring the
        // left-to-right order.
        if (uiManager.isRTL()) {
            videoButton.add(uiManager.getLabel("+10", "bold-small-font", null));
            videoButton.add(new Image(uiManager.skin.getDrawable("video"))).height(uiManager.headHeight).width(uiManager.headHeight).pad(uiManager.pad);
        } else {
            videoButton.add(new Image(uiManager.skin.getDrawable("video"))).height(uiManager.headHeight).width(uiManager.headHeight).pad(uiManager.pad);
            videoButton.add(uiManager.getLabel("+10", "bold-small-font", null));
        }
        videoButton.addListener(new ClickListener() {

            public void clicked(InputEvent event, float x, float y) {
                // This popup is passed as the callback, so a finished rewarded video comes back
                // through `onReward`.
                screen.app.ad.showRewarded(new AddIngotsAdsReq(1,BoostProductionPopup.this));
            }
        });
        playerTable.add(videoButton).padTop(uiManager.pad).padBottom(uiManager.pad).fill().expandX();

        Table productionInfoTable = new Table();
        productionInfoTable.add(productImage).size(uiManager.headHeight).pad(uiManager.pad);
        productionInfoTable.add(productLabel);

        infoLabel = uiManager.getKeyLabel("boostProductionInfo", "small-font", uiManager.fill.WHITE);
        infoLabel.setWrap(true);
        infoLabel.setAlignment(Align.center);

        getContentTable().add(productionInfoTable).fill().expandX().row();
        getContentTable().add(productionTable).fill().expandX().row();
        getContentTable().add(playerTable).fill().expandX().row();
        getContentTable().add(infoLabel).fill().expandX().pad(uiManager.pad).row();
        // Width is four fifths of the screen and height one quarter of the screen width; e.g. a
        // 1000-pixel-wide screen gives an 800 by 250 list area.
        getContentTable().add(productionScrollPane).fill().width(uiManager.screenWidth * 4 / 5).height(uiManager.screenWidth / 4);
        this.addButton(uiManager.localeManager.get("close"), uiManager.fill.BLUE_LIGHT, "");
    }

    public void update(String productKey) {
        this.productKey = productKey;
        update();
    }

    /**
     * Refreshes everything from `Logic` for the current `productKey`. It assumes the product has
     * at least six countries, because indices 0 to 5 are read without a check.
     */
    public void update() {
        barsLabel.setText(Integer.toString(logic.getBars()));
        productLabel.setText(uiManager.localeManager.get(productKey));
        productImage.setDrawable(uiManager.getProductDrawable(productKey));
        for (int i = 0; i < 6; i++) {
            final String countryKey = logic.getProducts().get(productKey).getCountries().get(i);
            float force = (float) logic.getProducts().get(productKey).getForce(countryKey);
            // The boost value is scaled by 0.1 to get the bar's bonus segment, and by 100 again
            // for the label; e.g. a boost value of 3 gives a bonus of 0.3 and shows about 30.
            float boost = logic.getProducts().get(productKey).getBoostValue(countryKey, true) * 0.1f;
            // The sixth country gets no flag and, further down, no usable button, so only the
            // first five can be boosted from this popup.
            if (i == 5) {
                flags.get(i).setDrawable(null);
            } else {
                flags.get(i).setDrawable(uiManager.getCountryDrawable(countryKey));
            }
            ProgressBarTwoSegments pb = pbs.get(i);
            // Snapping the bar to zero with no animation, then animating back up over a random 0.2
            // to 1 second, makes the bars refill at staggered speeds on every refresh.
            pb.setAnimateDuration(0.0f);
            pb.setValue(0.0f);
            pb.setAnimateDuration(MathUtils.random(0.2f, 1.0f));
            pb.setValue(force);
            pb.setBonus(boost);
            percents.get(i).updateValue(boost * 100);
            names.get(i).setText(uiManager.localeManager.get(countryKey));
            final ImageTextButton b = boostButtons.get(i);
            if (i == 5) {
                b.setVisible(false);
                b.setTouchable(Touchable.disabled);
            } else {
                b.setVisible(true);
                b.setTouchable(Touchable.enabled);
                // update() runs again after every boost and reward, so the listener from the
                // previous call is removed before a new one can be added. The button's own
                // listener, which gives its pressed look and change events, is put back.
                b.clearListeners();
                b.addListener(b.getClickListener());
                // The price falls by one per row and rises with the stock's access order; e.g.
                // with access order 2, row 0 costs 7 and row 4 costs 3.
                final int cost = 5 - i + logic.getProductStock(productKey).getAccessOrder();
                b.setText(Integer.toString(cost));
                // A purchase listener is added only when the player can pay. Otherwise the button
                // keeps just its own listener and the price is shown in the warning colour, so
                // pressing it buys nothing.
                if (logic.getBars() >= cost) {
                    b.addListener(new ClickListener() {
                        public void clicked(InputEvent event, float x, float y) {
                            // Spends the ingots and records the boost, then refreshes both this
                            // popup and the game screen so balances and prices match the new
                            // state.
                            BoostProductionPopup.this.logic.addBoostProduction(BoostProductionPopup.this.productKey, countryKey, cost);
                            BoostProductionPopup.this.update();
                            BoostProductionPopup.this.screen.update();
                        }
                    });
                    b.getLabel().setColor(uiManager.fill.WHITE);
                } else {
                    b.getLabel().setColor(uiManager.fill.DOWN);
                }
            }
        }
        // The boost list is rebuilt from scratch on every update, one row per active boost: days
        // left, country icon, country name.
        barsList.clear();
        for (BoostProduction boostProduction : logic.getProducts().get(productKey).getBoosts()) {
            barsList.add(uiManager.getLabel(Integer.toString(boostProduction.leftDays()), "bold-small-font", uiManager.fill.WHITE));
            barsList.add(uiManager.getCountryIcon(boostProduction.getCountryKey())).height(uiManager.headHeight / 2).width(uiManager.headHeight).pad(uiManager.pad);
            barsList.add(uiManager.getKeyLabel(boostProduction.getCountryKey(), "small-font", uiManager.fill.BLUE_LIGHT));
            barsList.row();
        }
        // The trailing empty cell takes up the spare height, so the rows stay at the top of the
        // scroll area.
        barsList.add().expandY();
    }

    @Override
    protected void result(Object object) {
        hide(ANIM.ZOOM);
    }

    @Override
    public void onReward(RewardedAdRequest request) {
        logic.addExp(ExpItem.EXP.empty_10_bar,"");
        screen.update();
        screen.showMoneyPopup(null);
        update();
    }
}
