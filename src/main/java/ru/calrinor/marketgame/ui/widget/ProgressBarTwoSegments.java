/*
 * Replaces ProgressBar's drawing with a horizontal bar that can show two fills. When the bonus
 * share is above 0.05, knobAfter covers the whole filled length and knobBefore is drawn over its
 * left part. That left part is the length without the bonus, position / (1 + bonusValue).
 * Otherwise only knobBefore is drawn. The knob drawable is never painted; only its size is used.
 * The fields position and bonus are recomputed on each draw.
 */
package ru.calrinor.marketgame.ui.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class ProgressBarTwoSegments extends ProgressBar {
    float bonus;
    float bonusValue;
    float position;
    boolean disabled;
    /**
     * When true, each coordinate and size is rounded to a whole pixel before drawing.
     */
    private boolean round = true;
    private ProgressBarStyle style;

    public ProgressBarTwoSegments(float min, float max, float stepSize, ProgressBarStyle style) {
        super(min, max, stepSize, false, style);
        this.style = style;
    }

    /**
     * Sets the bonus as a fraction of the base amount, so 0.5 means fifty percent on top. Values
     * of 0.05 or less draw the plain bar.
     */
    public void setBonus(float bonusValue) {
        this.bonusValue = bonusValue;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        ProgressBarStyle style = this.style;

        boolean disabled = isDisabled();
        final Drawable knob = getKnobDrawable();
        // Each disabled variant is used only when it is set. A null variant falls back to the
        // normal drawable.
        Drawable bg = (disabled && style.disabledBackground != null) ? style.disabledBackground : style.background;
        Drawable knobBefore = (disabled && style.disabledKnobBefore != null) ? style.disabledKnobBefore
                : style.knobBefore;
        Drawable knobAfter = (disabled && style.disabledKnobAfter != null) ? style.disabledKnobAfter : style.knobAfter;

        Color color = getColor();
        final float x = getX();
        final float y = getY();
        float width = getWidth();
        final float height = getHeight();
        float knobHeight = knob == null ? 0 : knob.getMinHeight();
        float knobWidth = knob == null ? 0 : knob.getMinWidth();
        float percent = getVisualPercent();

        float bgLeftWidth = 0, bgRightWidth = 0, knobWidthHalf;

        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        if (bg != null) {
            if (round) {
                bg.draw(batch, x, Math.round(y + (height - bg.getMinHeight()) * 0.5f), width,
                        Math.round(bg.getMinHeight()));
            } else {
                bg.draw(batch, x, y + (height - bg.getMinHeight()) * 0.5f, width, bg.getMinHeight());
            }
            bgLeftWidth = bg.getLeftWidth();
            bgRightWidth = bg.getRightWidth();
            // From here on, width is the inner width, with the background's left and right padding
            // removed.
            width -= bgLeftWidth + bgRightWidth;
        }

        if (knob == null) {
            // Without a knob, half of knobBefore's minimum width becomes the end offset. With
            // width 200, a knobBefore 20 wide and percent 0.5: half = 10, total = 190, position =
            // 95.
            knobWidthHalf = knobBefore == null ? 0 : knobBefore.getMinWidth() * 0.5f;
            float total = width - knobWidthHalf;
            position = total * percent;
            position = Math.min(total, position);
        } else {
            knobWidthHalf = knobWidth * 0.5f;
            position = (width - knobWidth) * percent;
            // With a knob, the fill ends at most one knob width before the right edge. The result
            // is shifted by the left padding.
            position = Math.min(width - knobWidth, position) + bgLeftWidth;
        }

        // Clamps to zero, for example when the inner width is smaller than the knob and position
        // would come out negative.
        position = Math.max(0, position);

        if (bonusValue > 0.05f) {
            //whole bar including the bonus
            if (knobAfter != null) {
                // The full fill extends three half-knob widths past position. This makes it one
                // half-knob longer than the base fill would be at the same position.
                if (round) {
                    knobAfter.draw(batch, Math.round(x + bgLeftWidth), Math.round(y + (height - knobAfter.getMinHeight()) * 0.5f),
                            Math.round(position + 3 * knobWidthHalf), Math.round(knobAfter.getMinHeight()));
                } else {
                    knobAfter.draw(batch, x + bgLeftWidth, y + (height - knobAfter.getMinHeight()) * 0.5f, position + 3 * knobWidthHalf,
                            knobAfter.getMinHeight());
                }
            }
            //part without the bonus
            bonus = position / (1 + bonusValue);
            // With position 150 and bonusValue 0.5, bonus = 100, so the base fill covers two
            // thirds and knobAfter shows for the rest. knobBefore is drawn second so that it
            // paints over knobAfter's left part.
            if (knobBefore != null) {
                if (round) {
                    knobBefore.draw(batch, Math.round(x + bgLeftWidth), Math.round(y + (height - knobBefore.getMinHeight()) * 0.5f),
                            Math.round(bonus + knobWidthHalf * 2), Math.round(knobBefore.getMinHeight()));
                } else {
                    knobBefore.draw(batch, x + bgLeftWidth, y + (height - knobBefore.getMinHeight()) * 0.5f,
                            bonus + knobWidthHalf * 2, knobBefore.getMinHeight());
                }
            }
        } else {
            //no bonus, plain bar
            if (knobBefore != null) {
                // Without a bonus, the fill stops half a knob width past position.
                if (round) {
                    knobBefore.draw(batch, Math.round(x + bgLeftWidth), Math.round(y + (height - knobBefore.getMinHeight()) * 0.5f),
                            Math.round(position + knobWidthHalf), Math.round(knobBefore.getMinHeight()));
                } else {
                    knobBefore.draw(batch, x + bgLeftWidth, y + (height - knobBefore.getMinHeight()) * 0.5f,
                            position + knobWidthHalf, knobBefore.getMinHeight());
                }
            }
        }


    }
}
