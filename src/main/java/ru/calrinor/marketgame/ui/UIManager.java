/*
 * Builds and hands out the shared look of the game's scene2d interface: one Skin made from the
 * images atlas, fonts sized to the screen, a colour theme, tinted drawables, styles for popups,
 * sliders, progress bars and scroll panes, and localized labels. The constructor fixes the order
 * of setup: scaleForDisplay measures the screen and scales the skin's nine-patches,
 * initializeColorThemes picks the theme and builds the base rectangles, and initializeFonts
 * registers fonts under names such as "small-font" and "bold-medium-font" that the style and label
 * methods later look up. Popup and slider styles are built on first request and cached, and
 * initializeFonts drops the popup caches so they are rebuilt with the new fonts. setEvoItemPos
 * does not return its answer but writes it into the shared pos vector.
 */
package ru.calrinor.marketgame.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ArrayMap;

import ru.calrinor.marketgame.localemanager.MarketLocaleManager;
import ru.calrinor.marketgame.logic.Evolution;
import ru.calrinor.marketgame.ui.utilits.fontmanager.FontsManager;
import ru.calrinor.marketgame.ui.widget.ProgressBarTwoSegments;

/**
 * One instance owns the skin and the layout sizes that the button and label managers and the
 * screens read through its public fields.
 */
public class UIManager {

    /**
     * Reused by getLabelWidth for every measurement, so each call overwrites the previous layout.
     */
    private GlyphLayout glyphLayout;
    /**
     * Base rectangle tinted with the theme's BACK_DARK colour, built after scaleForDisplay has
     * already scaled the rectangle patch.
     */
    public Drawable rectangleDark;
    public Drawable rectangleLight;
    /**
     * The skin's blur_bg drawable, used as the dimmed stage background behind popups that use
     * getPopupStyle.
     */
    public Drawable rectangleMute;

    /**
     * Theme in use; every style method reads its colours from here, so it must be set before any
     * of them runs.
     */
    public Fill fill;

    /**
     * Logical width used to size fonts: the real width on tall screens, otherwise 0.6 of the
     * height (see scaleForDisplay).
     */
    public float screenWidth;

    /**
     * Built lazily by getSliderStyle and kept for the life of this object; unlike the popup
     * styles, initializeFonts does not reset it.
     */
    private Slider.SliderStyle sliderStyle;

    public final Skin skin;

    /**
     * Lazy caches for the popup getters; null means the style is built on the next request, which
     * is how initializeFonts forces a rebuild with new fonts.
     */
    private Window.WindowStyle tutorialPopupStyle;
    private Window.WindowStyle popupStyle;
    private Window.WindowStyle moneyPopupStyle;

    public final MarketLocaleManager localeManager;
    private final FontsManager fontsManager;
    private final ImagesManager imagesManager;
    public final ButtonManager buttonManager;
    public final LabelManager labelManager;
    /**
     * Widget scale against a 1080-wide or 1920-high reference; it differs from the local scale in
     * initializeFonts, which uses a 480-wide reference.
     */
    private float scale;
    /**
     * pad is 15 reference pixels times scale; padMin is a third of it but never below 1.
     */
    public float pad;
    public float padMin;
    /**
     * Set in scaleForDisplay to 200 and 80 reference pixels times scale.
     */
    public float panelHeight;
    public float headHeight;
    /**
     * Stays 0 until setBannegHeight is called; nothing in this class reads it.
     */
    public float bannerHeight;
    /**
     * Output of setEvoItemPos; it is shared and overwritten on each call, so read it before the
     * next call.
     */
    public Vector2 pos = new Vector2();

    /**
     * Theme name to Fill; it holds only "classic", and fill is taken as its first value.
     */
    private ArrayMap<String, Fill> colors;

