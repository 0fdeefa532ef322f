/*
 * Draws an upgrade picture once into a 1024×1024 off-screen frame buffer and shows the captured
 * pixels as this Image's drawable, so the picture is not redrawn every frame. updateData paints
 * the skin's "table" region as the background and then one item for each listed evolution type
 * whose level is above zero. setFull paints every type at level 5 instead. Both use the frame
 * buffer and batch made in the constructor. For each item, UIManager.setEvoItemPos must run before
 * uiManager.pos is read, because pos is shared state that only that call fills.
 */
package ru.calrinor.marketgame.ui.widget;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ScreenUtils;

import ru.calrinor.marketgame.logic.Evolution;
import ru.calrinor.marketgame.logic.Evolution.TYPE;
import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.ui.UIManager;

public class EvolutionImage extends Image {
    private UIManager uiManager;
    private Logic logic;
    private FrameBuffer fb;
    private SpriteBatch batch;
    /**
     * Used as the frame buffer's size, as the size of the captured area and to flip item y
     * coordinates, so all three stay equal.
     */
    private int imgSize = 1024;

    public EvolutionImage(UIManager uiManager, Logic logic) {
        this.uiManager = uiManager;
        this.logic = logic;
        try {
            // If the device rejects an RGB888 frame buffer with IllegalStateException, the
            // constructor retries with RGB565, which has fewer bits per color. Neither format has
            // an alpha channel.
            fb = new FrameBuffer(Pixmap.Format.RGB888, imgSize, imgSize, false);
        } catch (IllegalStateException ise) {
            fb = new FrameBuffer(Pixmap.Format.RGB565, imgSize, imgSize, false);
        }
        Matrix4 m = new Matrix4();
        // Makes one batch unit equal one frame-buffer pixel, with (0, 0) at the lower-left corner,
        // so the table drawn at (0, 0) fills the image from that corner.
        m.setToOrtho2D(0, 0, fb.getWidth(), fb.getHeight());
        batch = new SpriteBatch();
        batch.setProjectionMatrix(m);
    }

    public void updateData() {
        // The frame buffer is bound before the batch starts so that drawing goes off-screen.
        // batch.end flushes the pending sprites before the pixels are read. The read happens
        // before fb.end, so it copies the frame buffer and not the screen.
        fb.begin();
        batch.begin();
        batch.enableBlending();
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        //DRAW
        batch.draw(uiManager.skin.getRegion("table"), 0, 0);
        // Items are drawn in this order, so where two overlap, the later one paints over the
        // earlier one.
        drawItem(Evolution.TYPE.EXP_PLUS);
        drawItem(Evolution.TYPE.STOCK_PAY_PER_DAY_MINUS);
        drawItem(Evolution.TYPE.STOCK_UNLOCK_COST_MINUS);
        drawItem(Evolution.TYPE.NEWS_STRENGTH_PLUS);
        drawItem(Evolution.TYPE.NEWS_AMOUNT_PLUS);
        drawItem(Evolution.TYPE.ORDER_PROFIT_SUCCESS_PLUS);
        drawItem(Evolution.TYPE.ORDER_PROFIT_FAIL_MINUS);
        drawItem(Evolution.TYPE.NEWS_DURATION_MINUS);
        drawItem(Evolution.TYPE.ORDER_OPEN_COMMISSION_MINUS);
        drawItem(Evolution.TYPE.ORDER_PER_DAY_COMMISSION_MINUS);
        drawItem(Evolution.TYPE.ORDER_SIZE_COST_MINUS);
        drawItem(Evolution.TYPE.CREDIT_COMMISSION_MINUS);
        drawItem(Evolution.TYPE.MISSION_PENALTY_MINUS);
        drawItem(Evolution.TYPE.MISSION_BONUS_PLUS);
        drawItem(Evolution.TYPE.MISSION_INVESTING_DURATION_PLUS);
        drawItem(Evolution.TYPE.ORDER_NUMBER_COST_MINUS);
        drawItem(Evolution.TYPE.CREDIT_MAX_PLUS);
        //-DRAW
        batch.disableBlending();
        batch.end();
        TextureRegion region = ScreenUtils.getFrameBufferTexture(0, 0, imgSize, imgSize);
        fb.end();
        // Each capture is a new texture, so the one shown before is freed.
        if (getDrawable() != null) ((TextureRegionDrawable) getDrawable()).getRegion().getTexture().dispose();
        // The new region wraps a texture created by the capture, and this widget disposes it on
        // the next update or in dispose.
        setDrawable(new TextureRegionDrawable(region));
    }

