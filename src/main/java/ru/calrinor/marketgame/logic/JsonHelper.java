/*
 * Builds the single Json instance that save data goes through. It registers short class tags for
 * the config and event types, and it adds a serializer that stores BigDecimal as a string.
 */
package ru.calrinor.marketgame.logic;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import java.math.BigDecimal;

import ru.calrinor.marketgame.logic.objects.NewsChance;
import ru.calrinor.marketgame.logic.objects.NewsModifier;
import ru.calrinor.marketgame.logic.objects.Product;
import ru.calrinor.marketgame.logic.objects.Stock;
import ru.calrinor.marketgame.logic.objects.events.EventInfo;
import ru.calrinor.marketgame.logic.objects.events.EventTutorial;
import ru.calrinor.marketgame.logic.objects.events.EventUnlockedProduct;
import ru.calrinor.marketgame.logic.objects.events.EventUnlockedStock;

public class JsonHelper {
	private Json json;

	public JsonHelper() {
		json = new Json();
		// When Json writes type information, it uses these tags in place of full class names, so
		// saved and config data depend on the tag text staying the same.
		json.addClassTag("News Chance", NewsChance.class);
		json.addClassTag("News Modifier", NewsModifier.class);
		json.addClassTag("Product", Product.class);
		json.addClassTag("Stock", Stock.class);
		
		json.addClassTag("ETutorial", EventTutorial.class);
		json.addClassTag("EInfo", EventInfo.class);
		json.addClassTag("EUProduct", EventUnlockedProduct.class);
		json.addClassTag("EUStock", EventUnlockedStock.class);

		// BigDecimal values are written as their string form and rounded to 3 decimal places, half
		// up, when read back, so "1.23456" loads as 1.235.
		json.setSerializer(BigDecimal.class, new Json.Serializer<BigDecimal>() {
			@Override
			public BigDecimal read(Json json, JsonValue jsonData, @SuppressWarnings("rawtypes") Class type) {
				// A JSON null yields a null field instead of a failed parse.
				if (jsonData.asString() == null)
					return null;
				else return new BigDecimal(jsonData.asString()).setScale(3, BigDecimal.ROUND_HALF_UP);
			}
			 
			@Override
			public void write(Json json, BigDecimal object, @SuppressWarnings("rawtypes") Class knownType) {
				json.writeValue(object.toString());
			}
		});
	}
	
	public Json getJson() {
		return json;
	}
	 
}
