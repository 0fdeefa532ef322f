/*
 * Holds a whole game session as one object that Json writes and reads: money, counters, stocks,
 * products, news, orders, missions, events and evolution. loadDefaults builds a fresh game from
 * the bundled config files. initialize instead completes a deserialized save by reloading the
 * config-derived tables that are not saved. Both paths build per-product lists of news keys that
 * push a price up or down, then call setupForces on every product. validate checks that config
 * keys cross-reference correctly and picks a current stock if none is set.
 */
package ru.calrinor.marketgame.logic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;

import java.math.BigDecimal;
import java.util.Iterator;

import ru.calrinor.marketgame.logic.objects.NewsChance;
import ru.calrinor.marketgame.logic.objects.NewsItem;
import ru.calrinor.marketgame.logic.objects.NewsModifier;
import ru.calrinor.marketgame.logic.objects.Product;
import ru.calrinor.marketgame.logic.objects.ProductOrder;
import ru.calrinor.marketgame.logic.objects.PromoCounter;
import ru.calrinor.marketgame.logic.objects.Stock;
import ru.calrinor.marketgame.logic.objects.events.EventTutorial;
import ru.calrinor.marketgame.logic.objects.events.MarketEvent;
import ru.calrinor.marketgame.logic.objects.mission.MarketMission;

public class GameData {
	public int day;
	public BigDecimal money;
	public long credit;
	public BigDecimal totalRollMoney;
	public int totalRollQuantity;
	public int ordersFail, ordersSuccess;
	public int orderMaxSize, orderMaxNum;
	public Array<MarketEvent> events;
	public Array<BigDecimal> lastMoney;	
	public Array<NewsItem> news;
	public OrderedMap<String, Stock> stocks;
	public OrderedMap<String, Product> products;
	
	/**
	 * Transient maps are skipped by Json, so they are null after loading until initialize rebuilds
	 * them.
	 */
	public transient OrderedMap<String, NewsChance> newsChances;
	public transient OrderedMap<String, NewsModifier> newsModifiers;
	public ObjectMap<String, PromoCounter> promoCounters;
	public transient OrderedMap<String, Array<String>> productRaiseNews;
	public transient OrderedMap<String, Array<String>> productFallNews;
	
	public Evolution evolution;
	public Array<ProductOrder> orders;
	public Array<MarketMission> missions;
	public int bars;
	
	private BigDecimal totalAddons;
	
	private GameAnalytic analytic; 
	
	private String currentStock;
	
	/**
	 * Created lazily, so a save without an analytic still works.
	 */
	public GameAnalytic getAnalytic() {
		if (analytic == null)
			analytic = new GameAnalytic();
		return analytic;
	}
	
	/**
	 * Call this after loading a save: stock definitions are replaced by the config version, and
	 * only each saved stock's unlocked flag is carried over. Every saved stock key must exist in
	 * the config file.
	 */
	public void initialize(Json json) {
		OrderedMap<String, Stock> newStocks = json.fromJson(OrderedMap.class, Gdx.files.internal("data/config/def_stocks.json"));
		for (String stockKey : stocks.keys()) {
			Stock stock = stocks.get(stockKey);
			if (stock.isUnlocked())
	             newStocks.get(stockKey).unlock();
		}
		stocks = newStocks;
		
		newsChances = json.fromJson(OrderedMap.class, Gdx.files.internal("data/config/def_news_chances.json"));
		newsModifiers = json.fromJson(OrderedMap.class, Gdx.files.internal("data/config/def_news_modifiers.json"));
		
		
		productRaiseNews = new OrderedMap<>();	
		productFallNews = new OrderedMap<>();	
		for (String productKey : products.keys()) {
			Array<String> raiseNews = new Array<>();
			Array<String> fallNews = new Array<>();
			for (String modifierKey : newsModifiers.keys()) {
				// Season modifiers are left out of the per-product raise and fall lists.
				if (!modifierKey.equals("spring") &&
						!modifierKey.equals("summer") &&
						!modifierKey.equals("autumn") &&
						!modifierKey.equals("winter"))
				{
					// A modifier with a positive effect on the product goes to the raise list and
					// a negative one to the fall list; an effect of zero goes to neither.
					if (newsModifiers.get(modifierKey).getModifier(productKey) > 0)
						raiseNews.add(modifierKey);
					if (newsModifiers.get(modifierKey).getModifier(productKey) < 0)
						fallNews.add(modifierKey);
				}
			}
			// Products with no matching news get no entry at all, so lookups in these maps can
			// return null.
			if (raiseNews.size > 0)
				productRaiseNews.put(productKey, raiseNews);
			if (fallNews.size > 0)
				productFallNews.put(productKey, fallNews);
		}
		// Supplies an evolution for a save that has none stored.
		if (evolution == null)
			evolution = new Evolution();
		
		for (String productKey : products.keys()) {
			products.get(productKey).setupForces();
		}
	}
		
	public BigDecimal getTotalAddons() {
		if (totalAddons == null)
			totalAddons = new BigDecimal("0");
		return totalAddons;
	}