    /**
     * The steps must run in this order: the skin needs the atlas, the nine-patches must be scaled
     * before tinted drawables are made from them, and screenWidth must be set before
     * initializeFonts reads it.
     */
    public UIManager(MarketLocaleManager localeManager) {

        this.localeManager = localeManager;

        fontsManager = new FontsManager();
        imagesManager = new ImagesManager();
        // Every region and patch named later (rectangle, bar, blur_bg, flags, evolution items) is
        // looked up in this atlas-backed skin.
        skin = new Skin(imagesManager.getAtlas());

        // Both managers receive this before scaleForDisplay, the theme and the fonts have run, so
        // pad is still 0 and fill still null if their constructors read them.
        buttonManager = new ButtonManager(this);
        labelManager = new LabelManager(this);

        scaleForDisplay();
        initializeColorThemes();
        initializeFonts();
        // Created last because only getLabelWidth uses it, and that can run only after
        // construction.
        glyphLayout = new GlyphLayout();
    }

    /**
     * The label getters use this to choose right alignment for right-to-left locales.
     */
    public boolean isRTL(){
        return localeManager.isRTL();
    }

    public void setBannegHeight(float bannerHeight) {
        this.bannerHeight = bannerHeight;
    }

    /**
     * Registers five skin fonts whose sizes come from locale strings, so a non-numeric size makes
     * Integer.valueOf throw NumberFormatException. Example: on a 1080-wide screen the local scale
     * is 2.25, and a fontSmall of 20 gives graph-font (int)(20*2.25*0.8)=36, small-font
     * (int)40.5=40 and, when a separate bold font exists, bold-small-font 45.
     */
    public void initializeFonts() {

        // This local shadows the scale field: fonts use screenWidth/480, not the widget scale.
        float scale = screenWidth / 480f;
        String fontName = localeManager.getClearValue("fontRegular");
        int size = Integer.valueOf(localeManager.getClearValue("fontSmall"));

        // graph-font gets an empty character string and the true flag, while the other fonts
        // receive the locale's character set.
        BitmapFont graphFont = fontsManager.getFont(
                Gdx.files.internal(fontName),
                localeManager.getCurrentLocaleCode() + "_small",
                (int) (size * scale * 0.8f),
                "", true);
        skin.add("graph-font", graphFont);
        // Linear filtering on the glyph texture keeps scaled text smooth instead of the default
        // nearest-neighbour sampling.
        skin.getFont("graph-font").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        BitmapFont smallFont = fontsManager.getFont(
                Gdx.files.internal(fontName),
                localeManager.getCurrentLocaleCode() + "_small",
                (int) (size * scale * 0.9f),
                localeManager.getChars(), false);
        skin.add("small-font", smallFont);
        skin.getFont("small-font").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        BitmapFont mediumFont = fontsManager.getFont(
                Gdx.files.internal(fontName),
                localeManager.getCurrentLocaleCode() + "_medium",
                (int) (Integer.valueOf(localeManager.getClearValue("fontMedium")) * scale * 0.9f),
                localeManager.getChars(), false);
        skin.add("medium-font", mediumFont);
        skin.getFont("medium-font").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        String fontBold = localeManager.getClearValue("fontBold");
        // Separate bold fonts are loaded only when the bold path contains "skin", and at full
        // scale without the 0.9 factor; otherwise the bold names alias the regular small and
        // medium fonts, so lookups by bold name always find a font.
        if (fontBold.contains("skin")) {
            skin.add("bold-small-font", fontsManager.getFont(
                    Gdx.files.internal(fontBold),
                    localeManager.getCurrentLocaleCode() + "_bold",
                    (int) (Integer.valueOf(localeManager.getClearValue("fontSmall")) * scale),
                    localeManager.getChars(), false));
            skin.add("bold-medium-font", fontsManager.getFont(
                    Gdx.files.internal(fontBold),
                    localeManager.getCurrentLocaleCode() + "_bold",
                    (int) (Integer.valueOf(localeManager.getClearValue("fontMedium")) * scale),
                    localeManager.getChars(), false));
        } else {
            skin.add("bold-small-font", skin.getFont("small-font"));
            skin.add("bold-medium-font", skin.getFont("medium-font"));
        }

        // Dropping the cached popup styles makes their getters rebuild them with the fonts just
        // registered.
        popupStyle = null;
        tutorialPopupStyle = null;
        moneyPopupStyle = null;
    }

