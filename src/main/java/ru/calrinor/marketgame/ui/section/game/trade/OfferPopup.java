/*
 * Builds a promotional popup for one in-app purchase: a sale badge, an animated case image, a
 * money amount, coin and ingot rewards, a price button and a remaining-days line. The price comes
 * from the billing service on a background thread and is written into the button on the render
 * thread. Pressing the button starts the purchase and closes the popup. `show` refreshes the days
 * line each time the popup opens.
 */
package ru.calrinor.marketgame.ui.section.game.trade;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.math.BigDecimal;

import ru.calrinor.marketgame.ui.MarketGamesApp;
import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.screen.GameScreen;
import ru.calrinor.marketgame.ui.widget.small.MoneyLabel;
import ru.calrinor.marketgame.ui.widget.small.Popup;

/**
 * Sale popup for the "ru.calrinor.marketgame.offer1" purchase, showing the bundle contents, price and
 * remaining days.
 */
public class OfferPopup extends Popup {

    final UIManager uiManager;
    private GameScreen gameScreen;
    final private Table container;
    final MarketGamesApp app;
    /**
     * Kept in fields, though only used while building the reward rows.
     */
    TextureRegionDrawable textureRegionCoin;
    TextureRegionDrawable textureRegionBar;
    /**
     * Kept in a field so `show` can rewrite the remaining-days text.
     */
    private Label daylabel;



