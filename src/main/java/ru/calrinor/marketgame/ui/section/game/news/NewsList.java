/*
 * Builds a scrollable news panel with two sections, current news and older news, each under a
 * colored header that opens the same help popup when tapped. The constructor creates the headers,
 * the empty item tables and the promo buttons once, and updateData must then be called to rebuild
 * both tables from logic.getNews(). Each news item goes to one table according to isLastNews(),
 * and a promo button is inserted directly above the item it is anchored to. getItemTable renders
 * each item as a round button that opens the shared PopupNewsItem, and animateINRows plays a
 * staggered vertical pop-in after every rebuild.
 */
package ru.calrinor.marketgame.ui.section.game.news;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.logic.objects.NewsItem;
import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.screen.GameScreen;
import ru.calrinor.marketgame.ui.widget.small.Popup;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.ui.Value.percentWidth;

/*
    Показываем новости
    Обновляем информацию по событию
 */

public class NewsList extends Table {
    private UIManager uiManager;
    private Logic logic;
    private GameScreen screen;

    /**
     * One popup instance, created in the constructor and reused by every item button's click
     * listener.
     */
    final PopupNewsItem popupNews;

    private Table newHead;
    private Table oldHead;
    private Table container;
    /**
     * Refilled by updateData with items whose isLastNews() is true, or with the empty-message
     * label when there are none.
     */
    public Table newItems;
    private Table oldItems;

    /**
     * Two separate label instances are kept because a scene2d actor has a single parent, so adding
     * one label to both tables would move it out of the first.
     */
    private Label newItemsEmptyMessageLabel;
    private Label oldItemsEmptyMessageLabel;

    private ScrollPane scroll;

    private Table rateTable;
    private Button promoBitshares;
    private Button promoCryptoMarket;
    private Button promoDonate;
    private Button promoShare;
    private Button promoAlpari;

    /**
     * Each reference holds the news item its promo button is drawn above, with null meaning that
     * promo is not shown; updateData matches them against the news list by identity, not equals.
     */
    private NewsItem nIpromoAlpari;
    private NewsItem nIpromoBitshares;
    private NewsItem nIpromoCryptoMarket;
    private NewsItem nIpromoDonate;
    private NewsItem nIpromoRate;
    private NewsItem nIpromoShare;