    private void initializeColorThemes() {

        colors = new ArrayMap<>();
        // Colours are given as hex strings; the YELOW, GREEN and RED pairs use the same value for
        // DARK and LIGHT.
        Fill theme = new Fill()
                .setWHITE("ffffff")
                .setBACK_DARK("08253b")
                .setBACK_MEDIUM("0e3854")
                .setBACK_LIGHT("0b3049")
                .setBLUE_DARK("20838d")
                .setBLUE_LIGHT("57bbc4")
                .setYELOW_DARK("e5d948")
                .setYELOW_LIGHT("e5d948")
                .setGREEN_DARK("39b54a")
                .setGREEN_LIGHT("39b54a")
                .setRED_DARK("ff3600")
                .setRED_LIGHT("ff3600")
                .setUP("46d95a")
                .setDOWN("f26522")
                .setGRAY("d3d3d3")
                .setEVO("8BBFD1");

        colors.put("classic", theme);
        // With one entry, firstValue is always the "classic" theme.
        fill = colors.firstValue();
        rectangleDark = skin.newDrawable("rectangle", fill.BACK_DARK);
        rectangleLight = skin.newDrawable("rectangle", fill.BACK_LIGHT);
        // Taken as is, not tinted, so the blur image keeps its own colours.
        rectangleMute = skin.getDrawable("blur_bg");
    }

    /**
     * Returns a new tinted rectangle on every call; nothing is cached.
     */
    public Drawable getColoredRectangle(Color color){
        return skin.newDrawable("rectangle", color);
    }

    /**
     * Chooses the reference axis by aspect ratio. A 1080x1920 screen (ratio 1.78 > 1.67) uses the
     * width: screenWidth 1080, scale 1.0, pad 15, padMin 5. A 480x800 screen has a ratio of
     * exactly 5/3, which is not greater, so it uses the height: screenWidth 800*480/800 = 480,
     * scale 800/1920 ≈ 0.42, pad 6.25, padMin ≈ 2.08.
     */
    private void scaleForDisplay() {
        if ((float) Gdx.graphics.getHeight() / (float) Gdx.graphics.getWidth() > 5f / 3f) {
            screenWidth = Gdx.graphics.getWidth();
            scale = screenWidth / 1080f;
        } else {
            screenWidth = Gdx.graphics.getHeight() * 480f / 800f;
            scale = (float) Gdx.graphics.getHeight() / 1920f;
        }
        // scale() changes the skin's shared patches in place, so all later drawables made from
        // them are scaled; a second run would compound the scale, and only the constructor calls
        // this method.
        skin.getPatch("bar").scale(scale, scale);
        skin.getPatch("circle_small").scale(scale, scale);
        skin.getPatch("circle_big").scale(scale, scale);
        skin.getPatch("rectangle").scale(scale, scale);
        pad = 15f * scale;
        padMin = pad / 3;
        // Keeps a one-pixel minimum on very small screens: height 320 gives scale ≈ 0.167, pad 2.5
        // and padMin 0.83, which is raised to 1.
        if (padMin < 1f) {
            padMin = 1f;
        }
        panelHeight = 200f * scale;
        headHeight = 80f * scale;
    }

    /**
     * Range 0 to 1 in steps of 0.01, so callers pass a fraction; the track is the bar patch tinted
     * bg and the filled part (knobBefore) is tinted fg.
     */
    public ProgressBar getProgressBar(Color bg, Color fg) {
        ProgressBar.ProgressBarStyle ps = new ProgressBar.ProgressBarStyle();
        ps.background = skin.newDrawable("bar", bg);
        ps.knobBefore = skin.newDrawable("bar", fg);
        return new ProgressBar(0, 1, 0.01f, false, ps);
    }

