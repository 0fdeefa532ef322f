/*
 * Builds and shows a popup describing one news item from the game logic: its headline, icon, start
 * day, estimated duration range, whether its effect is an increase or a decrease, the countries
 * involved and the products or sectors it depends on. Neighbouring entries of the logic's news
 * list are reached with the < and > buttons or a horizontal fling, each of which calls
 * showPopupNews again to build a fresh popup for that item. Tapping a country opens a second popup
 * with per-product force percentages for every unlocked stock. The remove button requests a
 * rewarded ad with this object as the callback, and onReward then hides the popup, removes the
 * news from the logic and refreshes the screen.
 */
package ru.calrinor.marketgame.ui.section.game.news;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import ru.calrinor.marketgame.ads.RemoveNewsAdsReq;
import ru.calrinor.marketgame.ads.RewardedAdCallback;
import ru.calrinor.marketgame.ads.RewardedAdRequest;
import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.logic.objects.NewsItem;
import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.screen.GameScreen;
import ru.calrinor.marketgame.ui.widget.small.MenuButton;
import ru.calrinor.marketgame.ui.widget.small.Popup;

/**
 * Serves as its own RewardedAdCallback, so the ad request created by the remove button reports
 * back to onReward here.
 */
public class PopupNewsItem implements RewardedAdCallback {
    final Logic logic;
    final UIManager ui;
    final GameScreen screen;
    final Stage stage;
    /**
     * Holds the popup most recently built by showPopupNews, and is replaced on each call; onReward
     * hides only this one.
     */
    private Popup popup;
    private Label effect;
    private Image arrow;
    private Label effectLabel;
    private Label increase;
    private Image arrowUp;
    private Label decrease;
    private Image arrowDown;
    private Table effectTable;
    /**
     * Chosen in showPopupNews from the news strength percent and reused for the popup accent, the
     * arrow and the effect label.
     */
    private Color effectColor;

    /**
     * The effect label, both arrow images, both direction labels and effectTable are created once
     * here and reused by every showPopupNews call, so their colors and parents change with each
     * popup shown.
     */
    public PopupNewsItem(final Logic logic, final UIManager ui, final GameScreen screen) {
        this.logic = logic;
        this.ui = ui;
        this.screen = screen;
        stage = screen.stage;
        effectLabel = ui.getKeyLabel("effect", "small-font", ui.fill.GRAY);
        increase = ui.getKeyLabel("increase", "bold-medium-font", ui.fill.WHITE);
        arrowUp = new Image(ui.skin.getDrawable("caret-arrow-up"));
        decrease = ui.getKeyLabel("decrease", "bold-medium-font", ui.fill.WHITE);
        arrowDown = new Image(ui.skin.getDrawable("caret-arrow-down"));
        effectTable = new Table();
    }

