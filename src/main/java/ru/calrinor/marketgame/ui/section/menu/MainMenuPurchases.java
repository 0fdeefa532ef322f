/*
 * Builds a shop popup with three tabs of in-app offers, plus a rewarded-video row and a
 * restore-purchases button. Each offer row fetches its price from the billing service and starts a
 * purchase when tapped. showPurchases opens the currency tab, and every tab click calls showTab.
 * showTab rebuilds the scroll list from the Tab enum's PurchaseItem arrays, puts the offer row
 * first when the game logic reports it active, and re-lays out the popup content. Billing calls
 * run on new threads, and price text returns to the render thread through Gdx.app.postRunnable. A
 * finished rewarded ad comes back through onReward.
 */
package ru.calrinor.marketgame.ui.section.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import ru.calrinor.marketgame.ads.AddIngotsAdsReq;
import ru.calrinor.marketgame.ads.RewardedAdCallback;
import ru.calrinor.marketgame.ads.RewardedAdRequest;
import ru.calrinor.marketgame.logic.ExpItem;
import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.ui.MarketGamesApp;
import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.screen.GameScreen;
import ru.calrinor.marketgame.ui.widget.small.MenuButton;
import ru.calrinor.marketgame.ui.widget.small.Popup;

public class MainMenuPurchases implements RewardedAdCallback {
    final UIManager ui;
    final GameScreen screen;
    final Logic logic;
    final MarketGamesApp app;
    /**
     * Rows built by the latest showTab call; it is cleared and refilled on every tab switch.
     */
    private Array<Table> items;
    /**
     * Created once and reused; showTab swaps its content and shows it only when it is not already
     * on the screen's stage.
     */
    private Popup popup;
    /**
     * Vertical list inside scroll, rebuilt by showTab: optional offer row first, then the tab's
     * rows, then restore.
     */
    private Table list;
    private ScrollPane scroll;
    /**
     * Created once and re-added at the end of the list on every rebuild, so it always sits below
     * the rows.
     */
    private MenuButton restore;
    /**
     * The three tab buttons are checkable; showTab unchecks all of them and checks the selected
     * one, so one tab shows as active.
     */
    private ImageTextButton tabUpgradesButton;
    private ImageTextButton tabCurrencyButton;
    private ImageTextButton tabSetsButton;