    /**
     * The animation duration is set before setValue, so the bar eases from 0 to value over one
     * second with exp5 instead of jumping; setValue also clamps value into 0..1.
     */
    public ProgressBar getProgressBar(Color bg, Color fg, float value) {
        ProgressBar.ProgressBarStyle ps = new ProgressBar.ProgressBarStyle();
        ps.background = skin.newDrawable("bar", bg);
        ps.knobBefore = skin.newDrawable("bar", fg);
        ProgressBar p = new ProgressBar(0, 1, 0.01f, false, ps);
        p.setAnimateDuration(1f);
        p.setAnimateInterpolation(Interpolation.exp5);
        p.setValue(value);
        return p;
    }

    /**
     * The same animated 0..1 bar, but on the rectangle patch and with a third colour on knobAfter,
     * the part past the value; how the segments are painted is left to ProgressBarTwoSegments.
     */
    public ProgressBarTwoSegments getProgressBarTwoSegments(Color bg, Color fg, Color fg2, float value) {
        ProgressBar.ProgressBarStyle ps = new ProgressBar.ProgressBarStyle();
        ps.background = skin.newDrawable("rectangle", bg);
        ps.knobBefore = skin.newDrawable("rectangle", fg);
        ps.knobAfter = skin.newDrawable("rectangle", fg2);
        ProgressBarTwoSegments p = new ProgressBarTwoSegments(0, 1, 0.01f, ps);
        p.setAnimateDuration(1f);
        p.setAnimateInterpolation(Interpolation.exp5);
        p.setValue(value);
        return p;
    }

    /**
     * Modifies the table passed in by adding padMin above its content; a new style is built on
     * each call with only the two scroll knobs set, tinted BLUE_LIGHT.
     */
    public ScrollPane getScrollPane(Table t) {

        ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
        scrollPaneStyle.hScrollKnob = skin.newDrawable("rectangle", fill.BLUE_LIGHT);
        scrollPaneStyle.vScrollKnob = skin.newDrawable("rectangle", fill.BLUE_LIGHT);
        t.padTop(padMin);
        return new ScrollPane(t, scrollPaneStyle);
    }

    public Image getProductIcon(String productName) {
        return new Image(getProductDrawable(productName));
    }

    /**
     * Skin.getDrawable throws GdxRuntimeException when no drawable has the prepared key, so an
     * unknown product fails instead of returning null.
     */
    public Drawable getProductDrawable(String productName) {
        return skin.getDrawable(localeManager.prepareKeyForBundle(productName));
    }

    /**
     * Unlike getProductDrawable, this first checks for a TextureRegion under the key and returns
     * null when there is none, so callers must handle a missing icon.
     */
    public Image getNewsIcon(String name) {
        String coded = localeManager.prepareKeyForBundle(name);
        if (skin.has(coded, TextureRegion.class)) {
            return new Image(skin.getDrawable(localeManager.prepareKeyForBundle(name)));
        } else {
            return null;
        }
    }

    /**
     * An unrecognised country reaches the Image constructor as a null drawable.
     */
    public Image getCountryIcon(String c) {
        return new Image(getCountryDrawable(c));
    }

