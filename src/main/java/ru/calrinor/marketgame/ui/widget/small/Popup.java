/*
 * Popup built on Dialog with a title bar (help icon, centered title, close cross), a content area
 * and a row of result buttons, opened and closed with slide or zoom animations. addButton and
 * addImageButton tie each button to a result object with setObject and keep it by label.
 * animateButton and enableButton later find buttons by label. show(ANIM) packs and centers the
 * popup, adds it to the stage and animates it in. hide(ANIM) disables touch, animates the popup
 * out, removes it and calls closeAction.
 */
package ru.calrinor.marketgame.ui.widget.small;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ArrayMap;

import ru.calrinor.marketgame.ui.UIManager;

public class Popup extends Dialog  {

	public enum ANIM {
		LEFT,RIGHT, ZOOM
	};

	protected UIManager uiManager;
	protected Stage stage;
	protected Image cross;
	protected Image help;
	private float animationINDuration = 0.4f;
	private float animateOUTDuration = 0.4f;
	/**
	 * Scale applied to the small circle nine-patch behind text buttons, which enlarges its corners
	 * 1.6 times.
	 */
	private float scale = 1.6f;
	/**
	 * Zoom amount: the ZOOM animations move between scale 1 and 1 - 0.3 = 0.7.
	 */
	private float zoom = 0.3f;
	private ClickListener outsideCloseClickListener;
	private ArrayMap<String, Button> buttons;

	

	/**
	 * {@link Dialog#Dialog(String, com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle)}
	 */
	public Popup(String title, WindowStyle windowStyle, UIManager uiManager, Stage stage, Color headGroundColor) {

		super(title, windowStyle);
		this.uiManager = uiManager;
		this.stage = stage;
		// Head

		getTitleLabel().setAlignment(Align.center);
		getTitleTable().setBackground(uiManager.skin.newDrawable("rectangle", headGroundColor));
		cross = new Image(uiManager.skin.getDrawable("cross"));
		help = new Image(uiManager.skin.getDrawable("help"));
		Label customLabel = getTitleLabel();
				
		getTitleTable().clear();
		// The help icon takes 80% and the cross 99% of the title bar's height, so both follow the
		// bar's size.
		getTitleTable().add(help).size(Value.percentHeight(0.8f, getTitleTable()));
		getTitleTable().add(customLabel).expandX();
		getTitleTable().add(cross)
				.size(Value.percentHeight(0.99f, getTitleTable()));
		help.setVisible(false);

		cross.addListener(new ClickListener() {
			public void clicked(InputEvent evt, float x, float y) {
				hide(ANIM.ZOOM);				
			}
		});
		
		// Template
		this.padTop(uiManager.headHeight);
		getButtonTable().padLeft(uiManager.pad).padRight(uiManager.pad).padBottom(uiManager.pad);
		getContentTable().pad(uiManager.pad);
		getContentTable().defaults().space(0);
		
		// Keeping within the stage is off, so slide animations that start or end a full stage
		// width away are not clamped back.
		setKeepWithinStage(false);
		setMovable(false);

		// Close Dialog on the Back or B key
		addListener(new InputListener(){
			public boolean keyDown (InputEvent event, int keycode) {
				if(keycode == Input.Keys.BACK || keycode == Input.Keys.B) {
					hide(ANIM.ZOOM);
				}
				// Returning false leaves the key event unhandled, even after Back or B starts
				// closing the popup.
				return false;
			}
		});
		
		buttons = new ArrayMap<String, Button>();
	}
	
	public void addHelp(ClickListener clickListener) {
		help.setVisible(true);
		help.addListener(clickListener);
		// The help icon blinks 30 times. Each cycle is 0.2 s to black, a 2 s hold, 0.2 s back to
		// white and a 5 s hold: 7.4 s per cycle, 222 s in total.
		help.addAction(Actions.repeat(30, Actions.sequence(Actions.color(Color.BLACK, 0.2f, Interpolation.fade),
				Actions.delay(2), Actions.color(Color.WHITE, 0.2f, Interpolation.fade), Actions.delay(5)
				)));

	}
	
