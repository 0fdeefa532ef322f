/*
 * Creates scene2d labels from the shared skin and right-aligns text when the UI manager reports a
 * right-to-left layout. Plain labels default to white text; the wrapped variants build on
 * getLabel, and the centred ones replace any right alignment because their setAlignment call runs
 * last. Money, percent and number labels pass the UI manager and their value to their own widget
 * classes.
 */
package ru.calrinor.marketgame.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

import java.math.BigDecimal;

import ru.calrinor.marketgame.ui.widget.small.MoneyLabel;
import ru.calrinor.marketgame.ui.widget.small.NumberLabel;
import ru.calrinor.marketgame.ui.widget.small.PercentLabel;

public class LabelManager {
	final UIManager uiManager;
	final Skin skin;

	public LabelManager(UIManager uiManager) {
		this.uiManager = uiManager;
		this.skin = uiManager.skin;
	}

	public Label getLabel(String value, String style) {
		// This constructor treats the string as a skin font name and builds a fresh LabelStyle
		// from that font and the colour.
		Label l = new Label(value, skin, style, Color.WHITE);
		if (uiManager.isRTL()) {
			l.setAlignment(Align.right);
		}
		return l;
	}

	public Label getLabel(String value, String style, Color color) {
		Label l = new Label(value, skin, style, color);
		if (uiManager.isRTL()) {
			l.setAlignment(Align.right);
		}
		return l;
	}

	public Label getWrappedLabel(String value, String style) {
		Label l = getLabel(value, style);
		if (uiManager.isRTL()) {
			l.setAlignment(Align.right);
		}
		// With wrapping on, text breaks at the width the enclosing layout gives the label instead
		// of widening it.
		l.setWrap(true);
		return l;
	}

	public Label getWrappedCenteredLabel(String value, String style) {
		Label l = getLabel(value, style);
		l.setWrap(true);
		// Set after getLabel, so centring overrides right alignment in right-to-left layouts.
		l.setAlignment(Align.center);
		return l;
	}

	public Label getWrappedCenteredLabel(String value, String style, Color color) {
		Label l = getLabel(value, style, color);
		l.setWrap(true);
		l.setAlignment(Align.center);
		return l;
	}

	/** Creates a label that shows the given money amount */
	public MoneyLabel getMoneyLabel(BigDecimal money, String style) {
		MoneyLabel l = new MoneyLabel("test", skin, style, Color.WHITE);
		l.init(uiManager, money);
		if (uiManager.isRTL()) {
			l.setAlignment(Align.right);
		}
		return l;
	}

	/** Creates a label that shows a percent value */
	public PercentLabel getPercentLabel(float percent, int round, String style) {

		return new PercentLabel("", skin, style, Color.WHITE, uiManager, percent, round);
	}

	public NumberLabel getNumberLabel(long inFact, String style) {
		return new NumberLabel(skin, style, Color.WHITE, uiManager, inFact);
	}

}