    /**
     * Maps the prepared country key to its flag region name in the atlas; matching is exact and
     * case-sensitive, and any key not listed returns null instead of throwing.
     */
    public Drawable getCountryDrawable(String c) {
        switch (localeManager.prepareKeyForBundle(c)) {
            case "australia":
                return skin.getDrawable("au");
            case "argentina":
                return skin.getDrawable("ag");
            case "brazil":
                return skin.getDrawable("br");
            case "vietnam":
                return skin.getDrawable("vi");
            case "ghana":
                return skin.getDrawable("gh");
            case "germany":
                return skin.getDrawable("de");
            case "zimbabwe":
                return skin.getDrawable("zw");
            case "india":
                return skin.getDrawable("hi");
            case "indonesia":
                return skin.getDrawable("in");
            case "spain":
                return skin.getDrawable("es");
            case "iran":
                return skin.getDrawable("ir");
            case "cameroon":
                return skin.getDrawable("cm");
            case "canada":
                return skin.getDrawable("ca");
            case "qatar":
                return skin.getDrawable("qa");
            case "china":
                return skin.getDrawable("zh");
            case "ivoryCoast":
                return skin.getDrawable("ci");
            case "colombia":
                return skin.getDrawable("co");
            case "southKorea":
                return skin.getDrawable("kp");
            case "malaysia":
                return skin.getDrawable("my");
            case "mexico":
                return skin.getDrawable("mx");
            case "nigeria":
                return skin.getDrawable("ig");
            case "pakistan":
                return skin.getDrawable("pk");
            case "peru":
                return skin.getDrawable("pe");
            case "russia":
                return skin.getDrawable("ru");
            case "saudiArabia":
                return skin.getDrawable("ar");
            case "usa":
                return skin.getDrawable("us");
            case "thailand":
                return skin.getDrawable("th");
            case "uzbekistan":
                return skin.getDrawable("uz");
            case "phillippines":
                return skin.getDrawable("ph");
            case "france":
                return skin.getDrawable("fr");
            case "chile":
                return skin.getDrawable("cl");
            case "southAfrica":
                return skin.getDrawable("zu");
            case "ukraine":
                return skin.getDrawable("uk");
            case "japan":
                return skin.getDrawable("ja");
            case "greatBritain":
                return skin.getDrawable("gb");
            case "ireland":
                return skin.getDrawable("il");
            case "finland":
                return skin.getDrawable("fi");
            case "portugal":
                return skin.getDrawable("pt");
            case "switzerland":
                return skin.getDrawable("sz");
            case "turkey":
                return skin.getDrawable("tr");
            default:
                return null;
        }
    }

    /**
     * Built once and cached until initializeFonts resets it. The rectangle patch is copied so that
     * zeroing its left and right padding leaves the skin's shared patch untouched; the copy is
     * tinted BACK_DARK, and the stage behind is dimmed with the blur drawable.
     */
    public Window.WindowStyle getPopupStyle() {
        if (popupStyle == null) {
            NinePatch ps = new NinePatch(skin.getPatch("rectangle"));
            ps.setPadLeft(0);
            ps.setPadRight(0);
            popupStyle = new Window.WindowStyle();
            popupStyle.titleFontColor = fill.WHITE;
            popupStyle.titleFont = skin.getFont("bold-small-font");
            popupStyle.background = skin.newDrawable(new NinePatchDrawable(ps), fill.BACK_DARK);
            popupStyle.stageBackground = rectangleMute;
        }
        return popupStyle;
    }

    /**
     * Green background, bold-medium title and no stage background, so the screen behind stays
     * undimmed.
     */
    public Window.WindowStyle getTutorialPopupStyle() {
        if (tutorialPopupStyle == null) {
            NinePatch ps = new NinePatch(skin.getPatch("rectangle"));
            ps.setPadLeft(0);
            ps.setPadRight(0);
            tutorialPopupStyle = new Window.WindowStyle();
            tutorialPopupStyle.titleFontColor = fill.WHITE;
            tutorialPopupStyle.titleFont = skin.getFont("bold-medium-font");
            tutorialPopupStyle.background = skin.newDrawable(new NinePatchDrawable(ps), fill.GREEN_LIGHT);
            tutorialPopupStyle.stageBackground = null;
        }
        return tutorialPopupStyle;
    }

    /**
     * Not cached: each call builds a new style in the given colours, and stageBackground keeps its
     * default.
     */
    public Window.WindowStyle getSolidBGPopupStyle(Color bgColor, Color fontColor){
        Window.WindowStyle ws = new Window.WindowStyle();
        NinePatch ps = new NinePatch(skin.get("rectangle", NinePatch.class));
        ps.setPadLeft(0);
        ps.setPadRight(0);
        ws.titleFontColor = fontColor;
        ws.titleFont = skin.getFont("bold-medium-font");
        ws.background = skin.newDrawable(new NinePatchDrawable(ps), bgColor);
        return ws;
    }

