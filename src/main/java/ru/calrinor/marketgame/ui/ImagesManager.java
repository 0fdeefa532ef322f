/*
 * Loads the packed UI atlas on construction and adds a standalone promo image to it as the region
 * "crypto_promo", so both are looked up through one atlas. Files come from internal storage, so
 * the Gdx runtime must be running before construction.
 */
package ru.calrinor.marketgame.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ImagesManager {
	private AssetManager manager;
	private TextureAtlas atlas = new TextureAtlas(Gdx.files.internal("data/skin/pack/market.atlas"));

	ImagesManager() {
		Texture texture = new Texture(Gdx.files.internal("data/skin/promo_eng_square.png"));
	    // Linear filtering smooths the image when it is drawn at a size other than its own.
	    texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	    atlas.addRegion("crypto_promo", new TextureRegion(texture));
	}

	private void loadImage(String name, String fileName) {
		Texture texture = new Texture(Gdx.files.internal("data/skin/" + fileName));
	    texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	    atlas.addRegion(name, new TextureRegion(texture));
	}

	public void dispose() {
		atlas.dispose();
	}

	/**
	 * @return the atlas
	 */
	TextureAtlas getAtlas() {
		return atlas;
	}

}