	/**
	 * totalAddons starts at zero on first use and then accumulates every addon passed in.
	 */
	public void addAddon(BigDecimal addon) {
		if (totalAddons == null)
			totalAddons = new BigDecimal("0");
		totalAddons = totalAddons.add(addon);
	}

	/**
	 * Starts a new game: 1000 money on day 1, one order of at most size 10, and stocks and
	 * products read fresh from config.
	 */
	public void loadDefaults(Json json) {
		day = 1;
			money = new BigDecimal(1000);
		credit = 0;
		totalRollMoney = new BigDecimal(0);
		totalRollQuantity = 0;
		ordersFail = ordersSuccess = 0;
		
		orderMaxSize = 10;
		orderMaxNum = 1;
		lastMoney = new Array<>();
		 
		stocks = json.fromJson(OrderedMap.class, Gdx.files.internal("data/config/def_stocks.json"));		
		products = json.fromJson(OrderedMap.class, Gdx.files.internal("data/config/def_products.json"));
		
		for (String productKey : products.keys()) {
			products.get(productKey).setupForces();
		}
	
		newsChances = json.fromJson(OrderedMap.class, Gdx.files.internal("data/config/def_news_chances.json"));
		newsModifiers = json.fromJson(OrderedMap.class, Gdx.files.internal("data/config/def_news_modifiers.json"));
		 
		productRaiseNews = new OrderedMap<>();	
		productFallNews = new OrderedMap<>();	
		for (String productKey : products.keys()) {
			Array<String> raiseNews = new Array<>();
			Array<String> fallNews = new Array<>();
			for (String modifierKey : newsModifiers.keys()) {
				if (!modifierKey.equals("spring") &&
						!modifierKey.equals("summer") &&
						!modifierKey.equals("autumn") &&
						!modifierKey.equals("winter"))
				{
					if (newsModifiers.get(modifierKey).getModifier(productKey) > 0)
						raiseNews.add(modifierKey);
					if (newsModifiers.get(modifierKey).getModifier(productKey) < 0)
						fallNews.add(modifierKey);
				}
			}
			if (raiseNews.size > 0)
				productRaiseNews.put(productKey, raiseNews);
			if (fallNews.size > 0)
				productFallNews.put(productKey, fallNews);
		}
		news = new Array<>();
		orders = new Array<>();
		missions = new Array<>();

		events = new Array<>();
		// A new game's events begin with the tutorial event for the starting day.
		events.add(new EventTutorial(day, Integer.toString(day)));
		
		evolution = new Evolution();
		
		for (String productKey : products.keys()) {
			products.get(productKey).initialize();
		}
		

		// Each stock with access order 0 is unlocked; if several qualify, the last one in map
		// order becomes the current stock.
		for (String stockKey : stocks.keys()) {
			Stock stock = stocks.get(stockKey);
			if (stock.getAccessOrder() == 0) {
				stock.unlock();
				currentStock = stockKey;
			}
		
		}
	}
	 

	public String getCurrentStock() {
		return currentStock;
	}
 

	public void updateCurrentStock(String id) {
		currentStock = id;
	}

	/**
	 * Returns the first key that fails a cross-reference check, or null when all checks pass.
	 */
	public String validate() {
		//Validating
		for (String chance : newsChances.keys()) {
			// Each news chance key must have a matching news modifier.
			if (!newsModifiers.containsKey(chance)) return chance;
		}
		
		for (String key : stocks.keys()) {
			// Each product listed by a stock must exist in the products map.
			for (String product : stocks.get(key).getProducts()) {
				if (!products.containsKey(product)) {
					return product;
				}
			}
		}
		
		//pick the unlocked stock with the highest access order
		if (this.currentStock == null || this.currentStock.isEmpty()) {
			// This name stays as the current stock when no unlocked stock has an access order
			// above 0.
			this.currentStock = "moscow stock exchange";
			int order = 0;
			for (int i = 0; i < stocks.keys().toArray().size; i++) {
				String key = stocks.keys().toArray().get(i);
				if (stocks.get(key).isUnlocked() && stocks.get(key).getAccessOrder() > order) {
					currentStock = key;
					order = stocks.get(key).getAccessOrder();
				}
			}
		}
		return null;
	}

	/**
	 * Money values are rebuilt from their strings, but the collections are new containers that
	 * hold the same element objects. Evolution, analytic, totalAddons, bars, promoCounters and the
	 * transient tables are not carried over.
	 */
	public GameData copy() {
		GameData game = new GameData();
		game.day = day;
		game.money = new BigDecimal(money.toString());
		game.credit = credit;
		game.totalRollMoney = new BigDecimal(totalRollMoney.toString());
		game.totalRollQuantity = totalRollQuantity;
		game.ordersSuccess = ordersSuccess;
		game.ordersFail = ordersFail;
		game.orderMaxSize = orderMaxSize; 
		game.orderMaxNum = orderMaxNum; 
		game.lastMoney = new Array<>(lastMoney);
		game.stocks = new OrderedMap<>(stocks); 	

		game.products = new OrderedMap<>(products); 
		game.news = new Array<>(news);
		game.orders = new Array<>(orders);
		game.missions = new Array<>(missions);
		game.events = new Array<>(events); 
		
		game.currentStock = currentStock;
 		return game;
	}
 
}