    /**
     * Built the same way and in the same colours and font as the tutorial style, but kept in its
     * own field, so the two are separate objects.
     */
    public Window.WindowStyle getMoneyPopupStyle() {
        if (moneyPopupStyle == null) {
            NinePatch ps = new NinePatch(skin.getPatch("rectangle"));
            ps.setPadLeft(0);
            ps.setPadRight(0);
            moneyPopupStyle = new Window.WindowStyle();
            moneyPopupStyle.titleFontColor = fill.WHITE;
            moneyPopupStyle.titleFont = skin.getFont("bold-medium-font");
            moneyPopupStyle.background = skin.newDrawable(new NinePatchDrawable(ps), fill.GREEN_LIGHT);
            moneyPopupStyle.stageBackground = null;
        }
        return moneyPopupStyle;
    }

    /**
     * Cached for the life of this object: a bar tinted BACK_LIGHT as the track and the small
     * circle in GREEN_LIGHT as the knob, both patches scaled in scaleForDisplay.
     */
    public Slider.SliderStyle getSliderStyle() {
        if (sliderStyle == null) {
            sliderStyle = new Slider.SliderStyle();
            sliderStyle.background = skin.newDrawable("bar", fill.BACK_LIGHT);
            sliderStyle.knob = skin.newDrawable("circle_small", fill.GREEN_LIGHT);
        }
        return sliderStyle;
    }

    /**
     * Text comes from the locale by key; centre alignment is applied in every locale, unlike the
     * other label getters that switch to right alignment for right-to-left languages, and a null
     * color keeps the label's current colour.
     */
    public Label getKeyWrappedCenteredLabel(String key, String styleName, Color color) {
        Label l = labelManager.getLabel(localeManager.get(key), styleName);
        if (color != null) {
            l.setColor(color);
        }
        l.setWrap(true);
        l.setAlignment(Align.center);
        return l;
    }

    /**
     * In right-to-left locales the text is right-aligned; a null color leaves the colour
     * unchanged.
     */
    public Label getKeyLabel(String key, String styleName, Color color) {
        Label l = labelManager.getLabel(localeManager.get(key), styleName);
        if (isRTL()) {
            l.setAlignment(Align.right);
        }
        if (color != null) {
            l.setColor(color);
        }
        return l;
    }

    /**
     * Like getKeyLabel but with wrapping on, which takes effect only once the layout gives the
     * label a width.
     */
    public Label getKeyWrappedLabel(String key, String styleName, Color color) {
        Label l = labelManager.getLabel(localeManager.get(key), styleName);
        if (isRTL()) {
            l.setAlignment(Align.right);
        }
        if (color != null) {
            l.setColor(color);
        }
        l.setWrap(true);
        return l;
    }


    /**
     * Takes text that is already prepared, not a locale key, so the string is shown as given.
     */
    public Label getLabel(String text, String styleName, Color color) {
        Label l = labelManager.getLabel(text, styleName);
        if (isRTL()) {
            l.setAlignment(Align.right);
        }
        if (color != null) {
            l.setColor(color);
        }
        return l;
    }

    /**
     * The result is the width of the widest line of s in the named font's units; Skin.getFont
     * throws if the style name was never registered.
     */
    public float getLabelWidth(String s, String style){
        glyphLayout.setText(skin.getFont(style), s);
        return glyphLayout.width;
    }

    /**
     * Skin.dispose also frees the disposable resources it holds, such as the fonts added in
     * initializeFonts, so nothing built from this object may be drawn afterwards.
     */
    public void dispose() {
        imagesManager.dispose();
        skin.dispose();
    }