    /**
     * Looks the item up by identity; if it is not in the list, idx is -1, so nw becomes the first
     * entry and pw stays null.
     */
    public void showPopupNews(final NewsItem item, Popup.ANIM anim) {
        int idx = logic.getNews().indexOf(item, true);
        NewsItem nw, pw;
        // For a list of three with the item at index 1, nw is index 2 and pw is index 0; at index
        // 0, pw is null and only nw is set.
        if (idx + 1 >= 0 && idx + 1 < logic.getNews().size) {
            nw = logic.getNews().get(idx + 1);
        } else {
            nw = null;
        }
        if (idx - 1 >= 0 && idx - 1 < logic.getNews().size) {
            pw = logic.getNews().get(idx - 1);
        } else {
            pw = null;
        }
        // Strictly greater comparisons: 0.7 gives DOWN, 0.45 gives YELOW_LIGHT, and exactly 0.6
        // still gives YELOW_LIGHT, as does exactly 0.3 fall through to UP.
        float per = logic.getNewsStrengthPercent(logic.getNewsColor(item));
        if (per > 0.6f) effectColor = ui.fill.DOWN;
        else if (per > 0.3f) effectColor = ui.fill.YELOW_LIGHT;
        else effectColor = ui.fill.UP;

        // Final copies let the anonymous result handler and the fling listener capture the
        // neighbours.
        final NewsItem leftNews = nw;
        final NewsItem rightNews = pw;
        popup = new Popup(ui.localeManager.get("news"), ui.getPopupStyle(), ui, stage, effectColor) {
            @Override
            protected void result(Object object) {
                if (object instanceof Integer) {
                    if ((Integer) object == -1) {
                        showPopupNews(leftNews, Popup.ANIM.RIGHT);
                        hide(Popup.ANIM.RIGHT);
                    } else {
                        showPopupNews(rightNews, Popup.ANIM.LEFT);
                        hide(Popup.ANIM.LEFT);
                    }
                } else {
                    hide(Popup.ANIM.ZOOM);
                }
            }
        };
        popup.getContentTable().addListener(new ActorGestureListener() {

            @Override
            public void fling(InputEvent event, float velocityX, float velocityY, int button) {
                // A rightward fling (positive velocityX) mirrors the < button and opens leftNews.
                // The popup field is hidden before showPopupNews runs, because that call reassigns
                // the field to the new popup.
                if (velocityX > 0 && leftNews != null) {
                    popup.hide(Popup.ANIM.RIGHT);
                    showPopupNews(leftNews, Popup.ANIM.RIGHT);
                } else if (velocityX < 0 && rightNews != null) {
                    popup.hide(Popup.ANIM.LEFT);
                    showPopupNews(rightNews, Popup.ANIM.LEFT);
                }
            }

        });
        // A missing neighbour gets an empty button instead, so the < and > slots keep their layout
        // while the side has nowhere to go.
        if (nw != null) popup.addButton("<", ui.fill.BLUE_LIGHT, -1);
        else popup.addEmptyButton("<");
        if (pw != null) popup.addButton(">", ui.fill.BLUE_LIGHT, 1);
        else popup.addEmptyButton(">");
        popup.setCloseOnClick(false, true, false);

        // Cleared because effectTable is shared across calls; without this, rows from earlier
        // popups would pile up in it.
        effectTable.clear();
        effectTable.add(effectLabel).colspan(2).row();
        // A positive raise picks the up arrow and the increase label; zero or negative picks the
        // down arrow and decrease.
        if (logic.getNewsRaise(item) > 0) {
            arrow = arrowUp;
            effect = increase;
        } else {
            arrow = arrowDown;
            effect = decrease;
        }
        // For right-to-left layouts the order is mirrored and the padding switches sides, so the
        // gap stays between arrow and text.
        if (ui.isRTL()) {
            effectTable.add(effect);
            effectTable.add(arrow).size(ui.headHeight).padLeft(ui.pad);
        } else {
            effectTable.add(arrow).size(ui.headHeight).padRight(ui.pad);
            effectTable.add(effect);
        }
        // Both shared widgets are recolored on every call, overwriting the color set by the
        // previous popup.
        arrow.setColor(effectColor);
        effect.setColor(effectColor);

        Table countryTable = new Table();
        // One round button per country of the news, each opening that country's production popup
        // when clicked.
        for (int i = 0; i < item.getCountries().size; i++) {
            final String countryKey = item.getCountries().get(i);
            Button roundButton = ui.buttonManager.getRoundButton();
            if (ui.isRTL()) {
                roundButton.add(ui.getKeyLabel(countryKey, "bold-medium-font", null));
                roundButton.add(ui.getCountryIcon(countryKey)).height(ui.headHeight).width(ui.headHeight * 2).padLeft(ui.pad);
            } else {
                roundButton.add(ui.getCountryIcon(countryKey)).height(ui.headHeight).width(ui.headHeight * 2).padRight(ui.pad);
                roundButton.add(ui.getKeyLabel(countryKey, "bold-medium-font", null));
            }
            roundButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    showPopupCountryProduction(countryKey);
                }
            });
            countryTable.add(roundButton).padBottom(ui.padMin).minHeight(ui.headHeight * 1.5f).expand().fill().row();
        }
        Table p = new Table();
        // News without a product key shows up to two sector bars, agriculture from the strength
        // level for wheat and industry from aluminium, each added only when its percent is
        // non-zero.
        if (item.getProductKey() == null) {
            per = logic.getNewsStrengthPercent(logic.getNewsStrengthLevel(item, "wheat"));
            if (per != 0) {
                Color progressColor = ui.fill.UP;
                // Thresholds are applied in rising order so the later one wins: 0.7 passes both
                // and ends as DOWN, 0.45 ends as YELOW_LIGHT, 0.2 stays UP.
                if (per > 0.3f) progressColor = ui.fill.YELOW_LIGHT;
                if (per > 0.6f) progressColor = ui.fill.DOWN;
                if (ui.isRTL()) {
                    p.add(ui.getProgressBar(ui.fill.BACK_LIGHT, progressColor, per)).fill().expandX().pad(ui.pad);
                    p.add(ui.labelManager.getLabel(ui.localeManager.get("agriculture"), "bold-small-font")).
                            right().minHeight(ui.headHeight).padRight(ui.pad);
                } else {
                    p.add(ui.labelManager.getLabel(ui.localeManager.get("agriculture"), "bold-small-font")).
                            left().minHeight(ui.headHeight).padLeft(ui.pad);
                    p.add(ui.getProgressBar(ui.fill.BACK_LIGHT, progressColor, per)).fill().expandX().pad(ui.pad);
                }
                p.row();
            }
            // Same as the agriculture row, using the aluminium level and the industry label.
            per = logic.getNewsStrengthPercent(logic.getNewsStrengthLevel(item, "aluminium"));
            if (per != 0) {
                Color progressColor = ui.fill.UP;
                if (per > 0.3f) progressColor = ui.fill.YELOW_LIGHT;
                if (per > 0.6f) progressColor = ui.fill.DOWN;
                if (ui.isRTL()) {
                    p.add(ui.getProgressBar(ui.fill.BACK_LIGHT, progressColor, per)).fill().expandX().pad(ui.pad);
                    p.add(ui.labelManager.getLabel(ui.localeManager.get("industry"), "bold-small-font")).
                            right().minHeight(ui.headHeight).padRight(ui.pad);
                } else {
                    p.add(ui.labelManager.getLabel(ui.localeManager.get("industry"), "bold-small-font")).
                            left().minHeight(ui.headHeight).padLeft(ui.pad);
                    p.add(ui.getProgressBar(ui.fill.BACK_LIGHT, progressColor, per)).fill().expandX().pad(ui.pad);
                }
                p.row();
            }
        } else {
            // With a product key, exactly one bar is shown for that product, even when its percent
            // is zero.
            per = logic.getNewsStrengthPercent(logic.getNewsStrengthLevel(item, item.getProductKey()));
            Color progressColor = ui.fill.UP;
            if (per > 0.3f) progressColor = ui.fill.YELOW_LIGHT;
            if (per > 0.6f) progressColor = ui.fill.DOWN;
            // A tradeable product becomes a menu button that opens the product screen on click;
            // otherwise the same icon, label and bar are added as a plain row.
            if (logic.isProductReadyToTrade(item.getProductKey())) {
                MenuButton menu = ui.buttonManager.getMenuButton(ui.localeManager.get(item.getProductKey()), "bold-small-font");
                // The menu button's own default content is removed so it can be rebuilt with icon,
                // label and progress bar.
                menu.clearChildren();
                if (ui.isRTL()) {
                    menu.add(ui.getProgressBar(ui.fill.BACK_DARK, progressColor, per)).fill().expandX().pad(ui.pad);
                    menu.add(ui.labelManager.getLabel(ui.localeManager.get(item.getProductKey()), "bold-small-font"));
                    menu.add(ui.getProductIcon(item.getProductKey())).size(ui.headHeight).pad(ui.pad);
                } else {
                    menu.add(ui.getProductIcon(item.getProductKey())).size(ui.headHeight).pad(ui.pad);
                    menu.add(ui.labelManager.getLabel(ui.localeManager.get(item.getProductKey()), "bold-small-font"));
                    menu.add(ui.getProgressBar(ui.fill.BACK_DARK, progressColor, per)).fill().expandX().pad(ui.pad);
                }
                menu.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        screen.showProduct(item.getProductKey());
                    }
                });
                p.add(menu).fill().expandX().minHeight(ui.headHeight);
                menu.animateIN(0f, 1f);
                p.row();
            } else {
                if (ui.isRTL()) {
                    p.add(ui.getProgressBar(ui.fill.BACK_LIGHT, progressColor, per)).fill().expandX().pad(ui.pad);
                    p.add(ui.labelManager.getLabel(ui.localeManager.get(item.getProductKey()), "bold-small-font")).left().minHeight(ui.headHeight);
                    p.add(ui.getProductIcon(item.getProductKey())).size(ui.headHeight).pad(ui.pad);
                } else {
                    p.add(ui.getProductIcon(item.getProductKey())).size(ui.headHeight).pad(ui.pad);
                    p.add(ui.labelManager.getLabel(ui.localeManager.get(item.getProductKey()), "bold-small-font")).left().minHeight(ui.headHeight);
                    p.add(ui.getProgressBar(ui.fill.BACK_LIGHT, progressColor, per)).fill().expandX().pad(ui.pad);
                }
                p.row();
            }
        }
        popup.getContentTable().add(ui.getKeyWrappedCenteredLabel(item.getNewsKey(), "bold-medium-font", null)).width(ui.screenWidth * 4 / 5).row();
        // Falls back to the product icon when the news key has no icon of its own.
        Image newsIcon = ui.getNewsIcon(item.getNewsKey());
        if (newsIcon == null && item.getProductKey() != null)
            newsIcon = ui.getProductIcon(item.getProductKey());
        Button removeNewsButton = ui.buttonManager.getCircleButton(ui.fill.BACK_LIGHT);
        if (ui.isRTL()) {
            removeNewsButton.add(ui.getKeyLabel("removeNews", "bold-medium-font", null));
            removeNewsButton.add(new Image(ui.skin.getDrawable("video"))).height(ui.headHeight).width(ui.headHeight).pad(ui.pad);
        } else {
            removeNewsButton.add(new Image(ui.skin.getDrawable("video"))).height(ui.headHeight).width(ui.headHeight).pad(ui.pad);
            removeNewsButton.add(ui.getKeyLabel("removeNews", "bold-medium-font", null));
        }
        removeNewsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The request carries the item and this popup builder; onReward later casts it
                // back to RemoveNewsAdsReq to read the news.
                screen.app.ad.showRewarded(new RemoveNewsAdsReq(item, PopupNewsItem.this));
            }
        });
        // Content is stacked top to bottom: headline, icon, start day, duration range, effect,
        // country heading and buttons, dependency heading and bars, then the optional remove
        // button.
        popup.getContentTable().add(newsIcon).size(ui.panelHeight).pad(ui.pad).row();
        popup.getContentTable().add(ui.labelManager.getLabel(item.getTurn() + " " + ui.localeManager.get("day"), "small-font", ui.fill.GRAY)).padTop(ui.pad).row();
        popup.getContentTable().add(ui.labelManager.getLabel(getNewsDurationLongString(item), "small-font", ui.fill.GRAY)).padBottom(ui.pad).row();
        popup.getContentTable().add(effectTable).fill().expandX().row();
        popup.getContentTable().add(ui.getKeyWrappedCenteredLabel("inCountries", "small-font", ui.fill.GRAY)).width(ui.screenWidth * 4 / 5).pad(ui.pad).row();
        popup.getContentTable().add(countryTable).fill().expandX().row();
        popup.getContentTable().add(ui.getKeyWrappedCenteredLabel("dependency", "small-font", ui.fill.GRAY)).width(ui.screenWidth * 4 / 5).padTop(ui.pad).row();
        popup.getContentTable().add(p).fill().expandX().row();
        // The remove button appears only when getDay() is above 7, so from day 8 onward.
        if (logic.getDay() > 7)
            popup.getContentTable().add(removeNewsButton).fill().expandX().padTop(ui.pad).row();
        popup.show(anim);
    }

    /**
     * Walks stocks from getFirstStock through getNextStock and stops at the first null or locked
     * stock, so stocks after a locked one are not shown even if unlocked.
     */
    private void showPopupCountryProduction(final String countryKey) {
        Popup countryPopup = new Popup(ui.localeManager.get("production"), ui.getPopupStyle(), ui, stage, ui.fill.GREEN_LIGHT);
        countryPopup.setCloseOnClick(true, true, false);
        Table countryTable = new Table();
        String stockKey = logic.getFirstStock();
        // Counts products placed in the current row; it is not reset between stocks, so a new
        // stock continues the count left by the previous one.
        int idx = 0;
        countryTable.add(ui.getKeyLabel(countryKey, "bold-medium-font", ui.fill.WHITE)).pad(ui.pad).colspan(10).row();
        countryTable.add(ui.getCountryIcon(countryKey)).height(ui.panelHeight / 2).width(ui.panelHeight).pad(ui.pad).colspan(10).row();
        while (stockKey != null && logic.stockUnlocked(stockKey)) {
            countryTable.add(ui.getKeyWrappedCenteredLabel(stockKey, "bold-small-font", ui.fill.BLUE_LIGHT)).colspan(10).padTop(ui.pad).row();
            for (String productKey : logic.getStock(stockKey).getProducts()) {
                // Force is a fraction scaled to percent: 0.07 becomes 7, above the threshold of 5,
                // so its label turns red and its icon pulses.
                float force = (float) logic.getProducts().get(productKey).getForce(countryKey);
                float forceInPer = force * 100f;
                Label forceLabel = ui.labelManager.getPercentLabel(forceInPer, 1, "bold-small-font");
                Image prodIcon = ui.getProductIcon(ui.localeManager.prepareKeyForBundle(productKey));
                countryTable.add(prodIcon).size(ui.headHeight).pad(ui.padMin);
                countryTable.add(forceLabel).padRight(ui.pad);
                if (forceInPer > 5) {
                    forceLabel.setColor(ui.fill.RED_LIGHT);
                    // Scaling about the center keeps the icon in place while it shrinks by 0.1
                    // over one second and grows back over the next, repeated forever.
                    prodIcon.setOrigin(Align.center);
                    prodIcon.addAction(Actions.forever(Actions.sequence(Actions.scaleBy(-0.1f, -0.1f, 1f, Interpolation.fade), Actions.scaleBy(0.1f, 0.1f, 1f, Interpolation.fade))));
                }
                idx++;
                // The row breaks after the fourth product, giving four icon and percent pairs,
                // eight cells, per row under the colspan of 10 used for headings.
                if (idx > 3) {
                    idx = 0;
                    countryTable.row();
                }
            }
            stockKey = logic.getNextStock(stockKey);
        }

        countryPopup.getContentTable().add(countryTable).fill().expand();
        countryPopup.show(Popup.ANIM.ZOOM);
    }

    /**
     * Builds the duration range text, reversing the word order for right-to-left locales.
     */
    public String getNewsDurationLongString(NewsItem item) {
        // The cast applies before the modulo, so a strength of 23.7 becomes 23 and the spread is
        // 3.
        int spread = (int) item.getConstantStrength() % 10;
        // With period 12 and spread 3, minLength is 9; any lower bound under 7 is raised to 7.
        int minLength = item.getPeriod() - spread >= 7 ? item.getPeriod() - spread : 7;
        // The upper bound is capped at the logic's maximum news duration, so period 12, spread 3
        // and a maximum of 14 give 14 instead of 15.
        int maxLength = item.getPeriod() + spread > logic.getMaxNewsDuration() ? logic.getMaxNewsDuration() : item.getPeriod() + spread;
        // When both bounds meet, the upper number is shown one higher so the text is still a
        // range: period 7 with spread 0 reads 7-8.
        if (minLength == maxLength) {
            if (ui.isRTL())
                return ui.localeManager.get("days") + " " + (maxLength + 1) + "-" + minLength + " " + ui.localeManager.get("duration");
            else
                return ui.localeManager.get("duration") + " " + minLength + "-" + (maxLength + 1) + " " + ui.localeManager.get("days");
        } else {
            if (ui.isRTL())
                return ui.localeManager.get("days") + " " + maxLength + "-" + minLength + " " + ui.localeManager.get("duration");
            else
                return ui.localeManager.get("duration") + " " + minLength + "-" + maxLength + " " + ui.localeManager.get("days");
        }
    }

    /**
     * Hides the current popup if one was built, removes the rewarded news from the logic and then
     * refreshes the screen so lists reflect the removal.
     */
    @Override
    public void onReward(RewardedAdRequest req) {
        if (popup != null)
            popup.hide(Popup.ANIM.ZOOM);
        logic.removeNews(((RemoveNewsAdsReq) req).news);
        screen.update();
    }

}