	public void updateHeadColor(Color color){
		getTitleTable().setBackground(uiManager.skin.newDrawable("rectangle", color));
	}

	/**
	 * Each call builds its own style. The button is stored under its label, so a repeated name
	 * replaces the map entry while both buttons stay in the row. setObject makes Dialog pass
	 * result to result() when the button is clicked.
	 */
	public void addButton(String name, Color c, Object result) {

		TextButton.TextButtonStyle small = new TextButton.TextButtonStyle();
		NinePatch patch = new NinePatch(uiManager.skin.getPatch("circle_small"));
		patch.scale(scale, scale);
		small.up = uiManager.skin.newDrawable(new NinePatchDrawable(patch), uiManager.fill.BACK_LIGHT);
		small.down = uiManager.skin.newDrawable(new NinePatchDrawable(patch), uiManager.fill.BLUE_LIGHT);
		small.font = uiManager.skin.getFont("bold-medium-font");
		small.fontColor = c;
		
		TextButton button = new TextButton(name, small);		
		buttons.put(name, button);
		
		getButtonTable().add(button).fill().expand();
		setObject(button, result);

	}
	
	
	public void addImageButton(String name, Color fontcolor, Object result, String imageName, Color color) {

		ImageTextButton  button = uiManager.buttonManager.getImageColoredCircleButton(name, uiManager.fill.BACK_LIGHT, fontcolor, imageName, color);
		buttons.put(name, button);

		getButtonTable().add(button).fill().expand();
		setObject(button, result);

	}
	
	/**
	 * Adds an invisible button with no result object that is not kept in buttons. It only holds a
	 * cell in the button row.
	 */
	public void addEmptyButton(String name) {
		TextButton.TextButtonStyle small = new TextButton.TextButtonStyle();
		NinePatch patch = new NinePatch(uiManager.skin.getPatch("circle_small"));
		patch.scale(scale, scale);
		small.up = uiManager.skin.newDrawable(new NinePatchDrawable(patch), uiManager.fill.BACK_LIGHT);
		small.down = uiManager.skin.newDrawable(new NinePatchDrawable(patch), uiManager.fill.BLUE_LIGHT);
		small.font = uiManager.skin.getFont("bold-medium-font");
		TextButton button = new TextButton(name, small);
	
		getButtonTable().add(button).fill().expand();
		button.setVisible(false);
	}

	public void animateButton(String name) {
		
		for (int i=0; i < getButtonTable().getChildren().size; i++){
			
			// TextButton and ImageTextButton are tested separately because ImageTextButton does
			// not extend TextButton. Only the first child whose label matches is animated.
			if ((getButtonTable().getChildren().get(i) instanceof TextButton && ((TextButton) getButtonTable().getChildren().get(i)).getLabel().getText().toString().equals(name))
			|| (getButtonTable().getChildren().get(i) instanceof ImageTextButton && ((ImageTextButton) getButtonTable().getChildren().get(i)).getLabel().getText().toString().equals(name))
			){
				getButtonTable().getChildren().get(i).clearActions();
				getButtonTable().getChildren().get(i).setScale(1.0f);
				((Button) getButtonTable().getChildren().get(i)).setTransform(true);
				getButtonTable().getChildren().get(i).addAction(getBounceAction());
				getButtonTable().getChildren().get(i).setOrigin(Align.center);
				break;				
			}
	
		}
				
	}
	
	public void addAnimationToButton(Button target){		
	target.clearActions();
	target.setScale(1.0f);
	target.setTransform(true);
	target.addAction(getBounceAction());
	target.setOrigin(Align.center);
	}

