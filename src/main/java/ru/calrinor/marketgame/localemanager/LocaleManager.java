package ru.calrinor.marketgame.localemanager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.PropertiesUtils;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.IOException;
import java.io.Reader;
import java.util.Locale;

import ru.calrinor.marketgame.ImagesManager;

/**
 * Texts of the current language, read from the i18n bundle "data/i18n/bundle_<code>.properties".
 * The chosen language is kept in the "localization" preference of the game's save, so the next
 * start comes back to it; until one is chosen, the device's language is used when it has a bundle.
 */
public class LocaleManager {

	private static final String BUNDLE = "data/i18n/bundle";

	/** The language codes, as in the flag table of ImagesManager. */
	private final Array<String> locales = new Array<>(new String[]{"eng", "rus"});
	private final ObjectMap<String, I18NBundle> bundles = new ObjectMap<>();
	private final Preferences prefs;
	private ImagesManager imagesManager;

	private String localeCode;
	private I18NBundle bundle;
	private String chars;

	public LocaleManager() {
		// A missing key answers "???key???" instead of throwing; MarketLocaleManager.getInfo relies on it.
		I18NBundle.setExceptionOnMissingKey(false);
		prefs = Gdx.app.getPreferences("MarketGames_v2");
		String code = prefs.getString("localization", Locale.getDefault().getISO3Language());
		useLocale(locales.contains(code, false) ? code : locales.first());
	}

	/** The text of key in the current language, formatted with args. */
	public String get(String key, Object... args) {
		return bundle.format(key, args);
	}

	/** The value of key as written, without formatting: font paths and sizes. */
	public String getClearValue(String key) {
		return bundle.get(key);
	}

	/** libGDX's default characters and every other character of the current language's texts. */
	public String getChars() {
		return chars;
	}

	public String getCurrentLocaleCode() {
		return localeCode;
	}

	public Array<String> getLocalesList() {
		return locales;
	}

	/** The language's name in that language. */
	public String getLocaleName(String code) {
		return getBundle(code).get("localeName");
	}

	/** A new Image of the language's flag, so that several menus can show it. */
	public Actor getFlag(String code) {
		if (imagesManager == null) imagesManager = new ImagesManager();
		return new Image(imagesManager.getFlagIcon(code).getDrawable());
	}

	public void setLocale(String code) {
		useLocale(code);
		prefs.putString("localization", code).flush();
	}

	public boolean isRTL() {
		return localeCode.equals("heb");
	}

	private void useLocale(String code) {
		localeCode = code;
		bundle = getBundle(code);
		ObjectMap<String, String> texts = new ObjectMap<>();
		Reader reader = Gdx.files.internal(BUNDLE + "_" + code + ".properties").reader("UTF-8");
		try {
			PropertiesUtils.load(texts, reader);
		} catch (IOException e) {
			throw new GdxRuntimeException(e);
		} finally {
			StreamUtils.closeQuietly(reader);
		}
		StringBuilder builder = new StringBuilder(FreeTypeFontGenerator.DEFAULT_CHARS);
		// Both cases of each letter, since the menus show some texts in capitals.
		for (String text : texts.values())
			for (char c : (text + text.toUpperCase() + text.toLowerCase()).toCharArray())
				if (builder.indexOf(String.valueOf(c)) < 0) builder.append(c);
		chars = builder.toString();
	}

	private I18NBundle getBundle(String code) {
		if (!bundles.containsKey(code)) {
			FileHandle base = Gdx.files.internal(BUNDLE);
			bundles.put(code, I18NBundle.createBundle(base, new Locale(code), "UTF-8"));
		}
		return bundles.get(code);
	}
}