    /*
        Конструктор создает заголовки, пустые таблицы новостей и промо-кнопки.
        Таблицы обозначены как поля класса.
        Таблицы новостей заполняются содержимым через updateData
    */
    public NewsList(UIManager uiManager, Logic logic, GameScreen screen){
        super();
        this.uiManager = uiManager;
        this.logic = logic;
        this.screen = screen;
        popupNews = new PopupNewsItem(logic, uiManager, screen);

        newHead = new Table();
        newHead.setBackground(uiManager.skin.newDrawable("rectangle", uiManager.fill.RED_LIGHT));
        newHead.add(uiManager.labelManager.getLabel(uiManager.localeManager.get("lastNews"),"bold-medium-font")).minHeight(uiManager.headHeight).expand().right();
        Image helpIcon = new Image(uiManager.skin.getDrawable("help"));
        newHead.add(helpIcon).size(uiManager.headHeight * 4f / 5f).expand().left();
        // The blink runs only when the tutorial is complete and before day 100, and the check
        // happens once at construction. Each cycle lasts 0.2 + 2 + 0.2 + 5 = 7.4 s, so 30 repeats
        // stop after about 222 s.
        if ( screen.tutorialManager.complete() && logic.getDay() < 100) helpIcon.addAction(Actions.repeat(30, Actions.sequence(
                Actions.color(Color.BLACK, 0.2f, Interpolation.fade),
                delay(2f),
                Actions.color(Color.WHITE, 0.2f, Interpolation.fade),
                delay(5f)
        )));

        // The whole header bar is made touchable so a tap anywhere on it, not only on the icon,
        // opens the help popup.
        newHead.setTouchable(Touchable.enabled);
        newHead.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.showHelpPopup("NewsList");
            }
        });

        oldHead = new Table();
        oldHead.setBackground(uiManager.skin.newDrawable("rectangle", uiManager.fill.GREEN_LIGHT));
        oldHead.add(uiManager.labelManager.getLabel(uiManager.localeManager.get("oldNews"),"bold-medium-font")).minHeight(uiManager.headHeight).expand().right();
        oldHead.add(new Image(uiManager.skin.getDrawable("help"))).size(uiManager.headHeight * 4f / 5f).expand().left();
        oldHead.setTouchable(Touchable.enabled);
        oldHead.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.showHelpPopup("NewsList");
            }
        });

        container = new Table();

        newItems = new Table();
        newItems.setBackground(uiManager.rectangleDark);
        oldItems = new Table();
        oldItems.setBackground(uiManager.rectangleDark);

        newItemsEmptyMessageLabel = uiManager.labelManager.getLabel(uiManager.localeManager.get("noNews"), "bold-small-font");
        oldItemsEmptyMessageLabel = uiManager.labelManager.getLabel(uiManager.localeManager.get("noNews"), "bold-small-font");

        // Rows go top to bottom as new header, new items, old header and old items, with a small
        // pad under each header and a full pad under each item table.
        container.add(newHead).fill().expandX().padBottom(uiManager.padMin).row();
        container.add(newItems).fill().expandX().padBottom(uiManager.pad).row();

        container.add(oldHead).fill().expandX().padBottom(uiManager.padMin).row();
        container.add(oldItems).fill().expandX().padBottom(uiManager.pad).row();

        // The trailing empty cell expands and pushes the four sections to the top when the content
        // is shorter than the scroll pane.
        container.add().expand();

        scroll = uiManager.getScrollPane(container);
        scroll.setScrollbarsOnTop(true);

        add(scroll).fill().expand();

        //rate game and feedback process
        rateTable = new Table();
        // Transform must be on for a Group's scale to affect drawing; without it the scaleBy
        // pop-in in animateINRows would have no visible effect on this table.
        rateTable.setTransform(true);
        rateTable.setBackground(uiManager.skin.newDrawable("rectangle", uiManager.fill.BACK_LIGHT));

        //promo bitshares
        promoBitshares = getPromoButton("bitsharesPromoText", "bitsharesPromoTextExplain", new Image(new Texture(Gdx.files.internal("data/promo/bitshares.png"))), new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.app.resolver.logEvent("Promo", "BitShares");

                promoBitshares.remove();
                nIpromoBitshares = null;
                logic.promoCounterSet("promoBitshases", MathUtils.random(1000, 1500));

                Gdx.net.openURI("https://openledger.io?r=REFERRAL_ID");
            }

        });

        //promo crypto market
        promoCryptoMarket = getPromoButton("cryptoPromoText", "cryptoPromoTextExplain", new Image(new Texture(Gdx.files.internal("data/promo/cryptoMarket.png"))), new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // This promo opens its link before logging, then removes itself and rearms the
                // promoCrypto counter that updateData checks before anchoring this button again.
                Gdx.net.openURI(screen.app.resolver.linkCryptoMarketGame());
                screen.app.resolver.logEvent("Promo", "Crypto");

                promoCryptoMarket.remove();
                nIpromoCryptoMarket = null;
                logic.promoCounterSet("promoCrypto", MathUtils.random(1000, 1500));
            }

        });

        promoDonate = getPromoButton("donatePromoText", "donatePromoTextExplain", new Image(uiManager.skin.getDrawable("basket")), new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Switches to the purchases section instead of leaving the app; its counter is
                // rearmed with a shorter random range of 300 to 600.
                screen.showSection(GameScreen.SECTION.GAME_PURCHASES);
                screen.app.resolver.logEvent("Promo", "Donate");

                promoDonate.remove();
                nIpromoDonate = null;
                logic.promoCounterSet("promoDonate", MathUtils.random(300, 600));
            }

        });

        promoShare = getPromoButton("sharePromo", "sharePromoExplain", new Image(uiManager.skin.getDrawable("share")), new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.app.resolver.logEvent("Promo", "Share");

                promoShare.remove();
                nIpromoShare = null;

                // The counter is reset before the platform share sheet is opened with the
                // localized share text.
                logic.promoCounterSet("promoShare", MathUtils.random(1200, 1500));
                screen.app.resolver.share(uiManager.localeManager.get("shareText"));
            }

        });

        promoAlpari = getPromoButton("alpariPromo", "alpariPromoExplain", new Image(new Texture(Gdx.files.internal("data/promo/alpari.png"))), new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.app.resolver.logEvent("Promo", "Alpari");

                promoAlpari.remove();
                nIpromoAlpari = null;
                logic.promoCounterSet("promoAlpari", MathUtils.random(1200, 1500));
                Gdx.net.openURI("https://alpari.com/ru/?partner_id=PARTNER_ID");
            }

        });
    }

    /**
     * Lays out a promo exactly like a news row from getItemTable, so the two align. Left to right,
     * the cells are an empty arrow-sized cell, the icon, an empty cell as wide as an "88-88"
     * duration label, then the two wrapped text lines. RTL mirrors this order.
     */
    private Button getPromoButton(String messageFirstKey, String messageSecondKey, Image promoIcon, ClickListener clickListener){
        Button button = uiManager.buttonManager.getRoundButton();

        float width = uiManager.screenWidth;
        float pad = uiManager.pad;
        float height = uiManager.panelHeight;

        Table promoTable = new Table();

        Label firstLabel = uiManager.getKeyWrappedLabel( messageFirstKey, "bold-small-font", uiManager.fill.UP);
        Label secondLabel = uiManager.getKeyWrappedLabel( messageSecondKey, "small-font", uiManager.fill.BLUE_LIGHT);

        if (uiManager.isRTL()) {
            promoTable.add(firstLabel).fill().expandX().right().row();
            promoTable.add(secondLabel).fill().expandX().right();

            button.add(promoTable).fill().expandX();

            button.add().width(uiManager.getLabelWidth( "88-88", "small-font")).padLeft(uiManager.pad);
            button.add(promoIcon).size(uiManager.headHeight).pad(uiManager.pad);
            button.add().size(uiManager.headHeight * 2f / 3f).padRight(uiManager.pad);
        } else {
            promoTable.add(firstLabel).fill().expandX().left().row();
            // The explanation line stays right-aligned in both branches, while the heading line
            // follows the reading direction.
            promoTable.add(secondLabel).fill().expandX().right();

            button.add().size(uiManager.headHeight * 2f / 3f).padLeft(uiManager.pad);
            button.add(promoIcon).size(uiManager.headHeight).pad(uiManager.pad);
            button.add().width(uiManager.getLabelWidth( "88-88", "small-font")).padRight(uiManager.pad);
            button.add(promoTable).fill().expandX();
        }

        // Transform is enabled so the vertical scale actions in animateINRows apply to this
        // button.
        button.setTransform(true);
        button.addListener(clickListener);

        return button;
    }

    /**
     * Rebuilds rateTable as a prompt over five star images. Stars one to three lead to the
     * feedback question in rateFeedback. Stars four and five remove the table, clear nIpromoRate,
     * disable the Rate counter and open the rate link supplied by the resolver.
     */
    private void rateInit(){
        // Children are cleared first so repeated calls replace the prompt instead of stacking a
        // second copy.
        rateTable.clearChildren();
        rateTable.add(uiManager.getKeyWrappedCenteredLabel( "rateMain", "bold-small-font", uiManager.fill.UP)).pad(uiManager.pad).fill().expandX().row();

        //rating stars
        Image i1 = new Image(uiManager.skin.getDrawable("star"));
        Image i2 = new Image(uiManager.skin.getDrawable("star"));
        Image i3 = new Image(uiManager.skin.getDrawable("star"));
        Image i4 = new Image(uiManager.skin.getDrawable("star"));
        Image i5 = new Image(uiManager.skin.getDrawable("star"));

        Table goldTable = new Table();
        // Each star is sized at 9% of goldTable's width, so the five stars take about 45% of it
        // plus the small pads.
        goldTable.add(i1).size(percentWidth(0.09f, goldTable)).pad( uiManager.padMin);
        goldTable.add(i2).size(percentWidth(0.09f, goldTable)).pad( uiManager.padMin);
        goldTable.add(i3).size(percentWidth(0.09f, goldTable)).pad( uiManager.padMin);
        goldTable.add(i4).size(percentWidth(0.09f, goldTable)).pad( uiManager.padMin);
        goldTable.add(i5).size(percentWidth(0.09f, goldTable)).pad( uiManager.padMin);


        rateTable.add(goldTable).fill().expandX();

        ClickListener rateListener = new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                rateTable.remove();
                nIpromoRate = null;
                logic.promoCounterDisable("Rate");
                Gdx.net.openURI(screen.app.resolver.linkRateGame());
                screen.app.resolver.logEvent("Rate", "rate");
            }
        };

        // This listener swaps the table's content in place for the yes/no feedback question; the
        // table itself stays attached.
        ClickListener feedbackListener = new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                rateFeedback();
                screen.app.resolver.logEvent("Rate", "feedback");
            }
        };

        //add listeners
        i1.addListener(feedbackListener);
        i2.addListener(feedbackListener);
        i3.addListener(feedbackListener);
        i4.addListener(rateListener);
        i5.addListener(rateListener);
    }

    /**
     * Replaces the star prompt with a question and two buttons. "Yes" removes the table, disables
     * the Rate counter and opens a mail client. "No" only removes the table and clears
     * nIpromoRate, leaving the Rate counter as logic holds it.
     */
    private void rateFeedback(){
        TextButton yes = uiManager.buttonManager.getCircleButton( uiManager.localeManager.get("rateFeedbackYes"), uiManager.fill.BACK_DARK, uiManager.fill.WHITE);
        yes.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                rateTable.remove();
                nIpromoRate = null;
                logic.promoCounterDisable("Rate");
                Gdx.net.openURI("mailto:feedback@mail.example");
                screen.app.resolver.logEvent("Rate", "mailto");
            }

        });

        TextButton no = uiManager.buttonManager.getCircleButton( uiManager.localeManager.get("rateFeedbackNo"), uiManager.fill.BACK_DARK, uiManager.fill.WHITE);
        no.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                rateTable.remove();
                nIpromoRate = null;
            }

        });

        rateTable.clearChildren();
        // The label spans both button columns via colspan and is capped at four fifths of the
        // screen width so it wraps.
        rateTable.add(uiManager.getKeyWrappedCenteredLabel( "rateFeedback", "bold-small-font", uiManager.fill.UP)).width(uiManager.screenWidth * 4f / 5f).colspan(2).row();
        rateTable.add(yes).fill().expandX().pad(uiManager.pad);
        rateTable.add(no).fill().expandX().pad(uiManager.pad);
    }


    public void updateData(){
        // Both tables are emptied before refilling because promo buttons and empty-message labels
        // are long-lived actors that get re-added on every call.
        newItems.clear();
        oldItems.clear();

        //1. initiates promo
        Array<NewsItem> news = logic.getNews();

        // An anchor whose item is no longer in the news list, checked by identity, is reset to
        // null so the promo is not tied to a dropped item.
        if (nIpromoDonate != null && !news.contains(nIpromoDonate, true)) nIpromoDonate = null;
        if (nIpromoShare != null && !news.contains(nIpromoShare, true)) nIpromoShare = null;

        // New anchors always point at the last element of the array. The loop below walks
        // backwards, so that element is drawn first and its promo sits at the very top of its
        // table.
        if (!news.isEmpty()){

            //attach promo to the latest news item
            if (logic.promoCounterReady("promoCrypto") && !screen.app.resolver.isIOS() ) {
                nIpromoCryptoMarket = news.get( news.size-1);
            }

            if (logic.promoCounterReady("promoDonate")) {
                nIpromoDonate = news.get( news.size-1);
            }
        }

        // Iterating from the end places the last array element in the top row. For five items,
        // index 4 is added first and index 0 last.
        for (int i=news.size-1; i>=0; i--){
            Table targetTable;
            //set table
            if (news.get(i).isLastNews()) targetTable = newItems;
            else targetTable = oldItems;

            // Promos are added before the item's own row so they appear directly above it. If
            // several share an anchor, they stack in the order donate, share, crypto.
            if (nIpromoDonate == news.get(i)) targetTable.add(promoDonate).padBottom(uiManager.padMin).fill().expandX().row();
            if (nIpromoShare == news.get(i)) targetTable.add(promoShare).padBottom(uiManager.padMin).fill().expandX().row();
            if (nIpromoCryptoMarket == news.get(i)) targetTable.add(promoCryptoMarket).padBottom(uiManager.padMin).fill().expandX().row();

            targetTable.add(getItemTable(news.get(i))).padBottom(uiManager.padMin).fill().expandX().row();
        }

        // A table with no rows after the loop received no items, so its "noNews" label is shown
        // instead.
        if (newItems.getRows() < 1) newItems.add(newItemsEmptyMessageLabel);
        if (oldItems.getRows() < 1) oldItems.add(oldItemsEmptyMessageLabel);

        animateINRows();
    }

    /**
     * Packs the layout, then gives every child of both item tables a pop-in. scaleBy(0, -1)
     * instantly flattens the child from scaleY 1 to 0, and after a delay it grows back over 0.1 s
     * with a bounce. Delays grow by 0.04 s per child in the new table and 0.02 s in the old one.
     * For example, the sixth new row (index 5) waits 0.2 s, and the sixth old row waits 0.1 s.
     */
    private void animateINRows(){
        pack();

        for (int i=0; i <newItems.getChildren().size; i++) {
            newItems.getChildren().get(i).addAction(sequence(Actions.scaleBy(0f, -1f), delay(i*0.04f), Actions.scaleBy(0f, 1f, 0.1f, Interpolation.bounce)));
        }
        for (int i=0; i <oldItems.getChildren().size; i++) {
            oldItems.getChildren().get(i).addAction(sequence(Actions.scaleBy(0f, -1f), delay(i*0.02f), Actions.scaleBy(0f, 1f, 0.1f, Interpolation.bounce)));
        }

        // The rate prompt is animated only while it has an anchor item.
        if (nIpromoRate != null) rateTable.addAction(sequence(Actions.scaleBy(0f, -1f), delay( 0.1f), Actions.scaleBy(0f, 1f, 0.1f, Interpolation.bounce)));
    }

    /**
     * Builds one news row as a round button whose click opens the shared popup. The row shows the
     * news text with one line per affected country, the turn number over the duration range, a
     * product or news-type icon, and an up or down arrow. Arrow and text share a color picked from
     * the news strength.
     */
    private Button getItemTable(final NewsItem item) {
        Button button = uiManager.buttonManager.getRoundButton();

        Table itemTable = new Table();
        Label newsLabel = uiManager.labelManager.getWrappedLabel( uiManager.localeManager.get(item.getNewsKey()),"bold-small-font");

        Table countryTable = new Table();
        // Countries are listed in reverse array order, each as a flag icon plus a localized name,
        // with the pair mirrored for RTL.
        for (int i=item.getCountries().size-1; i>=0; i--){
            Table icon = new Table();

            if (uiManager.isRTL()){
                icon.add( uiManager.labelManager.getLabel(uiManager.localeManager.get( item.getCountries().get(i)), "small-font", uiManager.fill.BLUE_LIGHT)).expandX().right();
                icon.add( uiManager.getCountryIcon( item.getCountries().get(i))).height(uiManager.headHeight / 2).width(uiManager.headHeight).padLeft(uiManager.padMin);
                countryTable.add(icon).fill().expandX().right().row();
            } else {
                icon.add( uiManager.getCountryIcon( item.getCountries().get(i))).height( uiManager.headHeight / 2).width( uiManager.headHeight).padRight(uiManager.padMin);
                icon.add( uiManager.labelManager.getLabel(uiManager.localeManager.get( item.getCountries().get(i)), "small-font", uiManager.fill.BLUE_LIGHT)).expandX().left();
                countryTable.add(icon).fill().expandX().left().row();
            }
        }

        // The text column gets the screen width minus four pads and two panel heights, leaving
        // room for the icon and time columns. For example, 1080 − 4·20 − 2·100 = 800.
        float labelWidth = uiManager.screenWidth - uiManager.pad * 4 - uiManager.panelHeight * 2;

        if (uiManager.isRTL()) {
            itemTable.add(newsLabel).width(labelWidth).right().row();
            itemTable.add(countryTable).fill().expandX().right();
        } else {
            itemTable.add(newsLabel).width(labelWidth).left().row();
            itemTable.add(countryTable).fill().expandX().left();
        }

        Image upDownIcon;
        // A raise above zero shows an up arrow; zero or a negative value shows a down arrow.
        if (logic.getNewsRaise(item) > 0) {
            upDownIcon = new Image(uiManager.skin.getDrawable("caret-arrow-up"));
        } else {
            upDownIcon = new Image(uiManager.skin.getDrawable("caret-arrow-down"));
        }

        float newsColor = logic.getNewsColor(item);

        // In debug mode the raw color value is appended to the news text so it can be checked
        // against the thresholds below.
        if (logic.debug) newsLabel.setText(newsLabel.getText() + " " + newsColor );

        // Strength above 0.6 uses the DOWN color, above 0.3 up to 0.6 uses yellow, and 0.3 or less
        // uses UP. For example, 0.45 gives yellow, and exactly 0.6 also gives yellow.
        float percent = logic.getNewsStrengthPercent(newsColor);
        if (percent > 0.6f){
            upDownIcon.setColor( uiManager.fill.DOWN);
            newsLabel.setColor( uiManager.fill.DOWN);
        } else if (percent > 0.3f) {
            upDownIcon.setColor( uiManager.fill.YELOW_LIGHT);
            newsLabel.setColor( uiManager.fill.YELOW_LIGHT);
        } else {
            upDownIcon.setColor( uiManager.fill.UP);
            newsLabel.setColor( uiManager.fill.UP);
        }

        VerticalGroup timeGroup = new VerticalGroup();
        timeGroup.addActor( uiManager.labelManager.getLabel(Integer.toString(item.getTurn()), "bold-small-font")  );           //Дата
        timeGroup.addActor( uiManager.labelManager.getLabel(getNewsDurationShortString(item), "small-font", uiManager.fill.GRAY));   //Продолжительность действия новости

        if (uiManager.isRTL()) {
            button.add(itemTable).fill().expandX();

            // The time column has a fixed width measured from "88-88", so columns line up across
            // rows whatever the actual digits are.
            button.add(timeGroup).width(uiManager.getLabelWidth( "88-88", "small-font")).padLeft(uiManager.pad);

            //add product if exists or news type otherwise
            if (item.getProductKey() != null) button.add(uiManager.getProductIcon( item.getProductKey() )).size(uiManager.headHeight).pad(uiManager.pad);
            else button.add(uiManager.getNewsIcon(item.getNewsKey())).size(uiManager.headHeight).pad(uiManager.pad);

            button.add(upDownIcon).size(uiManager.headHeight * 2f / 3f).padRight(uiManager.pad);
        } else {
            button.add(upDownIcon).size(uiManager.headHeight * 2f / 3f).padLeft(uiManager.pad);

            //add product if exists or news type otherwise
            if (item.getProductKey() != null) button.add(uiManager.getProductIcon( item.getProductKey() )).size(uiManager.headHeight).pad(uiManager.pad);
            else button.add(uiManager.getNewsIcon(item.getNewsKey())).size(uiManager.headHeight).pad(uiManager.pad);

            button.add(timeGroup).width( uiManager.getLabelWidth( "88-88", "small-font")).padRight(uiManager.pad);

            button.add(itemTable).fill().expandX();
        }

        button.setTransform(true);

        button.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                popupNews.showPopupNews(item, Popup.ANIM.ZOOM);

                // On day 2 the click also advances the tutorial. Scale is reset to 1 before
                // actions are cleared, so an interrupted animation cannot leave the button partly
                // flattened.
                if (logic.getDay()==2) {
                    button.setScale(1f);
                    button.clearActions();      //clear pivot action
                    screen.tutorial(21);
                }
            }
        });

        return button;
    }

    /**
     * Builds the "low-high" turn range shown under the turn number. fade is the integer part of
     * constant strength modulo 10, since the cast binds before %. The low end is period − fade but
     * never below 7, and the high end is period + fade, capped at logic's maximum duration. For
     * example, period 12 with strength 23.7 gives fade 3 and "9-15", while period 8 with the same
     * fade gives "7-11".
     */
    public String getNewsDurationShortString(NewsItem item){
        int trend = 7;
        int fade = (int) item.getConstantStrength() % 10;
        if (item.getPeriod() - fade >= trend ) trend = item.getPeriod() - fade;

        int max = item.getPeriod() + fade;
        if (max > logic.getMaxNewsDuration() ) max = logic.getMaxNewsDuration();

        if (uiManager.isRTL()) {
            // When both ends are equal, the upper bound is shown one higher so the range never
            // reads as a single number; for example, 7 and 7 become "7-8". RTL writes the two ends
            // in reverse order.
            if (trend == max) return (max + 1) + "-" + trend;
            else return max + "-" + trend;
        } else {
            if (trend == max) return trend + "-" + (max+1);
            else return trend + "-" +  max;
        }
    }
}