	/**
	 * One cycle takes 2.4 s. Scale 1 shrinks to 0.8 over 1 s. The y scale then drops by 1 to -0.2
	 * and returns to 0.8 over 0.4 s. Finally both axes grow back to 1 over 1 s. 20 cycles last 48
	 * s.
	 */
	private RepeatAction getBounceAction(){

	    RepeatAction bounceAction = new RepeatAction();
	    bounceAction.setAction(
	            Actions.sequence(
	                    Actions.scaleBy( -0.2f, -0.2f, 1f, Interpolation.fade ),
	                    Actions.scaleBy( 0, -1, 0.2f, Interpolation.circleIn),
	                    Actions.scaleBy( 0, 1f, 0.2f, Interpolation.circleOut),
	                    Actions.scaleBy(0.2f,0.2f, 1f, Interpolation.fade)
	    ));
	    bounceAction.setCount(20);
	    return bounceAction;
	}

	/**
	 * Hides and disables the first button whose label matches, or shows and enables it again. A
	 * name with no match is ignored.
	 */
	public void enableButton(String name, boolean enable) {
		for (int i=0; i < getButtonTable().getChildren().size; i++){
			if ((getButtonTable().getChildren().get(i) instanceof TextButton && ((TextButton) getButtonTable().getChildren().get(i)).getLabel().getText().toString().equals(name))
			|| (getButtonTable().getChildren().get(i) instanceof ImageTextButton && ((ImageTextButton) getButtonTable().getChildren().get(i)).getLabel().getText().toString().equals(name))
				){
			getButtonTable().getChildren().get(i).setVisible(enable);
			getButtonTable().getChildren().get(i).setTouchable(enable ? Touchable.enabled : Touchable.disabled);
			break;
			}
		}
	}

