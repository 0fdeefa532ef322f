/*
 * ImageButton with press, appear, disappear and icon rotation animations, and a background color
 * that depends on a cost level. init must be called after the constructor. It needs UIManager for
 * the image padding and adds the click listener that plays the press bounce. highlight swaps the
 * style's up drawable for one of the IconButtonStyle colors. setForTurn adds a listener that
 * unchecks the button and then spins the icon, or wobbles it when the button is disabled.
 */
package ru.calrinor.marketgame.ui.widget.small;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import ru.calrinor.marketgame.ui.UIManager;

public class IconButton extends ImageButton {
    private UIManager uiManager;
    public int highlight;

    public IconButton(IconButtonStyle style) {
        super(style);
    }

    public void init(UIManager uiManager) {
        // Transform must be on, or the scale actions and the origin have no visible effect.
        setTransform(true);
        this.uiManager = uiManager;
        getImageCell().pad(uiManager.pad);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                IconButton.this.clicked();
                // If the click left the button unchecked, it is toggled back, so clicks keep it
                // checked.
                if (!isChecked()) {
                    toggle();
                }
            }
        });
    }

    public void resetAnimation() {
        // Registers a listener with the same bounce and re-check as init's. Each call adds one
        // more listener.
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                IconButton.this.clicked();
                if (!isChecked()) {
                    toggle();
                }
            }
        });
    }

    public void animateIN(float delay, float duration) {
        setOrigin(Align.center);
        // scaleBy is relative. From scale 1, the button jumps to fully transparent at 0.9, waits
        // for delay, then fades in while easing back to 1.
        addAction(Actions.sequence(
                Actions.alpha(0.0f),
                Actions.scaleBy(-.1f, -.1f),
                Actions.delay(delay),
                Actions.parallel(
                        Actions.fadeIn(duration),
                        Actions.scaleBy(.1f, .1f, duration, Interpolation.exp5Out))
        ));
    }

    public void animateOUT(float delay, float duration) {
        setOrigin(Align.center);
        // The last scaleBy runs after the fade, while the button is invisible. It restores the
        // size, so a later animateIN starts from the same scale.
        addAction(Actions.sequence(
                Actions.delay(delay),
                Actions.parallel(
                        Actions.fadeOut(duration),
                        Actions.scaleBy(-.1f, -.1f, duration, Interpolation.exp5Out)),
                Actions.scaleBy(.1f, .1f)
        ));
    }

    public void addIconRotation() {
        this.getImage().setOrigin(Align.center);
        this.getImage().addAction(Actions.rotateBy(-360, 1f, Interpolation.pow2));
    }

    public void addIconBlock() {
        this.getImage().setOrigin(Align.center);
        // Turns the icon 40 degrees and back over 0.4 s, so its net rotation is zero.
        this.getImage().addAction(Actions.sequence(
                Actions.rotateBy(-40, .2f, Interpolation.exp5In),
                Actions.rotateBy(+40, .2f, Interpolation.exp5Out)
        ));
    }

    private void clicked() {
        setOrigin(Align.center);
        // Shrinks 20 percent in 0.1 s, then springs back over 0.5 s.
        addAction(Actions.sequence(
                Actions.scaleBy(-.2f, -.2f, 0.1f),
                Actions.scaleBy(.2f, .2f, 0.5f, Interpolation.exp5Out)));
    }

    public void highlight(int costLevel) {
        highlight = costLevel;
        // Level 0 maps to green, 1 to yellow and 2 to red, and any other value restores origin.
        // The change is written into the style object itself, so every button holding that same
        // object changes too.
        switch (costLevel) {
            case 0:
                getStyle().up = ((IconButtonStyle) getStyle()).green;
                break;
            case 1:
                getStyle().up = ((IconButtonStyle) getStyle()).yellow;
                break;
            case 2:
                getStyle().up = ((IconButtonStyle) getStyle()).red;
                break;
            default:
                getStyle().up = ((IconButtonStyle) getStyle()).origin;
                break;
        }
    }

    public void setForTurn() {
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                setChecked(false);
                if (IconButton.this.isDisabled()) {
                    addIconBlock();
                } else {
                    addIconRotation();
                }
            }
        });
    }
}
