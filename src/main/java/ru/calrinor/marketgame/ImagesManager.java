/*
 * Loads every menu, goods and flag icon texture in one blocking pass at construction, then hands
 * them out as scene2d Images looked up by name or index. Each path table pairs a lookup key with
 * an asset path, and its row order matches the Image array built from it. All textures come from
 * one AssetManager, so no lookup loads from disk after the constructor returns. A key with no
 * match falls back to the first row of a table instead of returning null.
 */
package ru.calrinor.marketgame;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ImagesManager {
    /**
     * Rows are {key, asset path}; row 0 of the menu table is the fallback image for menu, goods-id
     * and product lookups.
     */
    private String menu_icon_paths[][];
    private String goods_icon_paths[][];
    private String flags_icon_paths[][];
    private Image menu_icons[];
    private Image goods_icons[];
    private Image flags_icons[];

    /**
     * Nearest filtering for both minification and magnification keeps scaled icons pixel-sharp
     * instead of blurred.
     */
    private Texture.TextureFilter min = Texture.TextureFilter.Nearest;
    private Texture.TextureFilter mag = Texture.TextureFilter.Nearest;

    private AssetManager manager;

    public ImagesManager() {
        menu_icon_paths = new String[][]{
                {"default", "data/img/logo.png"},
                {"finanses", "data/img/Button_Finanses.png"},
                {"goods", "data/img/Button_Goods.png"},
                {"menu", "data/img/Button_Menu.png"},
                {"missions", "data/img/Button_Mission.png"},
                {"events", "data/img/Button_Event.png"},
                {"news", "data/img/Button_News.png"},
                {"orders", "data/img/Button_Order.png"},
                {"turn", "data/img/Button_Turn.png"},
                {"info", "data/img/Button_Help.png"},
                {"purchase", "data/img/confirm-purchase.png"},
                {"gpgs", "data/img/gpgs/ic_play_games_badge_white.png"},
                {"leaderboard", "data/img/gpgs/ic_play_games_badge_leaderboards_white.png"},
                {"achivements", "data/img/gpgs/ic_play_games_badge_achievements_white.png"},
                {"vk", "data/img/vk.png"},
                {"link", "data/img/link-button.png"},
                {"share", "data/img/share.png"},
                {"telegram", "data/img/telegram.png"},
                {"discord", "data/img/discord.png"},
                {"googlePlus", "data/img/gprofile_button-64.png"},
                {"facebook", "data/img/FB-f-Logo__white_144.png"},
                {"crypto", "data/img/crypto_icon.png"},
        };
        // getGoodsIcon looks goods up by row position, so inserting or removing a row shifts every
        // later id; rows 0 and 12 both show the logo.
        goods_icon_paths = new String[][]{
                {"logo", "data/img/logo.png"},
                {"ALUMINIUM", "data/img/aluminium.png"},
                {"ORANGE JUICE", "data/img/orange.png"},
                {"BEEF", "data/img/beef.png"},
                {"GOLD", "data/img/gold.png"},
                {"COCOA", "data/img/cocoa.png"},
                {"COFFEE", "data/img/coffee.png"},
                {"CORN", "data/img/corn.png"},
                {"COPPER", "data/img/copper.png"},
                {"MILK", "data/img/milk.png"},
                {"OIL", "data/img/oil.png"},
                {"NICKEL", "data/img/nickel.png"},
                {"logo", "data/img/logo.png"},
                {"PALLADIUM", "data/img/palladium.png"},
                {"PALM OIL", "data/img/palmoil.png"},
                {"NATURAL GAS", "data/img/gas.png"},
                {"WHEAT", "data/img/wheat.png"},
                {"RAPESEED", "data/img/rapeseed.png"},
                {"SUGAR", "data/img/sugar.png"},
                {"LEAD", "data/img/lead.png"},
                {"SILVER", "data/img/silver.png"},
                {"SOYBEANS", "data/img/soybeans.png"},
                {"COAL", "data/img/coal.png"},
                {"COTTON", "data/img/cotton.png"},
                {"ZINC", "data/img/zink.png"},
                {"PLATINUM", "data/img/platinum.png"},
        };

        flags_icon_paths = new String[][]{
                {"eng", "data/img/flags/ENG.png"},
                {"ger", "data/img/flags/GER.png"},
                {"ita", "data/img/flags/ITA.png"},
                {"fra", "data/img/flags/FRA.png"},
                {"tur", "data/img/flags/TUR.png"},
                {"gre", "data/img/flags/GRE.png"},
                {"heb", "data/img/flags/HEB.png"},
                {"kaz", "data/img/flags/KAZ.png"},
                {"rus", "data/img/flags/RUS.png"},
                {"esp", "data/img/flags/SPA.png"},
                {"swe", "data/img/flags/SWE.png"},
                {"ukr", "data/img/flags/UKR.png"},
                {"por", "data/img/flags/POR.png"},
        };

        manager = new AssetManager();

        menu_icons = new Image[menu_icon_paths.length];
        goods_icons = new Image[goods_icon_paths.length];
        flags_icons = new Image[flags_icon_paths.length];

        // Every path is queued before the single finishLoading call so the AssetManager loads them
        // as one batch; the repeated logo path yields one shared texture.
        for (int i = 0; i < menu_icon_paths.length; i++)
            manager.load(menu_icon_paths[i][1], Texture.class);
        for (int i = 0; i < goods_icon_paths.length; i++)
            manager.load(goods_icon_paths[i][1], Texture.class);
        for (int i = 0; i < flags_icon_paths.length; i++)
            manager.load(flags_icon_paths[i][1], Texture.class);

        // Blocks until every queued texture is loaded, so the get calls below never meet a missing
        // asset.
        manager.finishLoading();

        // The filter is set on the shared Texture, so it also applies to the fresh Images the
        // getters later build from the same asset.
        for (int i = 0; i < menu_icon_paths.length; i++) {
            Texture texture = manager.get(menu_icon_paths[i][1], Texture.class);
            texture.setFilter(min, mag);
            menu_icons[i] = new Image(texture);
        }
        for (int i = 0; i < goods_icon_paths.length; i++) {
            Texture texture = manager.get(goods_icon_paths[i][1], Texture.class);
            texture.setFilter(min, mag);
            goods_icons[i] = new Image(texture);
        }
        for (int i = 0; i < flags_icon_paths.length; i++) {
            Texture texture = manager.get(flags_icon_paths[i][1], Texture.class);
            texture.setFilter(min, mag);
            flags_icons[i] = new Image(texture);
        }
    }

    /**
     * Matches the key ignoring case, so "ENG" and "eng" both find row 0; the cached Image is
     * returned, so the same actor comes back on every call for that key.
     */
    public Image getFlagIcon(String name) {
        for (int i = 0; i < flags_icon_paths.length; i++)
            if (flags_icon_paths[i][0].equalsIgnoreCase(name))
                return flags_icons[i];
        // An unknown language key yields a new Image of the first flag row rather than null.
        return new Image(manager.get(flags_icon_paths[0][1], Texture.class));
    }

    /**
     * Each hit builds a new Image, so callers can place the same icon in several tables at once.
     */
    public Image getMenuIcon(String name) {
        for (int i = 0; i < menu_icon_paths.length; i++)
            if (menu_icon_paths[i][0].equalsIgnoreCase(name))
                return new Image(manager.get(menu_icon_paths[i][1], Texture.class));
        return new Image(manager.get(menu_icon_paths[0][1], Texture.class));
    }

    /**
     * Ids index straight into the goods table, e.g. id 4 gives the gold icon; an id at or past the
     * table length falls back to the menu logo.
     */
    public Image getGoodsIcon(int id) {
        if (id < goods_icons.length)
            return goods_icons[id];
        return new Image(manager.get(menu_icon_paths[0][1], Texture.class));
    }

    /**
     * Matches the goods key ignoring case, e.g. "wheat" finds the WHEAT row; for "logo" the first
     * of the two logo rows wins. Unmatched keys get the menu logo.
     */
    public Image getProductIcon(String key) {
        for (int i = 0; i < goods_icon_paths.length; i++)
            if (goods_icon_paths[i][0].equalsIgnoreCase(key))
                return new Image(manager.get(goods_icon_paths[i][1], Texture.class));
        return new Image(manager.get(menu_icon_paths[0][1], Texture.class));
    }
}
