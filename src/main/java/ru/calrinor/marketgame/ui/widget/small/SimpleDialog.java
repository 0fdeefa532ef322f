/*
 * Builds a panel on a scene2d Dialog whose default layout is replaced by a colored title bar over
 * a light body, and that body stacks a caller-filled content table above a rounded button row.
 * Callers fill getContent(), add buttons with addButton, then call show to pack, center and add
 * the dialog to the stage with one of three entrance animations. hide plays the matching exit and
 * removes the dialog. The stage passed in is both the parent and the distance used by the slide
 * animations.
 */
package ru.calrinor.marketgame.ui.widget.small;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import ru.calrinor.marketgame.ui.UIManager;

public class SimpleDialog extends Dialog {

    /**
     * Entrance and exit styles: LEFT and RIGHT slide horizontally by the full stage width, and
     * ZOOM scales from or to zero.
     */
    public enum ANIM {
        LEFT, RIGHT, ZOOM
    }

    /**
     * Length in seconds of every fade, slide and scale action, and of the removal delay at the end
     * of hide.
     */
    float duration = 1f;

    final UIManager uiManager;
    final Stage stage;
    final Label titleLabel;

    /**
     * head carries the title, and contentRoot stacks content (expanding) above buttons, so the
     * button row keeps its preferred size under the content.
     */
    final Table head, buttons, content, contentRoot;

    public SimpleDialog(UIManager uiManager, String title, Color headColor, Stage stage) {
        super(title, uiManager.skin.get(Window.WindowStyle.class));
        // Drops the rows the Dialog constructor created, so head and contentRoot, added at the end
        // of this constructor, are the only rows.
        clearChildren();

        this.uiManager = uiManager;
        this.stage = stage;
        setBackground(uiManager.rectangleMute);

        titleLabel = uiManager.labelManager.getLabel(title, "bold-medium-font");
        head = new Table();
        head.setBackground(uiManager.skin.newDrawable("rectangle", headColor));
        head.add(titleLabel);

        buttons = new Table();
        // All four pads are zeroed so the button row's background adds no inner padding; the
        // spacing between buttons comes only from each button cell's own pad.
        NinePatch patch = uiManager.skin.getPatch("circle_big");
        patch.setPadLeft(0);
        patch.setPadRight(0);
        patch.setPadTop(0);
        patch.setPadBottom(0);
        buttons.setBackground(uiManager.skin.newDrawable(new NinePatchDrawable(patch), uiManager.fill.BACK_DARK));

        content = new Table();
        contentRoot = new Table();
        contentRoot.setBackground(uiManager.skin.newDrawable("rectangle", uiManager.fill.BACK_LIGHT));
        contentRoot.add(content).fill().expand().row();
        contentRoot.add(buttons);

        add(head).fill().expandX().row();
        add(contentRoot).fill().expand().row();

    }

    public Table getContent() {
        return content;
    }

    /**
     * Each call creates a new style, so buttons don't share drawables, and color tints only the
     * text. With addToLeft the cell expands and takes the row's spare width, so buttons added
     * after it are pushed toward the right edge.
     */
    public void addButton(String title, Color color, String image, boolean addToLeft) {
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.up = uiManager.skin.newDrawable("circle_small", uiManager.fill.BACK_LIGHT);
        style.down = uiManager.skin.newDrawable("circle_small", uiManager.fill.BLUE_LIGHT);
        style.font = uiManager.skin.getFont("bold-medium-font");
        style.fontColor = color;


        TextButton button = new TextButton(title, style);

        if (addToLeft)
            buttons.add(button).pad(uiManager.pad / 2).fill().expand();
        else
            buttons.add(button).pad(uiManager.pad / 2).fill();
    }

    public  void show(ANIM anim) {
        // pack must run before centering so getWidth and getHeight reflect the current content.
        // Centering rounds to whole pixels: with a stage 800 wide and a dialog 300 wide, x = 250.
        pack();
        setPosition(
                Math.round((stage.getWidth() - getWidth()) / 2),
                Math.round((stage.getHeight() - getHeight()) / 2));
        stage.addActor(this);

        switch (anim) {
            // The dialog starts invisible and jumps one stage width to the right (250 to 1050 in
            // the example above). It then fades in while sliding back to the centered spot, so it
            // appears to enter moving leftward.
            case LEFT:
                addAction(
                        Actions.sequence(
                                Actions.alpha(0),
                                Actions.moveBy(stage.getWidth(),0),
                                Actions.parallel(
                                        Actions.fadeIn(duration, Interpolation.exp5Out),
                                        Actions.moveBy(-stage.getWidth(),0, duration, Interpolation.exp5Out))));
                break;
            case RIGHT:
                addAction(
                        Actions.sequence(
                                Actions.alpha(0),
                                Actions.moveBy(-stage.getWidth(),0),
                                Actions.parallel(
                                        Actions.fadeIn(duration, Interpolation.exp5Out),
                                        Actions.moveBy(stage.getWidth(),0, duration, Interpolation.exp5Out))));
                break;
            // Scale drops by 1 to zero at once, then grows back by 1 while the dialog fades in.
            case ZOOM:
                addAction(
                        Actions.sequence(
                                Actions.alpha(0),
                                Actions.scaleBy(-1,-1),
                                Actions.parallel(
                                        Actions.fadeIn(duration, Interpolation.exp5Out),
                                        Actions.scaleBy(1,1, duration, Interpolation.exp5Out))));
                break;
        }
    }

    /**
     * Each exit mirrors its entrance: LEFT slides out leftward, RIGHT slides out rightward and
     * ZOOM shrinks to zero. Each one fades out with exp5In and then removes the dialog from the
     * stage.
     */
    public void hide(ANIM anim) {
        switch (anim) {
            case LEFT:
                addAction(
                        Actions.sequence(
                                Actions.parallel(
                                        Actions.fadeOut(duration, Interpolation.exp5In),
                                        Actions.moveBy(-stage.getWidth(),0, duration, Interpolation.exp5In)),
                                Actions.removeActor()));
                break;
            case RIGHT:
                addAction(
                        Actions.sequence(
                                Actions.parallel(
                                        Actions.fadeOut(duration, Interpolation.exp5In),
                                        Actions.moveBy(stage.getWidth(),0, duration, Interpolation.exp5In)),
                                        Actions.removeActor()));
                break;
            case ZOOM:
                addAction(
                        Actions.sequence(
                                Actions.parallel(
                                        Actions.fadeOut(duration, Interpolation.exp5In),
                                        Actions.scaleBy(-1,-1, duration, Interpolation.exp5In)),
                                Actions.removeActor()));
                break;
        }

        // A second removal is scheduled after the same duration, running alongside the animation
        // above.
        addAction(Actions.sequence(Actions.delay(duration), Actions.removeActor()));
    }
}