    /**
     * Clamps level into 1..5: 0 or any negative gives 1, 2 to 5 are kept, and 6 or more gives 5,
     * so MISSION_BONUS_PLUS at level 7 gives "documents_5". getRegion throws if the built name is
     * not in the skin.
     */
    public TextureRegion getEvoItem(Evolution.TYPE evoType, int level) {
        if(level<2) level = 1; else if (level>=6) level = 5;
        switch (evoType) {
            case MISSION_BONUS_PLUS: return skin.getRegion("documents_"+level);
            case MISSION_PENALTY_MINUS: return skin.getRegion("bucket_"+level);
            case MISSION_INVESTING_DURATION_PLUS: return skin.getRegion("pencil_"+level);
            case ORDER_PROFIT_FAIL_MINUS: return skin.getRegion("chair_"+level);
            case ORDER_OPEN_COMMISSION_MINUS: return skin.getRegion("box_"+level);
            case ORDER_PROFIT_SUCCESS_PLUS: return skin.getRegion("computer_"+level);
            case ORDER_PER_DAY_COMMISSION_MINUS: return skin.getRegion("suvenir_"+level);
            case ORDER_SIZE_COST_MINUS: return skin.getRegion("lamp_"+level);
            case ORDER_NUMBER_COST_MINUS: return skin.getRegion("cactus_"+level);
            case STOCK_PAY_PER_DAY_MINUS: return skin.getRegion("cabinet_"+level);
            case STOCK_UNLOCK_COST_MINUS: return skin.getRegion("picture_"+level);
            case NEWS_AMOUNT_PLUS: return skin.getRegion("books_"+level);
            case CREDIT_MAX_PLUS: return skin.getRegion("drink_"+level);
            case CREDIT_COMMISSION_MINUS: return skin.getRegion("paper_"+level);
            case EXP_PLUS: return skin.getRegion("window_"+level);
            case NEWS_DURATION_MINUS: return skin.getRegion("clock_"+level);
            case NEWS_STRENGTH_PLUS: return skin.getRegion("desk_"+level);
        }
        // Fallback for any type the switch does not list, using the clamped level.
        return skin.getRegion("bucket_"+level);
    }