    public MainMenuPurchases(UIManager ui, Logic logic, MarketGamesApp app, GameScreen screen) {
        this.ui = ui;
        this.screen = screen;

        this.logic = logic;
        this.app = app;

        items = new Array<>();

        popup = new Popup("", ui.getPopupStyle(), ui, screen.stage, ui.fill.GREEN_LIGHT);
        popup.setCloseOnClick(false, true, false);

        list = new Table();
        list.align(Align.top);
        scroll = ui.getScrollPane(list);
        list.padTop(0);
        // Scroll bars stay visible and only vertical scrolling is allowed, since rows fill the
        // list's width.
        scroll.setFadeScrollBars(false);
        scroll.setScrollingDisabled(true, false);

        restore = this.ui.buttonManager.getMenuButton(this.ui.localeManager.get("purchaseRestore").toUpperCase(), "bold-medium-font");
        restore.getLabel().setColor(this.ui.fill.RED_LIGHT);
        restore.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The billing restore runs on its own thread so the click handler returns without
                // waiting for it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        app.billing.restorePurchases();
                    }
                }).start();
            }
        });

        // Each tab button only calls showTab; the last argument names a skin drawable used as its
        // icon.
        tabUpgradesButton = this.ui.buttonManager.getImageCircleCheckableButton(this.ui.localeManager.get("purchaseTabUpgrades"), this.ui.fill.BACK_LIGHT, this.ui.fill.WHITE, "plus_dollar");
        tabUpgradesButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showTab(MainMenuPurchases.Tab.UPGRADES);
            }
        });

        tabCurrencyButton = this.ui.buttonManager.getImageCircleCheckableButton(this.ui.localeManager.get("purchaseTabCurrency"), this.ui.fill.BACK_LIGHT, this.ui.fill.WHITE, "money-bag");
        tabCurrencyButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showTab(MainMenuPurchases.Tab.CURRENCY);
            }
        });

        tabSetsButton = this.ui.buttonManager.getImageCircleCheckableButton(this.ui.localeManager.get("purchaseTabSets"), this.ui.fill.BACK_LIGHT, this.ui.fill.WHITE, "orderTrade");
        tabSetsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showTab(MainMenuPurchases.Tab.SETS);
            }
        });
    }

    /**
     * Opening the shop always starts on the currency tab, whichever tab was viewed last.
     */
    public void showPurchases() {
        showTab(Tab.CURRENCY);
    }

    /**
     * Rebuilds the popup content for one tab; when the popup is already open, only its content is
     * replaced.
     */
    private void showTab(MainMenuPurchases.Tab tab) {
        // Unchecking all first means that switching from SETS to UPGRADES leaves only UPGRADES
        // checked.
        tabUpgradesButton.setChecked(false);
        tabCurrencyButton.setChecked(false);
        tabSetsButton.setChecked(false);

        switch (tab) {
            case UPGRADES:
                tabUpgradesButton.setChecked(true);
                break;
            case CURRENCY:
                tabCurrencyButton.setChecked(true);
                break;
            case SETS:
                tabSetsButton.setChecked(true);
                break;
        }

        Table offerItem;
        // Both the layout cells and the row array are emptied, so repeated calls do not stack old
        // rows.
        list.clearChildren();
        items.clear();
        // The offer row is passed as consumable, so its price is always fetched and it stays
        // tappable. It fades in with the same 0.1 s delay as the first tab row.
        if (logic.isOfferActive()) {
            offerItem = getOfferItem(ui.localeManager.get("purchaseSet_250k_100c_500b"), Color.YELLOW, "case_close", "ru.calrinor.marketgame.offer1", true);
            offerItem.addAction(Actions.sequence(Actions.delay(0.1f), Actions.fadeIn(1f)));
            items.add(offerItem);
            list.add(offerItem).fillX().expandX().padBottom(ui.pad).row();
        }
        Table item;
        // Rows are staggered: row n starts fading in after 0.1 + 0.1·n seconds. The first currency
        // row starts at 0.1 s and the eighteenth at 1.8 s.
        float delay = 0.1f;
        for (PurchaseItem purchaseItem : tab.items) {
            // the "1 ingot" entry is rewarded through a video ad instead of billing
            if (purchaseItem.tag.equals("1 ingot")) {
                item = getAdsItem(ui.localeManager.get(purchaseItem.translationKey), Color.WHITE, purchaseItem.iconName, purchaseItem.tag);
            } else {
                item = getItem(ui.localeManager.get(purchaseItem.translationKey), ui.fill.YELOW_LIGHT, purchaseItem.iconName, purchaseItem.tag, purchaseItem.isConsumable);
            }
            // Rows are created fully transparent, so without this fade they would stay invisible.
            item.addAction(Actions.sequence(Actions.delay(delay), Actions.fadeIn(1f)));
            items.add(item);
            list.add(item).fillX().expandX().padBottom(ui.pad).row();
            delay += 0.1f;
        }
        // Restore is appended after the rows on every rebuild, and its animation starts at once
        // rather than waiting for the row stagger.
        list.add(restore).fillX().expandX().padTop(ui.pad).row();
        restore.animateIN(0f, 1f);

        // In the outer layout, UPGRADES spans both columns of the first row. CURRENCY and SETS
        // share the second row with equal uniform widths, and the scroll pane spans both columns
        // below them.
        Table table = new Table();
        table.add(tabUpgradesButton).fillX().expandX().colspan(2).row();
        table.add(tabCurrencyButton).fillX().padTop(ui.pad).uniform();
        table.add(tabSetsButton).fillX().padLeft(ui.pad).padTop(ui.pad).uniform().row();
        table.add(scroll).fill().expand().colspan(2).padTop(ui.pad).row();

        // Resets to the top so a new tab does not open at the previous tab's scroll position.
        scroll.setScrollPercentY(0f);

        popup.getContentTable().clearChildren();
        // Content size follows the stage: on a 1080×1920 stage it is 864 wide and 1280 high.
        popup.getContentTable().add(table).width(screen.stage.getWidth() * 4f / 5f).height(screen.stage.getHeight() * 2f / 3f);
        // The zoom show runs only when the popup is not on this stage yet. On a tab switch it is
        // already shown, so only its content changes.
        if (popup.getStage() == null || popup.getStage() != screen.stage) {
            popup.remove();
            popup.show(Popup.ANIM.ZOOM);
        }
    }

    /**
     * Builds one billing row from an icon, a wrapped name and a cost button, mirrored for
     * right-to-left locales. Tapping the row starts the purchase of tag on a background thread.
     */
    private Table getItem(String name, Color color, String iconName, final String tag, boolean isConsumable) {
        Table item = new Table();
        // Alpha 0 so that the caller's fadeIn action reveals the row.
        item.setColor(1, 1, 1, 0);
        item.setBackground(ui.skin.newDrawable("rectangle", ui.fill.BACK_LIGHT));
        final TextButton costLabel = ui.buttonManager.getCircleButton("", ui.fill.UP, ui.fill.WHITE);
        // Consumables can be bought again, so they always get a live price. A non-consumable that
        // the purchase manager already holds shows the paid text and ignores touches, so its click
        // listener never fires.
        if (isConsumable || !logic.getPurchaseManager().contain(tag)) {
            // getPrice runs off the render thread. The text is set through postRunnable because
            // scene2d widgets are changed on the render thread. The cost button stays empty until
            // the price arrives.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String cost = app.billing.getPrice(tag);
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            costLabel.setText(cost);
                        }
                    });
                }
            }).start();
            item.setTouchable(Touchable.enabled);
        } else {
            costLabel.setText(ui.localeManager.get("purchasePaid"));
            item.setTouchable(Touchable.disabled);
        }
        Image currencyIcon = new Image(ui.skin.getDrawable(iconName));
        Label currencyName = ui.labelManager.getLabel(name, "bold-small-font", color);
        currencyName.setWrap(true);
        // Right-to-left order puts the cost first and right-aligns the name. The icon is half of
        // panelHeight in both orders.
        if (ui.isRTL()) {
            currencyName.setAlignment(Align.right);
            item.add(costLabel).pad(ui.pad);
            item.add(currencyName).fill().expandX();
            item.add(currencyIcon).size(ui.panelHeight * 1 / 2f).pad(ui.pad);
        } else {
            item.add(currencyIcon).size(ui.panelHeight * 1 / 2f).pad(ui.pad);
            item.add(currencyName).fill().expandX();
            item.add(costLabel).pad(ui.pad);
        }
        // Every row gets this listener, but rows set to Touchable.disabled never receive the
        // click.
        item.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        app.billing.purchase(tag);
                    }
                }).start();
            }
        });
        return item;
    }

    /**
     * Builds the offer row with the same layout, price lookup, ownership check and purchase click
     * as getItem. showTab calls it with a yellow name and the offer's own product tag.
     */
    private Table getOfferItem(String name, Color color, String iconName, final String tag, boolean isConsumable) {
        final Table item = new Table();
        item.setColor(1, 1, 1, 0);
        item.setBackground(ui.skin.newDrawable("rectangle", ui.fill.BACK_LIGHT));
        final TextButton costLabel = ui.buttonManager.getCircleButton("", ui.fill.UP, ui.fill.WHITE);
        if (isConsumable || !logic.getPurchaseManager().contain(tag)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String cost = app.billing.getPrice(tag);
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            costLabel.setText(cost);
                        }
                    });
                }
            }).start();
            item.setTouchable(Touchable.enabled);
        } else {
            costLabel.setText(ui.localeManager.get("purchasePaid"));
            item.setTouchable(Touchable.disabled);
        }
        Image currencyIcon = new Image(ui.skin.getDrawable(iconName));
        Label currencyName = ui.labelManager.getLabel(name, "bold-small-font", color);
        currencyName.setWrap(true);
        if (ui.isRTL()) {
            currencyName.setAlignment(Align.right);
            item.add(costLabel).pad(ui.pad);
            item.add(currencyName).fill().expandX();
            item.add(currencyIcon).size(ui.panelHeight * 1 / 2f).pad(ui.pad);
        } else {
            item.add(currencyIcon).size(ui.panelHeight * 1 / 2f).pad(ui.pad);
            item.add(currencyName).fill().expandX();
            item.add(costLabel).pad(ui.pad);
        }
        item.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        app.billing.purchase(tag);
                    }
                }).start();
            }
        });
        return item;
    }


    /**
     * Builds the rewarded-video row. It does no price lookup and is always tappable, shows a video
     * icon where other rows show the cost, and draws the name in ui.fill.YELOW_LIGHT.
     */
    private Table getAdsItem(String name, Color color, String iconName, final String tag) {
        Table item = new Table();
        item.setColor(1, 1, 1, 0);
        item.setBackground(ui.skin.newDrawable("rectangle", ui.fill.BACK_LIGHT));
        Image currencyIcon = new Image(ui.skin.getDrawable(iconName));
        Label currencyName = ui.labelManager.getLabel(name, "bold-small-font", ui.fill.YELOW_LIGHT);
        currencyName.setWrap(true);
        Image currencyAdsIcon = new Image(ui.skin.getDrawable("video"));
        if (ui.isRTL()) {
            currencyName.setAlignment(Align.right);
            item.add(currencyAdsIcon).size(ui.panelHeight * 1 / 2f).pad(ui.pad);
            item.add(currencyName).fill().expandX();
            item.add(currencyIcon).size(ui.panelHeight * 1 / 2f).pad(ui.pad);
        } else {
            item.add(currencyIcon).size(ui.panelHeight * 1 / 2f).pad(ui.pad);
            item.add(currencyName).fill().expandX();
            item.add(currencyAdsIcon).size(ui.panelHeight * 1 / 2f).pad(ui.pad);
        }
        item.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Passes this object as the ad callback, so a completed ad ends in onReward.
                screen.app.ad.showRewarded(new AddIngotsAdsReq(1, MainMenuPurchases.this));
            }
        });
        return item;
    }

    /**
     * Called by the ad layer when a rewarded ad completes. It grants logic.addExp with
     * empty_10_bar whatever the request was, then refreshes the screen so the new state is shown,
     * then shows pending events and the money popup.
     */
    @Override
    public void onReward(RewardedAdRequest req) {
        logic.addExp(ExpItem.EXP.empty_10_bar, "");
        screen.update();
        screen.showEvents();
        screen.showMoneyPopup(null);
    }

    /**
     * Each tab's rows in display order. translationKey is looked up in the locale manager and
     * iconName in the skin. tag is the product ID given to billing, except for the "1 ingot" ad
     * row.
     */
    enum Tab {
        CURRENCY(new PurchaseItem[]{
                new PurchaseItem("addIngot10", "gold-ingot", "1 ingot", true),
                new PurchaseItem("purchase10k", "money-1", "ru.calrinor.marketgame.10k", true),
                new PurchaseItem("purchase50k", "money-2", "ru.calrinor.marketgame.50k", true),
                new PurchaseItem("purchase250k", "money-3", "ru.calrinor.marketgame.250k", true),
                new PurchaseItem("purchase1m", "money-bag", "ru.calrinor.marketgame.1m", true),
                new PurchaseItem("purchase10m", "money-bag", "ru.calrinor.marketgame.10m", true),
                new PurchaseItem("purchase100m", "money-bag", "ru.calrinor.marketgame.100m", true),
                new PurchaseItem("purchase25b", "gold-ingot", "ru.calrinor.marketgame.25b", true),
                new PurchaseItem("purchase100b", "gold-ingot", "ru.calrinor.marketgame.100b", true),
                new PurchaseItem("purchase500b", "gold-ingot", "ru.calrinor.marketgame.500b", true),
                new PurchaseItem("purchase2500b", "gold-ingot", "ru.calrinor.marketgame.2500b", true),
                new PurchaseItem("purchase10kb", "gold-ingot", "ru.calrinor.marketgame.10kb", true),
                new PurchaseItem("purchase50kb", "gold-ingot", "ru.calrinor.marketgame.50kb", true),
                new PurchaseItem("purchase10c", "coins-10", "ru.calrinor.marketgame.10c", true),
                new PurchaseItem("purchase25c", "coins-25", "ru.calrinor.marketgame.25c_new", true),
                new PurchaseItem("purchase100c", "coins-100", "ru.calrinor.marketgame.100c", true),
                new PurchaseItem("purchase500c", "coins-100", "ru.calrinor.marketgame.500c", true),
                new PurchaseItem("purchase2500c", "coins-100", "ru.calrinor.marketgame.2500c", true),
        }),
        /**
         * Upgrades are non-consumable except for the two donate rows, so once bought they show as
         * paid and stop reacting to taps.
         */
        UPGRADES(new PurchaseItem[]{
                new PurchaseItem("purchaseUnlockedAll", "key", "ru.calrinor.marketgame.unlocked_all", false),
                new PurchaseItem("purchaseNoAds", "ads", "ru.calrinor.marketgame.no_ads", false),
                new PurchaseItem("purchaseDailyDollars", "plus_dollar", "ru.calrinor.marketgame.daily_dollars", false),
                new PurchaseItem("purchaseDailyPercent", "plus_procent", "ru.calrinor.marketgame.daily_percent", false),
                new PurchaseItem("donate1", "donate", "ru.calrinor.marketgame.donate1", true),
                new PurchaseItem("donate2", "donate", "ru.calrinor.marketgame.donate2", true),
        }),
        SETS(new PurchaseItem[]{
                new PurchaseItem("purchaseSet_50k_25c_100b", "orderTrade", "ru.calrinor.marketgame.set_50k_25c_100b", true),
                new PurchaseItem("purchaseSet_250k_100c_500b", "orderTrade", "ru.calrinor.marketgame.set_250k_100c_500b", true),
                new PurchaseItem("purchaseSet_1m_500c_2500b", "orderTrade", "ru.calrinor.marketgame.set_1m_500c_2500b", true),
        });


        Tab(MainMenuPurchases.PurchaseItem[] items) {
            this.items = items;
        }

        public final MainMenuPurchases.PurchaseItem[] items;
    }

    /**
     * Holds one row's locale key, skin icon name and product tag, and whether it can be bought
     * repeatedly.
     */
    static class PurchaseItem {
        public String translationKey;
        public String iconName;
        public String tag;
        public boolean isConsumable;

        PurchaseItem(String translationKey, String iconName, String tag, boolean isConsumable) {
            this.translationKey = translationKey;
            this.iconName = iconName;
            this.tag = tag;
            this.isConsumable = isConsumable;
        }
    }
}