	/**
	 * @param closeOnContentClick disable/enable close on content click
	 * @param closeOnOutsideClick disable/enable close on click outside the {@link Dialog} 
	 * @param result whether result(null) is called when closing by click
	 */
	public void setCloseOnClick(boolean closeOnContentClick, boolean closeOnOutsideClick, boolean result) {

		if(closeOnContentClick) {
			getContentTable().setTouchable(Touchable.enabled);
			getContentTable().addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					hide(ANIM.ZOOM);
					if (result) result(null);
				}
			});
		}

		if(closeOnOutsideClick) {
			// The listener is created only once. The result flag captured by that first call stays
			// in effect until a call with closeOnOutsideClick false removes the listener.
			if(outsideCloseClickListener == null) {
				outsideCloseClickListener = new ClickListener() {
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

						// Touches more than a screen width to the left of the popup are left
						// unhandled.
						if(x < -uiManager.screenWidth) return false;

						// Coordinates are local to the popup, so a touch outside 0..width or
						// 0..height counts as an outside click. Returning true claims the touch
						// either way.
						if(x < 0 || y < 0 || x > getWidth() || y > getHeight()) {
							hide(ANIM.ZOOM);
							if (result) result(null);
						}
						return true;
					}
				};
				addListener(outsideCloseClickListener);
			}
		} else if (outsideCloseClickListener != null) {
			removeListener(outsideCloseClickListener);
			outsideCloseClickListener = null;
		}
	}

	
	public void show(ANIM anim) {
		super.setTouchable(Touchable.enabled);
		
		// An empty button row is removed so it leaves no padding under the content.
		if(getButtonTable().getChildren().size == 0) removeActor(getButtonTable());
		
		pack();
		// A centered origin makes the ZOOM scaling grow and shrink around the middle.
		setOrigin(Align.center);		
		centerOnStage();

		// Re-showing removes the popup and drops its pending actions so the entry animation
		// restarts. The centering dropped with them is queued again.
		if(stage.getActors().contains(this, true)) {
			remove();
			clearActions();			
			centerOnStage();
		}
		
		// The centering moveTo was queued before the entry animation, so it runs first and the
		// slide offsets below start from the centered spot.
		stage.addActor(this);
		setScale(1.0f);
		
		switch(anim) {
		
			case LEFT:
				
				// LEFT starts one stage width to the right at alpha 0, then slides left into place
				// while fading in. RIGHT mirrors this from the left.
				addAction(Actions.sequence(Actions.alpha(0),
						Actions.moveBy(stage.getWidth(), 0),
						Actions.parallel(Actions.fadeIn(animationINDuration, Interpolation.exp5Out), 
								Actions.moveBy(-stage.getWidth(), 0,  animationINDuration, Interpolation.exp5Out ))));
				
				break;
				
			case RIGHT:
				
				addAction(Actions.sequence(Actions.alpha(0),
						Actions.moveBy(-stage.getWidth(), 0),
						Actions.parallel(Actions.fadeIn(animationINDuration, Interpolation.exp5Out), 
								Actions.moveBy(stage.getWidth(), 0,  animationINDuration, Interpolation.exp5Out ))));
				break;
			
			case ZOOM:
				
				// ZOOM drops the scale from 1 to 0.7 at once, then scales back to 1 while fading
				// in.
				addAction(Actions.sequence(Actions.alpha(0),
						Actions.scaleBy(-zoom, -zoom),
						Actions.parallel(Actions.fadeIn(animationINDuration, Interpolation.exp5Out), 
								Actions.scaleBy(zoom, zoom,  animationINDuration, Interpolation.exp5Out ))));
				break;
		
		}
		
		
		
	}

	/**
	 * Dialog's own closing through hide(), such as after a button's result() call, does nothing
	 * here. Only hide(ANIM) closes the popup.
	 */
	@Override
	public void hide() {}	
	
	public void hide(ANIM anim) {
		// Touch is disabled first so the popup ignores input during the exit animation.
		super.setTouchable(Touchable.disabled);
		
		switch(anim) {
		
		case LEFT:
			// LEFT and RIGHT clear the content, slide a stage width away, wait one second, then
			// remove the popup.
			getContentTable().clear();
			addAction(Actions.sequence(
					Actions.parallel(Actions.moveBy(-stage.getWidth(), 0,  animateOUTDuration, Interpolation.fade )), 
					Actions.delay(1), Actions.removeActor()));
		 	break;
		case RIGHT: 
			getContentTable().clear();
			addAction(Actions.sequence(Actions.parallel(Actions.moveBy(stage.getWidth(), 0,  animateOUTDuration, Interpolation.fade )), Actions.delay(1), Actions.removeActor()));
			break;
		
		case ZOOM:
			
			addAction(Actions.sequence(
					Actions.parallel(Actions.fadeOut(animateOUTDuration, Interpolation.exp5In),
							Actions.scaleBy(-zoom, -zoom,  animateOUTDuration, Interpolation.exp5In )),
					Actions.run(new Runnable () {
						public void run () {
							// The removal and the scale reset happen only when fewer than three
							// actions are pending on the popup. The running sequence itself counts
							// as one.
							if (getActions().size < 3){
								remove();
								setScale(1.0f);
							}
						}
					})));
			break;
		default:
			break;
		}
		// closeAction runs as soon as the exit starts, not when the animation ends.
		closeAction();
	}	
	
	/**
	 * Empty hook that subclasses override to react to closing. It is called on every hide(ANIM).
	 */
	public void closeAction() {}

	public void setCloseButtonVisible(boolean visible){

		if(visible){
			cross.setVisible(true);
		}else cross.setVisible(false);
	}


	public void centerOnStage() {
		// The move is queued as an action and rounded to whole pixels. bannerHeight is taken off
		// the height before halving. For example, a 600x400 popup on an 800x1280 stage with a
		// banner of 100 lands at (100, 390).
		addAction(Actions.moveTo(Math.round((stage.getWidth() - getWidth())/ 2f), 
				Math.round((stage.getHeight() - getHeight() - uiManager.bannerHeight) / 2f)));
	}

	

}
