/*
 * Renders market price series into an off-screen frame buffer and returns the pixels as vertically
 * flipped TextureRegions. Each public getter first runs init or initForWidget. These copy the
 * BigDecimal series into doubles, append the optional current rate, shift and scale the values
 * into pixel units and set the horizontal step. Drawing then maps point indexes through getX and
 * values through getY. The frame buffer, renderers, string builder and working lists are shared
 * instance state, so each call overwrites what the previous one left.
 */
package ru.calrinor.marketgame.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ScreenUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class MarketGraph {
    private final UIManager uiManager;
    private FrameBuffer fb;
    private int fullwidth;
    private int fullheight;
    private int circleSize;
    private int lineSize;
    private ShapeRenderer sr;
    private BitmapFont font;
    private SpriteBatch batch;
    private StringBuilder str;
    private float fontHeight;
    GlyphLayout layout;
    private Color costTop;
    private Color costBottom;
    private Color costTopBlue;
    private Color costBottomBlue;
    private Color alphaGray;
    private Color alphaGreen;
    private Color alphaRed;
    private Color myWhite;
    private Color transparentGreen;
    private Color transparentRed;

    /**
     * Groups thousands and keeps at most two decimals, e.g. 12345.678 formats as 12,345.68; all
     * axis labels and label widths go through it.
     */
    private DecimalFormat df=new DecimalFormat("###,###.##");
    /**
     * Working copy of the series after init: values are shifted, scaled and centered into pixel
     * units before getY maps them to frame-buffer y.
     */
    private Array<Double> data;
    /**
     * Exponential moving average of the transformed values, one entry per point; only init fills
     * it.
     */
    private ArrayList<Double> ema;
    private int height;
    private int width;
    /**
     * Pixel height of one percent of the first value after scaling; the grid lines in getBigGraph
     * and getBigOptionGraph are spaced by it.
     */
    private double percent=1;
    /**
     * Position of the value 0 in transformed units, carried through the same shift and scale as
     * the data so getFundsGraph can draw its baseline.
     */
    private double zero=0;
    /**
     * Widest of the two axis labels; the series is squeezed left by this much so the labels fit at
     * the right edge.
     */
    private float xPad;
    private float xStepWidth;
    /**
     * Untransformed maximum and minimum of the series, kept for the axis labels.
     */
    double labelMax;
    double labelMin;

    public MarketGraph(UIManager uiManager){
        this.uiManager = uiManager;
        // fall back to RGB565 when an RGB888 frame buffer cannot be created
        try{
            fb=new FrameBuffer(Pixmap.Format.RGB888,Gdx.graphics.getWidth(),Gdx.graphics.getHeight(),false);
        }catch(IllegalStateException e){
            fb=new FrameBuffer(Pixmap.Format.RGB565,Gdx.graphics.getWidth(),Gdx.graphics.getHeight(),false);
        }

        // Orthographic projection matching the frame buffer size, so shapes and text are placed in
        // frame-buffer pixels.
        Matrix4 m4 = new Matrix4();
        m4.setToOrtho2D(0, 0, fb.getWidth(), fb.getHeight());
        sr=new ShapeRenderer();
        sr.setProjectionMatrix(m4);
        sr.setAutoShapeType(true);

        font = uiManager.skin.getFont("graph-font");
        str=new StringBuilder();
        batch=new SpriteBatch();
        batch.setProjectionMatrix(m4);
        // Cap height is used to keep labels inside the top edge and to center them on a line.
        fontHeight=font.getCapHeight();
        layout=new GlyphLayout();

        // The top colour's alpha is rewritten for each pixel column while filling; the bottom copy
        // is fully transparent, so each column fades out.
        costTop=uiManager.fill.UP.cpy();
        costBottom=uiManager.fill.UP.cpy();
        costBottom.a=0;


        costTopBlue=uiManager.fill.BLUE_LIGHT.cpy();
        costBottomBlue=uiManager.fill.BLUE_LIGHT.cpy();
        costBottomBlue.a=0;

        alphaGray=new Color(uiManager.fill.GRAY.r,uiManager.fill.GRAY.g,uiManager.fill.GRAY.b,0.1f);
        alphaGreen=new Color(uiManager.fill.UP.r,uiManager.fill.UP.g,uiManager.fill.UP.b,1);
        alphaRed=new Color(uiManager.fill.DOWN.r,uiManager.fill.DOWN.g,uiManager.fill.DOWN.b, 1);
        myWhite=uiManager.fill.WHITE.cpy();
        transparentGreen= uiManager.fill.UP.cpy();transparentGreen.a=0.3f;
        transparentRed= uiManager.fill.DOWN.cpy(); transparentRed.a=0.3f;
        data=new Array<>();
        ema=new ArrayList<>();
    }

    /**
     * Releases the batch, shape renderer and frame buffer; the font comes from the skin and is not
     * disposed here.
     */
    public void dispose(){
        batch.dispose();
        sr.dispose();
        fb.dispose();
    }

    /**
     * Needs at least one value across data and currentRate, since first() and get(0) require an
     * element.
     */
    private void init(int width, int height, Array<BigDecimal> data, BigDecimal currentRate) {
        fullwidth=width;
        fullheight=height;
        this.width = fullwidth;
        this.height = fullheight;
        circleSize=(int)uiManager.pad/2;
        lineSize=(int)uiManager.pad/3;

        this.data.clear();
        for(int i=0;i<data.size;i++){
            this.data.add(data.get(i).doubleValue());
        }
        if(currentRate!=null){
            this.data.add(currentRate.doubleValue());
        }


        // One percent of the first value, scaled later with the data; a first value of 250 gives
        // 2.5 before scaling.
        percent=this.data.first()/100;

        double min=this.data.get(0);
        labelMin=this.data.get(0);
        for(int i=0;i<this.data.size;i++) {
            if (this.data.get(i) < min) {
                min = this.data.get(i);
                labelMin=this.data.get(i);
            }
        }

        // After this shift the minimum is 0, and zero records where the value 0 now lies.
        for(int i=0;i<this.data.size;i++){
            this.data.set(i,this.data.get(i)-min);
        }

        zero=0;
        zero=zero-min;

        double max=this.data.get(0);
        labelMax=max+min;
        for(int i=0;i<this.data.size;i++) {
            if (this.data.get(i) > max) {
                max = this.data.get(i);
                labelMax=max+min;
            }
        }

        // scale so that the range fills 17/20 of the height
        if(max!=0) {
            // Example: height 400 and a shifted max of 20 give coef 17, so the range spans 340
            // pixels. A flat series (max 0) stays unscaled.
            double coef = (17f * height / 20f) / max;
            for (int i = 0; i < this.data.size; i++) {
                this.data.set(i, this.data.get(i) * coef);
            }
            zero *= coef;
            percent *= coef;
        }

        // a is the new top of the range; adding 0.4*height - a/2 centers the range on 0.4*height.
        // With height 400 and a = 340 the values span -10 to 330, which getY turns into 370 and
        // 30.
        double a = this.data.get(0);
        for(int i=0;i<this.data.size;i++){
            if(this.data.get(i).compareTo(a)>0){
                a=this.data.get(i);
            }
        }

        // center the curve vertically
        for(int i=0;i<this.data.size;i++){
            this.data.set(i,this.data.get(i)+(4f*height/5f)/2f-a/2f);
        }

        zero=zero+(4f*height/5f)/2f-a/2f;

        // Both labels are measured so the wider one decides the reserved column.
        xPad=Math.max(getLabelWidth(labelMin), getLabelWidth(labelMax));

        if(this.data.size==1){
            xStepWidth=this.width;
        }else {
            // The last point then sits at width - xPad, leaving the label column free; width 600,
            // xPad 80 and 14 points give a step of 40.
            xStepWidth = (this.width - xPad) / (this.data.size - 1);
        }
        if(this.data.size < 7) {
            // Short series use the full width instead, with int division: width 703 and 5 points
            // give 140, so the last point sits at 560.
            xStepWidth = this.width / this.data.size;
        }

        // exponential moving average, period depends on the number of points
        ema.clear();
        ema.add(this.data.get(0));
        // Period is 6 below 30 points, 20 from 30 to 40 and 60 above 40; rate = 2/(period+1), e.g.
        // 2/7 ≈ 0.286 for period 6.
        int usingRate = 20;
        if(this.data.size>40){
            usingRate = 60;
        }
        if(this.data.size<30){
            usingRate = 6;
        }
        float rate = 2f/(usingRate+1f);
        for(int i=1;i<this.data.size;i++){
            // Each average mixes the new value with the previous average; the first entry is
            // seeded with the first value.
            ema.add(this.data.get(i)*rate + ema.get(i-1)*(1f-rate));
        }
    }

    /**
     * Same transform as init without the moving average, except that the scale factor is capped.
     */
    private void initForWidget(int width, int height, Array<BigDecimal> data, BigDecimal currentRate) {
        fullwidth=width;
        fullheight=height;
        this.width = fullwidth;
        this.height = fullheight;
        circleSize=(int)uiManager.pad/2;
        lineSize=(int)uiManager.pad/3;

        this.data.clear();
        for(int i=0;i<data.size;i++){
            this.data.add(data.get(i).doubleValue());
        }
        if(currentRate!=null){
            this.data.add(currentRate.doubleValue());
        }


        percent=this.data.first()/100;

        double min=this.data.get(0);
        labelMin=this.data.get(0);
        for(int i=0;i<this.data.size;i++) {
            if (this.data.get(i) < min) {
                min = this.data.get(i);
                labelMin=this.data.get(i);
            }
        }

        for(int i=0;i<this.data.size;i++){
            this.data.set(i,this.data.get(i)-min);
        }

        zero=0;
        zero=zero-min;

        double max=this.data.get(0);
        labelMax=max+min;
        for(int i=0;i<this.data.size;i++) {
            if (this.data.get(i) > max) {
                max = this.data.get(i);
                labelMax=max+min;
            }
        }

        if(max!=0) {
            double coef = (17f * height / 20f) / max;
            // Caps the stretch at 30 pixels per unit so a near-flat series is not blown up: values
            // 100 and 100.5 at height 200 would give 340 but end up only 15 pixels apart.
            if (coef > 30) {
                coef = 30;
            }
            for (int i = 0; i < this.data.size; i++) {
                this.data.set(i, this.data.get(i) * coef);
            }
            zero *= coef;
            percent *= coef;
        }

        double a = this.data.get(0);
        for(int i=0;i<this.data.size;i++){
            if(this.data.get(i).compareTo(a)>0){
                a=this.data.get(i);
            }
        }

        for(int i=0;i<this.data.size;i++){
            this.data.set(i,this.data.get(i)+(4f*height/5f)/2f-a/2f);
        }

        zero=zero+(4f*height/5f)/2f-a/2f;

        xPad=Math.max(getLabelWidth(labelMin), getLabelWidth(labelMax));


        if(this.data.size==1){
            xStepWidth=this.width;
        }else {
            xStepWidth = (this.width - xPad) / (this.data.size - 1);
        }
        if(this.data.size < 7) {
            xStepWidth = this.width / this.data.size;
        }
    }



    /**
     * Draws background, optional percent grid, gradient fill, white price line, a drop line from
     * the last point, the moving average and min/max labels, then reads the frame buffer back.
     */
    public TextureRegion getBigGraph(int width, int height, Array<BigDecimal> data, BigDecimal currentRate) {
        init(width,height,data,currentRate);
        Gdx.gl.glEnable(GL20.GL_BLEND);
        fb.begin();
        sr.begin();

        sr.setColor(uiManager.fill.BACK_LIGHT);
        sr.set(ShapeRenderer.ShapeType.Filled);
        sr.rect(0,0,fullwidth,fullheight);


        // Grid only when one percent is taller than height/25; at height 500 a percent of 30
        // pixels qualifies, and lines run every 30 pixels down from the top.
        if(percent>height/25.0) {
            sr.setColor(alphaGray);
            for (float i = 0; i < this.height; ) {
                sr.rectLine(0, this.height - (int) i, fullwidth, this.height - (int) i, lineSize);
                i = (float) (i + percent);
            }
        }

        sr.setColor(alphaGreen);
        for(int point=1;point<this.data.size;point++){
            // For each pixel column between two points the curve y is interpolated linearly; x
            // from 0 to 50 and y from 100 to 200 give 150 at column 25. A strip runs from there to
            // height, its alpha starting at 1 - y/height and fading to 0.
            for(int i=(int)getX(point-1);i<(int)getX(point);i++){
                costTop.a = 1-((int)((i-getX(point-1))*(getY(this.data.get(point))-getY(this.data.get(point-1))) / (getX(point)-getX(point-1)) + getY(this.data.get(point-1))))/(float)height;
                sr.rectLine(i,
                        (int) ((i - getX(point - 1)) * (getY(this.data.get(point)) - getY(this.data.get(point - 1))) / (getX(point) - getX(point - 1)) + getY(this.data.get(point - 1))),
                        i,
                        height,
                        2, costTop, costBottom);
            }
        }

        sr.setColor(myWhite);
        for(int i=1;i<this.data.size;i++){
            sr.rectLine((int)getX(i-1),(int)getY(this.data.get(i-1)),(int)getX(i),(int)getY(this.data.get(i)),lineSize);
            // Circles only for series under 40 points.
            if(this.data.size<40){
                sr.circle((int)getX(i),(int)getY(this.data.get(i)),circleSize);
            }
        }

        sr.setColor(myWhite);
        // Vertical line from the last point to height marks where the series ends.
        sr.rectLine((int)getX(this.data.size-1),height,(int)getX(this.data.size-1),(int)getY(this.data.get(this.data.size-1)),lineSize);

        sr.setColor(uiManager.fill.RED_LIGHT);
        for(int point=1;point<this.data.size;point++){
            sr.rectLine((int)getX(point-1),
                    (int)getY(ema.get(point-1)),
                    (int)getX(point),
                    (int)getY(ema.get(point)),
                    lineSize*1.5f);
        }

        sr.end();

        batch.begin();
        str.setLength(0);
        str.append(' ').append(df.format(labelMin));
        // Arguments are evaluated left to right, so getLabelWidth refills the shared builder with
        // the same text before draw reads it. The minimum is drawn near y = fullheight and the
        // maximum at y 0, matching getY, which gives larger values smaller y.
        font.draw(batch, str ,fullwidth - getLabelWidth(labelMin), fullheight-fontHeight );
        str.setLength(0);
        str.append(' ').append(df.format(labelMax));
        font.draw(batch, str ,fullwidth - getLabelWidth(labelMax), 0);
        batch.end();

        // Pixels must be read while the frame buffer is still bound, so this comes before
        // fb.end().
        TextureRegion bigGraph=ScreenUtils.getFrameBufferTexture(0,0,this.width,this.height);
        fb.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);

        bigGraph.flip(false,true);

        return bigGraph;
    }

    /**
     * Needs a non-null currentRate, which init appends as the last point. Historic points are
     * drawn in blue, the current rate becomes a horizontal line reaching endRate steps past the
     * series, and a DOWN-coloured vertical line marks the end step.
     */
    public TextureRegion getBigOptionGraph(int width, int height, Array<BigDecimal> data, BigDecimal currentRate, int endRate) {
        init(width,height,data,currentRate);
        // Reserves endRate extra steps on the right: width 600, xPad 100, 10 points and endRate 5
        // give 500/14 ≈ 35.7.
        xStepWidth = (this.width - xPad) / (endRate+this.data.size-1);
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        fb.begin();
        sr.begin();

        sr.setColor(uiManager.fill.BACK_LIGHT);
        sr.set(ShapeRenderer.ShapeType.Filled);
        sr.rect(0,0,fullwidth,fullheight);


        if(percent>height/25.0) {
            sr.setColor(alphaGray);
            for (float i = 0; i < this.height; ) {
                sr.rectLine(0, this.height - (int) i, fullwidth, this.height - (int) i, lineSize);
                i = (float) (i + percent);
            }
        }

        // Loops stop at size - 1 so the appended current rate is not joined to the curve.
        for(int point=1;point<this.data.size-1;point++){
            for(int i=(int)getX(point-1);i<(int)getX(point);i++){
                costTopBlue.a = 1-((int)((i-getX(point-1))*(getY(this.data.get(point))-getY(this.data.get(point-1))) / (getX(point)-getX(point-1)) + getY(this.data.get(point-1))))/(float)height;
                sr.rectLine(i,
                        (int) ((i - getX(point - 1)) * (getY(this.data.get(point)) - getY(this.data.get(point - 1))) / (getX(point) - getX(point - 1)) + getY(this.data.get(point - 1))),
                        i,
                        height,
                        2, costTopBlue, costBottomBlue);
            }
        }

        sr.setColor(uiManager.fill.BLUE_LIGHT);
        for(int i=1;i<this.data.size-1;i++){
            sr.rectLine((int)getX(i-1),(int)getY(this.data.get(i-1)),(int)getX(i),(int)getY(this.data.get(i)),lineSize);
            if(this.data.size<40){
                sr.circle((int)getX(i),(int)getY(this.data.get(i)),circleSize);
            }
        }


        sr.setColor(myWhite);
        // White line at the current rate's level from the left edge to the end step; the next one
        // is a 1-pixel line at the last historical level, from that point to the same end step.
        sr.rectLine(0,
                (int)getY(this.data.get(this.data.size-1)),
                (int)getX(this.data.size-1+endRate),
                (int)getY(this.data.get(this.data.size-1)),
                lineSize);
        sr.rectLine((int)getX(this.data.size-2),
                (int)getY(this.data.get(this.data.size-2)),
                (int)getX(this.data.size-1+endRate),
                (int)getY(this.data.get(this.data.size-2)),
                1);

        sr.setColor(uiManager.fill.DOWN);
        // Vertical line at index size - 2 + endRate, endRate steps after the last historical
        // point, spanning the full height.
        sr.rectLine((int)getX(this.data.size-2+endRate),
                height,
                (int)getX(this.data.size-2+endRate),
                0,
                lineSize);




        sr.end();

        batch.begin();
        str.setLength(0);
        str.append(' ').append(currentRate.floatValue());
        // Centered on the current rate line; getLabelWidth rewrites the builder with the
        // df-formatted value before draw reads it, so that formatted text is what appears.
        font.draw(batch, str ,fullwidth - getLabelWidth(currentRate.floatValue()), (int)getY(this.data.get(this.data.size-1)) - fontHeight/2);
        str.setLength(0);
        // data is the parameter here, so this is the last historical value, labelled at the level
        // of the second-to-last transformed point.
        str.append(' ').append(df.format(data.get(data.size-1).floatValue()));
        font.draw(batch, str ,fullwidth - getLabelWidth(data.get(data.size-1).floatValue()), (int)getY(this.data.get(this.data.size-2)) - fontHeight/2);
        batch.end();

        TextureRegion bigGraph=ScreenUtils.getFrameBufferTexture(0,0,this.width,this.height);
        fb.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);

        bigGraph.flip(false,true);

        return bigGraph;
    }

    /**
     * Draws the series against a zero baseline, filling each column green where the value is above
     * zero and red where it is at or below, plus the white line and min/max labels.
     */
    public TextureRegion getFundsGraph(int width, int height, Array<BigDecimal> data, BigDecimal currentRate) {
        init(width,height,data,currentRate);
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        fb.begin();
        sr.begin();

        sr.setColor(uiManager.fill.BACK_LIGHT);
        sr.set(ShapeRenderer.ShapeType.Filled);
        sr.rect(0,0,fullwidth,fullheight);

        sr.setColor(myWhite);
        // Baseline at the value 0, stopping before the label column.
        sr.rectLine(0, (int)getY(zero), fullwidth - xPad, (int)getY(zero), lineSize);

        for(int point=1;point<this.data.size;point++) {
            for (int i = (int) getX(point - 1); i < (int) getX(point); i++) {
                int lineHeight = (int) ((i - getX(point - 1)) * (getY(this.data.get(point)) - getY(this.data.get(point - 1))) / (getX(point) - getX(point - 1)) + getY(this.data.get(point - 1)));
                // A y below the baseline's means a value above zero, because getY inverts the
                // axis. The baseline end is clamped to the buffer: an all-positive series puts
                // zero past height, so green columns start at height; an all-negative one clamps
                // red columns to 0.
                if (lineHeight < getY(zero)) {
                    int y0 = (int) getY(zero) > this.height? this.height : (int) getY(zero);
                    sr.rectLine(i, y0, i, lineHeight,
                            lineSize, transparentGreen, alphaGreen);
                } else {
                    int y0 = (int) getY(zero) < 0? 0 : (int) getY(zero);
                    sr.rectLine(i, y0, i, lineHeight,
                            lineSize, transparentRed, alphaRed);
                }
            }
        }

        sr.setColor(myWhite);
        for(int i=1;i<this.data.size;i++){
            sr.rectLine((int)getX(i-1),(int)getY(this.data.get(i-1)),(int)getX(i),(int)getY(this.data.get(i)),lineSize);
            if(this.data.size<40){
                sr.circle((int)getX(i),(int)getY(this.data.get(i)),circleSize);
            }
        }

        sr.end();

        batch.begin();
        str.setLength(0);
        str.append(' ').append(df.format(labelMin));
        font.draw(batch, str ,fullwidth - getLabelWidth(labelMin), fullheight-fontHeight );
        str.setLength(0);
        str.append(' ').append(df.format(labelMax));
        font.draw(batch, str ,fullwidth - getLabelWidth(labelMax), 0);
        batch.end();

        // Reads fullwidth by fullheight, which init set equal to width and height.
        TextureRegion fundsGraph=ScreenUtils.getFrameBufferTexture(0,0,fullwidth,fullheight);
        fb.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);

        fundsGraph.flip(false,true);

        return fundsGraph;
    }

    /**
     * Measures the label text as drawn, with its leading space, and adds a quarter for margin, so
     * 80 pixels of text give 100. It overwrites the shared builder.
     */
    private float getLabelWidth(double value){
        str.setLength(0);
        str.append(' ').append(df.format(value));
        layout.setText(font,str);
        return layout.width*5f/4f;
    }

    /**
     * Colour is chosen from the original series before currentRate is appended: UP when the last
     * value is above the one before it, DOWN otherwise, including equal values. Needs at least two
     * values in data.
     */
    public TextureRegion getWidgetGraph(int width, int height, Array<BigDecimal> data, BigDecimal currentRate) {
        boolean yellow = data.get(data.size - 2).compareTo(data.get(data.size - 1)) < 0;

        initForWidget(width,height,data,currentRate);
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        fb.begin();
        sr.begin();

        sr.setColor(uiManager.fill.BACK_DARK);
        sr.set(ShapeRenderer.ShapeType.Filled);
        sr.rect(0,0,fullwidth,fullheight);

        if(yellow){
            sr.setColor(uiManager.fill.UP);
        }else{
            sr.setColor(uiManager.fill.DOWN);
        }
        // Circles at every point regardless of count; no fill, grid or labels.
        for(int i=1;i<this.data.size;i++){
            sr.rectLine((int)getX(i-1),(int)getY(this.data.get(i-1)),(int)getX(i),(int)getY(this.data.get(i)),lineSize);
            sr.circle((int)getX(i),(int)getY(this.data.get(i)),circleSize);
        }

        sr.end();

        TextureRegion widgetGraph=ScreenUtils.getFrameBufferTexture(0,0,this.width,this.height);
        fb.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);

        widgetGraph.flip(false,true);

        return widgetGraph;
    }

    private void drawBorders(int borderwidth){
        sr.setColor(Color.WHITE);
        sr.rectLine(0,borderwidth/2,fullwidth-borderwidth,borderwidth/2,borderwidth);
        sr.rectLine(borderwidth/2,0,borderwidth/2,fullheight-borderwidth,borderwidth);
        sr.rectLine(fullwidth-borderwidth,0,fullwidth-borderwidth,fullheight-borderwidth,borderwidth);
        sr.rectLine(0,fullheight-borderwidth,fullwidth-borderwidth,fullheight-borderwidth,borderwidth);
    }

    /**
     * Inverts the axis about 0.9*height: at height 500 a value of 100 maps to 350, so larger
     * values get smaller frame-buffer y.
     */
    private double getY(double y) {
        return this.height * 9.0 / 10.0 - y;
    }

    /**
     * Index times step; indexes past the series are valid, and getBigOptionGraph uses them for its
     * end positions.
     */
    private double getX(int x) {
        return x * xStepWidth;
    }
}