    public OfferPopup(GameScreen gameScreen, final UIManager uiManager, final Stage stage, final MarketGamesApp app) {
        super(uiManager.localeManager.get("offer1Title"), uiManager.getPopupStyle(), uiManager, stage, uiManager.fill.GREEN_LIGHT);
        setCloseOnClick(false, true, false);
        this.uiManager = uiManager;
        this.gameScreen = gameScreen;
        this.app=app;

        container = new Table();

        // The bookmark texture is loaded straight from an internal file rather than from the skin.
        Texture bookmarkTex = new Texture(Gdx.files.internal("data/img/bookmark.png"));
        TextureRegionDrawable trdBookmark = new TextureRegionDrawable(bookmarkTex);
        ImageButton.ImageButtonStyle imageButtonStyleBookmark = new ImageButton.ImageButtonStyle();
        imageButtonStyleBookmark.up = trdBookmark;
        ImageButton bookmark = new ImageButton(imageButtonStyleBookmark);

        Table table = new Table();
        Color c = new Color(1,1,1,0.8f);
        table.add(uiManager.labelManager.getLabel("50%", "bold-medium-font", c)).row();
        table.add(uiManager.labelManager.getLabel("SALE", "bold-medium-font", c));
        // The "50%"/"SALE" text is placed inside the bookmark button and lifted by bottom padding,
        // so it sits on the ribbon image.
        bookmark.add(table).padBottom(uiManager.headHeight*.6f);
        container.add(bookmark).expand().size(uiManager.headHeight*3.8f).left().padLeft(30).row();

        TextureRegionDrawable trdCase = (TextureRegionDrawable) uiManager.skin.getDrawable("case_close");
        ImageButton.ImageButtonStyle imageButtonStyleCase = new ImageButton.ImageButtonStyle();
        imageButtonStyleCase.up = trdCase;
        Button close = new Button(trdCase);
        // Rotation is only applied to a scene2d group when transform is enabled, so without this
        // the wobble below would not show.
        close.setTransform(true);

        // Loops forever: a one-second fade-in, then four 0.12-second turns of +10, -10, -10 and
        // +10 degrees (back to level after 0.48 s) while the case jumps 60 up in the first 0.12 s,
        // then a drop of 60, then another fade-in. Once the case is fully visible this last
        // fade-in acts as a one-second pause.
        close.addAction(Actions.forever(Actions.sequence(
                        Actions.fadeIn(1f),
                        Actions.parallel(Actions.sequence(
                                        Actions.rotateBy(10,0.12f),
                                        Actions.rotateBy(-10,0.12f),
                                        Actions.rotateBy(-10,0.12f),
                                        Actions.rotateBy(10,0.12f)
                                ),
                                Actions.moveBy(0,60, 0.12f)),
                        Actions.moveBy(0,-60, 0.12f),
                        Actions.fadeIn(1f)
                ))
        );

        container.add(close).size(uiManager.headHeight * 5f).row();

        MoneyLabel moneyLabel = uiManager.labelManager.getMoneyLabel(new BigDecimal(250000),"bold-medium-font");
        moneyLabel.setColored(true);
        container.add(moneyLabel).pad((int) (uiManager.headHeight * 0.1f)).padTop(uiManager.headHeight * 2f).row();

        Table rewardsTable = new Table();
        textureRegionCoin = (TextureRegionDrawable) uiManager.skin.getDrawable("coin");
        ImageButton coinImage = new ImageButton(textureRegionCoin);
        Table coinTable = new Table();
        coinTable.add(coinImage).size(uiManager.headHeight * 1f).padRight(5);
        Label coinLabel = uiManager.labelManager.getLabel("x100", "bold-medium-font");
        coinTable.add(coinLabel).padRight(10);
        rewardsTable.add(coinTable).pad((int) (uiManager.headHeight * 0.1f));

        textureRegionBar = (TextureRegionDrawable) uiManager.skin.getDrawable("gold-ingot");
        ImageButton barImage = new ImageButton(textureRegionBar);
        Table barTable = new Table();
        barTable.add(barImage).size(uiManager.headHeight * 1f).padRight(5);
        Label barLabel = uiManager.labelManager.getLabel("x500", "bold-medium-font");
        barTable.add(barLabel).padRight(10);
        rewardsTable.add(barTable).pad((int) (uiManager.headHeight * 0.1f));
        container.add(rewardsTable).padTop(uiManager.headHeight * 0.3f).row();

        final TextButton costLabel = uiManager.buttonManager.getCircleButton("", uiManager.fill.UP, uiManager.fill.WHITE);

        // The price is fetched only when the product is consumable or not owned yet; an owned
        // non-consumable shows the paid text and the button is disabled.
        if (app.logic.getPurchaseManager().isConsumable("ru.calrinor.marketgame.offer1") || !app.logic.getPurchaseManager().contain("ru.calrinor.marketgame.offer1")) {
            Runnable priceLoader = new Runnable() {
                @Override
                public void run() {
                    // `getPrice` runs on this new thread. The label change is posted back with
                    // `Gdx.app.postRunnable`, because actors are changed on the render thread.
                    final String cost = app.billing.getPrice("ru.calrinor.marketgame.offer1");
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            costLabel.setText(cost);
                        }
                    });
                }
            };
            Thread t = new Thread(priceLoader);
            t.start();
            costLabel.setTouchable(Touchable.enabled);
        } else {
            costLabel.setText(uiManager.localeManager.get("purchasePaid"));
            costLabel.setTouchable(Touchable.disabled);
        }
        costLabel.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // The purchase call runs on its own thread, so the click handler returns at once.
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        app.billing.purchase("ru.calrinor.marketgame.offer1");
                        OfferPopup.this.hide(ANIM.ZOOM);
                    }
                });
                t.start();
            }
        });
        container.add(costLabel).padTop(uiManager.headHeight * 1f).row();

        // The days text is set here and again in `show`, so it is current each time the popup
        // opens.
        daylabel = uiManager.labelManager.getLabel(uiManager.localeManager.get("offerTimer")+" "+app.logic.getOfferRamainingDays(), "small-font", c);
        container.add(daylabel).pad(25).padBottom(uiManager.headHeight * 1f);

        // Packing first gives the container its preferred height, which the next line needs.
        container.pack();

        // The cell gets the packed height minus 40 (plus 10, minus 50); e.g. a packed height of
        // 900 gives 860.
        getContentTable().add(container).width(uiManager.screenWidth * 4 / 5).height(container.getHeight() + 10 - 50);

        // The bookmark is moved to the end of the container's draw order, so it is drawn over the
        // case image.
        bookmark.toFront();
    }

    @Override
    public void show(ANIM anim) {
        super.show(anim);
        daylabel.setText(uiManager.localeManager.get("offerTimer")+" "+app.logic.getOfferRamainingDays());
    }
}
