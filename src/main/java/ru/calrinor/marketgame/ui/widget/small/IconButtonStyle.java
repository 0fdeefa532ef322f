/*
 * ImageButtonStyle plus four drawables that IconButton.highlight puts into the up state, one for
 * each cost level.
 */
package ru.calrinor.marketgame.ui.widget.small;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class IconButtonStyle extends ImageButton.ImageButtonStyle {
    public Drawable green;
    public Drawable yellow;
    public Drawable red;
    public Drawable origin;
}
