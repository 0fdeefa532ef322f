/*
 * Persists game state and small settings in one libGDX Preferences store. Each setter writes a key
 * and flushes at once. The full GameData is held as a single Json string under one key, read and
 * written with the custom Json from JsonHelper. Counters, the language, high scores and times each
 * use their own keys with defaults.
 */
package ru.calrinor.marketgame.logic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;

import java.math.BigDecimal;
import java.util.Date;

import ru.calrinor.marketgame.logic.objects.Purchase;

public class SaveManager {
	private Json json;
	private Preferences prefs;
	
	SaveManager() {
		json = new JsonHelper().getJson();
		 
		// Every saved key lives in this named preferences store, so a different name would start
		// from an empty store.
		prefs = Gdx.app.getPreferences("MarketGames_v2");
	}
	
	public Json getJson() {
		return json;
	}
	
	/**
	 * The whole game is stored as one Json string; flush writes it to storage at once.
	 */
	void saveGame (GameData game) {		
	   prefs.putString("GameData", json.toJson(game)); 
	   prefs.flush(); 
	}

	void resetGame() {
	   prefs.remove("GameData"); 
	   prefs.flush(); 	
	}
	
	public Array<Purchase> getOldPurchases() {
		// A missing key or a null result yields an empty array rather than null.
		Array<Purchase> purches = json.fromJson(Array.class, prefs.getString("Purchases"));
		if (purches == null)
			return new Array<>();
		else return purches; 
	}

	public void clearOldPurchases() {
	   prefs.remove("Purchases"); 
	   prefs.flush();
	}


	GameData loadGame () {
		return json.fromJson(GameData.class, prefs.getString("GameData"));
	}
	 
	boolean hasSavedGame() {
		return prefs.contains("GameData");		 

	}
	
	BigDecimal getHigh(String pref) {
		// A high score with no stored value reads as zero.
		return getBigDecimal(pref, new BigDecimal(0));
	}
	
	/**
	 * Only a higher value is saved, and the method returns whatever is stored afterwards; with 500
	 * stored, passing 300 leaves 500 and returns 500.
	 */
	BigDecimal setHigh(String pref, BigDecimal money) {		
		if (getHigh(pref).compareTo(money) < 0)   
			saveBigDecimal(pref, money);
		return getHigh(pref);		
	}
 
	int getRateCounter() {
		// The rate counter defaults to 700 when it has never been saved.
		return getInteger("Rate", 700);
	}

	void setRateCounter(int value) {
		saveInteger("Rate", value);
	}
	
	int getCounter(String key, int defValue) {
		return getInteger(key, defValue);
	}
	
	void setCounter(String key, int value) {
		saveInteger(key, value);
	}
	
	public void removeCounter(String key) {	
		prefs.remove(key);
		prefs.flush();
	}
	
	String getLanguage() {
		return getString("localization");
	}
	
	void setLanguage(String value) {
		saveString("localization", value);
	}
	
	/**
	 * A null value is ignored; any other value is stored rounded to 4 decimal places, half up.
	 */
	private void saveBigDecimal(String name, BigDecimal value) {
		if (value != null)
			prefs.putString(name, value.setScale(4, BigDecimal.ROUND_HALF_UP).toString()).flush();
	}

	public Long getFirstLaunchTime() {
		// A launch time that was never stored reads as 0.
		if (!prefs.contains("startDate"))
			return 0L;
		else
			return prefs.getLong("startDate");
	}

	public Long getBonusLastTime() {
		return prefs.getLong("bonusLastTime", 0);
	}

	public void setBonusLastTime(Date date) {
		prefs.putLong("bonusLastTime", date.getTime()).flush();
	}

	private void saveInteger(String name, Integer value) {
		prefs.putInteger(name, value).flush();
	}

	private void saveString(String name, String value) {
		prefs.putString(name, value).flush();
	}

	private BigDecimal getBigDecimal(String name, BigDecimal def) {
		// A stored string that is empty or reads "null" falls back to the default, added to zero
		// so the result is a new object.
		if (prefs.getString(name).equalsIgnoreCase("null") || prefs.getString(name).equals("")) {
			return new BigDecimal(0).add(def);
		} else
			return new BigDecimal(prefs.getString(name));
	}

	private Integer getInteger(String name, int def) {
		return prefs.getInteger(name, def);
	}

	private String getString(String name) {
		return prefs.getString(name);
	}
}