    /**
     * Levels are not clamped here: outside 1..5 no inner case matches and pos keeps whatever the
     * previous call left, so callers that clamp for getEvoItem need the same clamp here.
     */
    public void setEvoItemPos(Evolution.TYPE evoType, int level) {
        switch (evoType) {
            case MISSION_BONUS_PLUS: {
                switch (level) {
                    case 1: pos.set(376, 434); break;
                    case 2: pos.set(375, 456); break;
                    case 3: pos.set(377, 451); break;
                    case 4: pos.set(387, 438); break;
                    case 5: pos.set(386, 451); break;
                }
                // Each break leaves the outer switch; without it the next type's inner switch
                // would run and overwrite pos.
                break;}
            case MISSION_PENALTY_MINUS: {
                switch (level) {
                    case 1: pos.set(648, 791); break;
                    case 2: pos.set(648, 791); break;
                    case 3: pos.set(648, 791); break;
                    case 4: pos.set(644, 787); break;
                    case 5: pos.set(627, 767); break;
                }
                break;}
            case MISSION_INVESTING_DURATION_PLUS: {
                switch (level) {
                    case 1: pos.set(787, 495); break;
                    case 2: pos.set(787, 495); break;
                    case 3: pos.set(793, 478); break;
                    case 4: pos.set(787, 462); break;
                    case 5: pos.set(787, 462); break;
                }
                break;}
            case ORDER_PROFIT_FAIL_MINUS: {
                switch (level) {
                    case 1: pos.set(309, 626); break;
                    case 2: pos.set(301, 577); break;
                    case 3: pos.set(255, 501); break;
                    case 4: pos.set(267, 390); break;
                    case 5: pos.set(235, 574); break;
                }
                break;}
            case ORDER_OPEN_COMMISSION_MINUS: {
                switch (level) {
                    case 1: pos.set(49, 806); break;
                    case 2: pos.set(48, 730); break;
                    case 3: pos.set(49, 731); break;
                    case 4: pos.set(48, 730); break;
                    case 5: pos.set(48, 730); break;
                }
                break;}
            case ORDER_PROFIT_SUCCESS_PLUS: {
                switch (level) {
                    case 1: pos.set(532, 529); break;
                    case 2: pos.set(532, 505); break;
                    case 3: pos.set(532, 386); break;
                    case 4: pos.set(522, 366); break;
                    case 5: pos.set(572, 247); break;
                }
                break;}
            case ORDER_PER_DAY_COMMISSION_MINUS: {
                switch (level) {
                    case 1: pos.set(714, 72); break;
                    case 2: pos.set(714, 65); break;
                    case 3: pos.set(714, 65); break;
                    case 4: pos.set(714, 16); break;
                    case 5: pos.set(714, 16); break;
                }
                break;}
            case ORDER_SIZE_COST_MINUS: {
                switch (level) {
                    case 1: pos.set(429, 371); break;
                    case 2: pos.set(429, 341); break;
                    case 3: pos.set(408, 324); break;
                    case 4: pos.set(430, 323); break;
                    case 5: pos.set(410, 284); break;
                }
                break;}
            case ORDER_NUMBER_COST_MINUS: {
                switch (level) {
                    case 1: pos.set(871, 518); break;
                    case 2: pos.set(841, 489); break;
                    case 3: pos.set(826, 452); break;
                    case 4: pos.set(815, 389); break;
                    case 5: pos.set(810, 377); break;
                }
                break;}
            case STOCK_PAY_PER_DAY_MINUS: {
                switch (level) {
                    case 1: pos.set(76, 457); break;
                    case 2: pos.set(71, 238); break;
                    case 3: pos.set(72, 236); break;
                    case 4: pos.set(24, 218); break;
                    case 5: pos.set(23, 218); break;
                }
                break;}
            case STOCK_UNLOCK_COST_MINUS: {
                switch (level) {
                    case 1: pos.set(549, 164); break;
                    case 2: pos.set(533, 140); break;
                    case 3: pos.set(526, 114); break;
                    case 4: pos.set(518, 78); break;
                    case 5: pos.set(513, 20); break;
                }
                break;}
            case NEWS_AMOUNT_PLUS: {
                switch (level) {
                    case 1: pos.set(508, 345); break;
                    case 2: pos.set(508, 345); break;
                    case 3: pos.set(508, 333); break;
                    case 4: pos.set(508, 326); break;
                    case 5: pos.set(481, 316); break;
                }
                break;}
            case CREDIT_MAX_PLUS: {
                switch (level) {
                    case 1: pos.set(804, 548); break;
                    case 2: pos.set(800, 513); break;
                    case 3: pos.set(807, 570); break;
                    case 4: pos.set(803, 556); break;
                    case 5: pos.set(801, 570); break;
                }
                break;}
            case CREDIT_COMMISSION_MINUS: {
                switch (level) {
                    case 1: pos.set(780, 757); break;
                    case 2: pos.set(782, 748); break;
                    case 3: pos.set(779, 727); break;
                    case 4: pos.set(751, 717); break;
                    case 5: pos.set(751, 665); break;
                }
                break;}
            case EXP_PLUS: {
                switch (level) {
                    case 1: pos.set(287, 96); break;
                    case 2: pos.set(287, 34); break;
                    case 3: pos.set(287, 32); break;
                    case 4: pos.set(195, 34); break;
                    case 5: pos.set(195, 34); break;
                }
                break;}
            case NEWS_DURATION_MINUS: {
                switch (level) {
                    case 1: pos.set(61, 51); break;
                    case 2: pos.set(48, 48); break;
                    case 3: pos.set(31, 26); break;
                    case 4: pos.set(28, 28); break;
                    case 5: pos.set(28, 28); break;
                }
                break;}
            case NEWS_STRENGTH_PLUS: {
                switch (level) {
                    case 1: pos.set(767, 215); break;
                    case 2: pos.set(748, 189); break;
                    case 3: pos.set(748, 190); break;
                    case 4: pos.set(708, 141); break;
                    case 5: pos.set(696, 127); break;
                }
                break;}
            // Reached only by types with no case at all; a listed type with an unmatched level
            // never gets here.
            default: {
                pos.set(-1000, -1000);
            }
        }
    }
}
