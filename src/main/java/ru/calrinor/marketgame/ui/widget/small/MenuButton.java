/*
 * ImageTextButton that starts fully transparent, with transform enabled for scaling, so it stays
 * invisible until animateIN runs. animateIN jumps to 70 percent of the current size and then fades
 * in while growing back. animateOUT fades out while shrinking by 0.1 and then restores the scale
 * at once, so the net scale change over the whole sequence is zero.
 */
package ru.calrinor.marketgame.ui.widget.small;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.utils.Align;

public class MenuButton extends ImageTextButton {
    public MenuButton(String text, ImageTextButtonStyle style) {
        super(text, style);
        setTransform(true);
        setColor(new Color(1, 1, 1, 0));
    }

    public void animateIN(float delay, float duration) {
        setOrigin(Align.center);
        addAction(Actions.sequence(
                Actions.alpha(0.0f),
                Actions.scaleBy(-.3f, -.3f),
                Actions.delay(delay),
                Actions.parallel(
                        Actions.fadeIn(duration),
                        Actions.scaleBy(.3f, .3f, duration, Interpolation.exp5Out))
        ));
    }

    /**
     * Scales down by only 0.1, compared with animateIN's 0.3.
     */
    public void animateOUT(float delay, float duration) {
        setOrigin(Align.center);
        addAction(Actions.sequence(
                Actions.delay(delay),
                Actions.parallel(
                        Actions.fadeOut(duration),
                        Actions.scaleBy(-.1f, -.1f, duration, Interpolation.exp5Out)),
                Actions.scaleBy(.1f, .1f)
        ));
    }
}
