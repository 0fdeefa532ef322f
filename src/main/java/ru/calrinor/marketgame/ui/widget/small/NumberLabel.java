/*
 * Label for a whole number that shows random digits for 0.5 s after it is created or updated, then
 * settles on the exact value. setFinalText runs first, so the builder already has the real
 * character count. For example, 12345 scrambles as five random digits, and a minus sign is also
 * replaced by a digit. Unlike MoneyLabel, act scrambles on every frame and takes each frame's
 * delta from the remaining time.
 */
package ru.calrinor.marketgame.ui.widget.small;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.util.Random;

import ru.calrinor.marketgame.ui.UIManager;

public class NumberLabel extends Label {
    UIManager uiManager;
    StringBuilder builder = new StringBuilder();
    long value;
    Random r = new Random();
    float animate;
    String alphabet = "0123456789";

    public NumberLabel(Skin skin, String fontName, Color color, UIManager uiManager, long value) {
        super("", skin, fontName, color);
        this.uiManager = uiManager;
        this.value = value;
        animate = 0.5f;
        setFinalText();
        addAction(Actions.sequence(
                Actions.alpha(0.3f),
                Actions.fadeIn(animate)));
    }

    public void updateValue(long newValue) {
        value = newValue;
        animate = 0.5f;
        setFinalText();
        // Both alpha steps are instant, so the fade starts from 0.3 and reaches full opacity over
        // the 0.5 s scramble.
        addAction(Actions.sequence(
                Actions.alpha(0.5f),
                Actions.alpha(0.3f),
                Actions.fadeIn(animate)));
    }

    private void randomize() {
        for (int i = 0; i < builder.length(); i++) {
            builder.setCharAt(i, alphabet.charAt(r.nextInt(alphabet.length())));
        }
    }

    private void setFinalText() {
        builder.setLength(0);
        builder.append(value);
        setText(builder);
    }

    @Override
    public void act(float delta) {
        if (animate > 0) {
            // When the time runs out, the real value is written once. After that, act only passes
            // through to Label until the next update.
            animate -= delta;
            if (animate > 0) {
                randomize();
                setText(builder);
            } else {
                setFinalText();
            }
        }
        super.act(delta);
    }

}
