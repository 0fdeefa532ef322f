package ru.calrinor.marketgame.localemanager;

import com.badlogic.gdx.utils.Array;

/**
 * Game-specific class for locale handling.
 */

public class MarketLocaleManager extends LocaleManager {

	/**
	 * Prepare string argument to retrieve proper value from i18n bundle.
	 * 
	 * @param localizationKey
	 *            localization key
	 * @return key prepared for bundle.
	 */
	public String prepareKeyForBundle(String localizationKey) {
		// replace whitespaces inside string taken out from i18n to make key
		String[] predicates = localizationKey.split(" ");
		// Index 0 keeps its case, so "bonus per-day" joins to "bonusPer-day" and becomes
		// "bonusPerday". Empty words from doubled spaces add nothing.
		for (int i = 1; i < predicates.length; i++) {
			char[] chars = predicates[i].toCharArray();
			if (chars.length > 0) {
				chars[0] = Character.toUpperCase(chars[0]);
			}
			predicates[i] = new String(chars);
		}
		String s = "";
		for (int i = 0; i < predicates.length; ++i) {
			s = s + predicates[i];
		}
		return s.replaceAll("-", "");
	}

	/**
	 * Retrieves a string for a given key prepared from localization key and formats it with any given arguments using
	 * prepared key.
	 *
	 * @param localizationKey
	 *            the key for the desired string
	 * @param args
	 *            the arguments
	 * @return the string for the given key and formatted with the given arguments
	 */
	@Override
	public String get(String localizationKey, Object... args) {
		String bundledKey = prepareKeyForBundle(localizationKey);
		return super.get(bundledKey, args);
	}

	/**
	 * Reads "info<locKey>0", "info<locKey>1" and so on in order. It stops at the first index whose
	 * returned value contains the requested key string. A newline is added after each '.'.
	 */
	public Array<String> getInfo(String locKey) {
		Array<String> toReturn = new Array<>();
		String localizationKeyString = "info" + locKey + 0;
		String value = get(localizationKeyString);
		int i = 0;
		while (!value.contains(localizationKeyString)) {
			toReturn.add(value.replace(".", ".\n"));
			localizationKeyString = "info" + locKey + (++i);
			value = get(localizationKeyString);
		}
		return toReturn;
	}
}