    private void drawItem(TYPE type) {
        int level = logic.getEvoLevel(type);
        // A level of zero or less draws nothing here, and the table background shows through in
        // that slot.
        if (level > 0) {
            uiManager.setEvoItemPos(type, level);
            TextureRegion item = uiManager.getEvoItem(type, level);
            // pos.y counts down from the top edge, while the batch counts up from the bottom. With
            // pos.y = 100 and an item 200 px tall, y = 1024 − 100 − 200 = 724, so the item's top
            // edge sits 100 px below the top of the image.
            batch.draw(item, uiManager.pos.x, imgSize - uiManager.pos.y - item.getRegionHeight());
        }
    }

    //Draws the item at its top level
    private void drawMaxItem(TYPE type) {
        uiManager.setEvoItemPos(type, 5);
        TextureRegion item = uiManager.getEvoItem(type, 5);
        batch.draw(item, uiManager.pos.x, imgSize - uiManager.pos.y - item.getRegionHeight());
    }

    /**
     * Builds the same picture as updateData, but with every type at level 5 whatever the player's
     * levels are. It uses the same order of steps: bind, draw, flush, capture, unbind.
     */
    public void setFull() {
        fb.begin();
        batch.begin();
        batch.enableBlending();
        //DRAW
        batch.draw(uiManager.skin.getRegion("table"), 0, 0);
        drawMaxItem(TYPE.EXP_PLUS);
        drawMaxItem(TYPE.STOCK_PAY_PER_DAY_MINUS);
        drawMaxItem(TYPE.STOCK_UNLOCK_COST_MINUS);
        drawMaxItem(TYPE.NEWS_STRENGTH_PLUS);
        drawMaxItem(TYPE.NEWS_AMOUNT_PLUS);
        drawMaxItem(TYPE.ORDER_PROFIT_SUCCESS_PLUS);
        drawMaxItem(TYPE.ORDER_PROFIT_FAIL_MINUS);
        drawMaxItem(TYPE.NEWS_DURATION_MINUS);
        drawMaxItem(TYPE.ORDER_OPEN_COMMISSION_MINUS);
        drawMaxItem(TYPE.ORDER_PER_DAY_COMMISSION_MINUS);
        drawMaxItem(TYPE.ORDER_SIZE_COST_MINUS);
        drawMaxItem(TYPE.CREDIT_COMMISSION_MINUS);
        drawMaxItem(TYPE.MISSION_PENALTY_MINUS);
        drawMaxItem(TYPE.MISSION_BONUS_PLUS);
        drawMaxItem(TYPE.MISSION_INVESTING_DURATION_PLUS);
        drawMaxItem(TYPE.ORDER_NUMBER_COST_MINUS);
        drawMaxItem(TYPE.CREDIT_MAX_PLUS);
        //-DRAW
        batch.disableBlending();
        batch.end();
        TextureRegion region = ScreenUtils.getFrameBufferTexture(0, 0, imgSize, imgSize);
        fb.end();
        setDrawable(new TextureRegionDrawable(region));
    }

    /**
     * Frees the frame buffer, batch and captured texture this widget created; call it once when
     * the widget is discarded.
     */
    public void dispose() {
        fb.dispose();
        batch.dispose();
        if (getDrawable() != null) ((TextureRegionDrawable) getDrawable()).getRegion().getTexture().dispose();
    }

}
