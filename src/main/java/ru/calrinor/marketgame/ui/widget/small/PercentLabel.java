package ru.calrinor.marketgame.ui.widget.small;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Random;

import ru.calrinor.marketgame.ui.UIManager;

/**
 * Label showing a percentage value; random digits flicker for a moment
 * before the final value is shown.
 */

public class PercentLabel extends Label {

	StringBuilder builder = new StringBuilder();
	
	Random r = new Random();
	/**
	 * US symbols keep '.' as the decimal separator whatever the device locale is.
	 */
	DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
	DecimalFormat df;

	UIManager uiManager;
	String alphabet = "0123456789";

	float value;
	float animate;
	boolean showPlus;
	boolean highlight;

	/**
	 * @param text
	 *            - the string of the label, or null for no text
	 * @param skin
	 *            must not be null
	 * @param fontName
	 *            the name of the font to use
	 */
	public PercentLabel(CharSequence text, Skin skin, String fontName, Color color, UIManager uiManager, float value, int afterPoint) {
		super(text, skin, fontName, color);
		
		this.uiManager = uiManager;
		this.df = new DecimalFormat();
		this.df.setDecimalFormatSymbols(symbols);
		setDecimalFormatPattern(afterPoint);
		this.value = value;
		this.animate = 0.5f;
		setFinalText();

	    // Starts at alpha 0.3 and fades in over the same 0.5 s that the digits flicker.
	    addAction(Actions.sequence( Actions.alpha(0.3f), Actions.fadeIn(animate)));
	}
	
	/**
	 * Digits after the point are optional, so trailing zeros are dropped: 5.0f with afterPoint 1
	 * gives "5", 3.14159f gives "3.1" and 0.5f gives "0.5". Any afterPoint other than 0 or 1,
	 * including negatives, gives two digits.
	 */
	private void setDecimalFormatPattern(int afterPoint){
		switch (afterPoint) {
		case 0:
			df.applyPattern("###");
			break;
		case 1:
			df.applyPattern("##0.#");
			break;
		default:
			df.applyPattern("##0.##");
			break;
		}		
	}

	public void updateValue(float value){
		this.value = value;
		this.animate = 0.5f;
		setFinalText();
	    addAction(Actions.sequence(Actions.alpha(0.5f), Actions.alpha(0.3f), Actions.fadeIn(animate)));
	}
	
	public void forceSetText(String text) {
		this.animate = 0f;
		setText(text);
	}

	/**
	 * Replaces every character, including the sign and '%', with a random digit. The length comes
	 * from the last setFinalText, so the flicker is as wide as the final text.
	 */
	private void randomize() {
		for (int i = 0; i < builder.length(); i++)
			builder.setCharAt(i, alphabet.charAt(r.nextInt(alphabet.length())));
	}
	
	/**
	 * The sign is written separately and the absolute value is formatted, so a tiny negative that
	 * rounds to zero still shows "-0%". Zero counts as non-negative and gets "+" and the UP color.
	 */
	private void setFinalText() {
		
		builder.setLength(0);
		if (value < 0) { 
			builder.append("-");
			if (highlight) setColor(uiManager.fill.DOWN);		
		}else{
			if (showPlus) builder.append("+");
			if (highlight) setColor(uiManager.fill.UP);		
		}

		builder.append(df.format(Math.abs(value)));
		builder.append('%');
		setText(builder);
	}


	@Override
	public void act(float delta) {
		// animate counts down from 0.5 s. The digits are scrambled every frame while time remains.
		// The frame that crosses zero restores the real text once. forceSetText zeroes animate so
		// its text is not overwritten here.
		if (animate > 0f) {
			animate -= delta;
			if (animate > 0f) {
				randomize();
				setText(builder);
			} else {
				setFinalText();
			}
		}
		super.act(delta);		
	}


	/**
	 * Takes effect only the next time the final text is built, for example at the end of the
	 * current flicker or on updateValue.
	 */
	public void setShowPlus() {
		this.showPlus = true;
	}

	public void setHighlight() {
		this.highlight = true;
	}
}
