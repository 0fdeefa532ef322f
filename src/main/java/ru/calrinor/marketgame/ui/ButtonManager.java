/*
 * Builds styled scene2d buttons from one skin and the colour palette held by the UI manager. Each
 * factory method creates a fresh style, tints skin drawables per button state (up, down, checked,
 * disabled) with palette colours, picks a skin font and wraps the style in a new button. Rounded
 * shapes come from copies of the skin's "circle_small" nine-patch, scaled by a factor that differs
 * between methods, while flat shapes use the "rectangle" drawable. The UI manager's skin must
 * already exist when this is constructed; the palette is read on every call.
 */
package ru.calrinor.marketgame.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton.ImageTextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import ru.calrinor.marketgame.ui.widget.small.IconButton;
import ru.calrinor.marketgame.ui.widget.small.IconButtonStyle;
import ru.calrinor.marketgame.ui.widget.small.MenuButton;

public class ButtonManager {
	UIManager uiManager;
	Skin skin;

	public ButtonManager(UIManager uiManager) {
		this.uiManager = uiManager;
		// Captured once here; methods that read skin use this reference, while others read
		// uiManager.skin on each call.
		this.skin = uiManager.skin;
	}

	/** Returns a stretching circle button with text */
	public MenuButton getMenuButton(String text, String fontname) {
		// Copying the skin's nine-patch before scaling keeps scale from resizing the patch the
		// skin hands to every other caller; scale(2, 2) doubles the corner and edge sizes and
		// padding, giving a larger rounded outline.
		NinePatch patch = new NinePatch(skin.getPatch("circle_small"));
		patch.scale(2, 2);

		// Up and checked share the light background tint and only the pressed state turns dark
		// blue; each state gets its own tinted drawable built from the same scaled patch.
		ImageTextButtonStyle style = new ImageTextButtonStyle(
				skin.newDrawable(new NinePatchDrawable(patch), uiManager.fill.BACK_LIGHT),
				skin.newDrawable(new NinePatchDrawable(patch), uiManager.fill.BLUE_DARK),
				skin.newDrawable(new NinePatchDrawable(patch), uiManager.fill.BACK_LIGHT),
				skin.getFont(fontname));
		MenuButton b = new MenuButton(text, style);

		// Right-to-left layouts put the label before the image
		if (uiManager.isRTL()) {
			Image i = b.getImage();
			Label l = b.getLabel();
			// The button lays out image then label; clearing its cells and re-adding the same
			// label and image objects reverses that order without losing their styling.
			b.clearChildren();
			b.add(l);
			b.add(i);
		}
		return b;
	}

	/** Returns a stretching icon button */
	public IconButton getIconButton(String imageFile) {
		IconButtonStyle style = new IconButtonStyle();

		// Every state draws the same flat rectangle and differs only in tint; green, red, yellow
		// and origin are IconButtonStyle fields set alongside the standard up, down and checked
		// states.
		style.up = skin.newDrawable("rectangle", uiManager.fill.BACK_LIGHT);
		style.down = skin.newDrawable("rectangle", uiManager.fill.BLUE_DARK);
		style.checked = skin.newDrawable("rectangle", uiManager.fill.BLUE_DARK);
		style.green = skin.newDrawable("rectangle", uiManager.fill.UP);
		style.red = skin.newDrawable("rectangle", uiManager.fill.DOWN);
		style.yellow = skin.newDrawable("rectangle", uiManager.fill.YELOW_LIGHT);
		style.origin = skin.newDrawable("rectangle", uiManager.fill.BACK_LIGHT);

		// The icon is an untinted copy of the skin drawable named by imageFile; an unknown name
		// makes the skin throw.
		style.imageUp = skin.newDrawable(imageFile);

		IconButton b = new IconButton(style);
		// init receives the UI manager before the button is handed back to the caller.
		b.init(uiManager);
		return b;
	}

	/** Creates a stretchable rectangle button */
	public Button getRoundButton() {
		// Uses the flat rectangle; checked reuses the up tint, so a checked button looks the same
		// as an idle one.
		ButtonStyle style = new ButtonStyle();

		style.up = skin.newDrawable("rectangle", uiManager.fill.BACK_LIGHT);
		style.down = skin.newDrawable("rectangle", uiManager.fill.BLUE_DARK);
		style.checked = skin.newDrawable("rectangle", uiManager.fill.BACK_LIGHT);

		return new Button(style);
	}

	/** Creates a stretchable period button with a background */
	public TextButton getPeriodButton(String text) {
		TextButtonStyle style = new TextButtonStyle();

		// Left unscaled, so these buttons have smaller rounded corners than the menu and
		// trade-switch buttons, which scale by 2.
		NinePatch patch = new NinePatch(skin.getPatch("circle_small"));

		style.up = skin.newDrawable(new NinePatchDrawable(patch), uiManager.fill.BACK_DARK);
		style.down = skin.newDrawable(new NinePatchDrawable(patch), uiManager.fill.BLUE_DARK);
		style.checked = skin.newDrawable(new NinePatchDrawable(patch), uiManager.fill.BLUE_DARK);
		style.font = skin.getFont("bold-small-font");
		// Light blue text switches to white while checked, marking the selected button together
		// with the dark blue checked background.
		style.fontColor = uiManager.fill.BLUE_LIGHT;
		style.checkedFontColor = uiManager.fill.WHITE;
		return new TextButton(text, style);
	}

	/** Creates a stretchable button with a background */
	public TextButton getTradeSwitherButton(String text) {
		TextButtonStyle style = new TextButtonStyle();

		NinePatch patch = new NinePatch(skin.getPatch("circle_small"));
		// Same doubled patch as getMenuButton; text stays white in normal and checked states, so
		// only the background marks the selection.
		patch.scale(2, 2);
		style.up = skin.newDrawable(new NinePatchDrawable(patch), uiManager.fill.BACK_LIGHT);
		style.down = skin.newDrawable(new NinePatchDrawable(patch), uiManager.fill.BLUE_DARK);
		style.checked = skin.newDrawable(new NinePatchDrawable(patch), uiManager.fill.BLUE_DARK);
		
		style.font = skin.getFont("bold-small-font"); style.fontColor = uiManager.fill.WHITE;
		style.checkedFontColor = uiManager.fill.WHITE;
		return new TextButton(text, style);
	}

	/** Gest a circular button without a text */
	public Button getCircleButton(Color color) {
		// Scale 1.4 sits between the unscaled period button and the doubled menu button; checked
		// uses the caller's colour, so only a press shows dark blue.
		NinePatch patch = new NinePatch(uiManager.skin.getPatch("circle_small"));
		patch.scale(1.4f, 1.4f);
		ButtonStyle style = new ButtonStyle();
		style.up = uiManager.skin.newDrawable(new NinePatchDrawable(patch), color);
		style.down = uiManager.skin.newDrawable(new NinePatchDrawable(patch), uiManager.fill.BLUE_DARK);
		style.checked = uiManager.skin.newDrawable(new NinePatchDrawable(patch), color);
		return new Button(style);
	}

	/** Gest a circular button with a centered text */
	public TextButton getCircleButton(String text, Color circleColor, Color textColor) {
		// No checked drawable is set, so a checked button keeps drawing its up background.
		TextButtonStyle style = new TextButtonStyle();
		NinePatch patch = new NinePatch(uiManager.skin.getPatch("circle_small"));
		patch.scale(1.4f, 1.4f);
		style.up = uiManager.skin.newDrawable(new NinePatchDrawable(patch), circleColor);
		style.down = uiManager.skin.newDrawable(new NinePatchDrawable(patch), uiManager.fill.BLUE_DARK);
		style.font = uiManager.skin.getFont("bold-medium-font");
		style.fontColor = textColor;
		// cpy() before mul keeps the shared palette colour unchanged; mul(1, 1, 1, 0.5f) halves
		// only alpha, so an alpha of 1.0 becomes 0.5 and disabled text and background fade.
		style.disabledFontColor = uiManager.fill.BLUE_LIGHT.cpy().mul(1f, 1f, 1f, 0.5f);
		style.disabled = uiManager.skin.newDrawable(new NinePatchDrawable(patch), uiManager.fill.BACK_LIGHT.cpy()
				.mul(1f, 1f, 1f, 0.5f));
		return new TextButton(text, style);
	}

	/** Gest a circular button with a centered text and additional image */
	public ImageTextButton getImageCircleButton(String text, Color circleColor, Color textColor, String imageFile) {
		ImageTextButtonStyle style = new ImageTextButtonStyle();
		NinePatch patch = new NinePatch(uiManager.skin.getPatch("circle_small"));
		patch.scale(1.4f, 1.4f);
		// getDrawable hands back the skin's own drawable instead of a new copy, unlike the tinted
		// variant further down.
		style.imageUp = skin.getDrawable(imageFile);
		style.up = uiManager.skin.newDrawable(new NinePatchDrawable(patch), circleColor);
		style.down = uiManager.skin.newDrawable(new NinePatchDrawable(patch), uiManager.fill.BLUE_DARK);
		style.font = uiManager.skin.getFont("bold-medium-font");
		style.fontColor = textColor;
		style.disabledFontColor = uiManager.fill.BLUE_LIGHT;
		style.disabled = uiManager.skin.newDrawable(new NinePatchDrawable(patch), uiManager.fill.BACK_DARK);

		ImageTextButton b = new ImageTextButton(text, style);
		// size sets both width and height of the image cell to the header height, so the icon is
		// square whatever the texture's proportions, with uniform padding around it.
		b.getImageCell().size(uiManager.headHeight).pad(uiManager.pad);
		return b;
	}

	/** Gest a circular button with a centered text and additional image */
	public ImageTextButton getImageCircleCheckableButton(String text, Color circleColor, Color textColor,
			String imageFile) {
		// The base method sets no checked drawable, so one is added here; a fresh patch copy
		// scaled by the same 1.4 keeps the checked circle the same size as the up circle.
		ImageTextButton b = getImageCircleButton(text, circleColor, textColor, imageFile);
		NinePatch patch = new NinePatch(uiManager.skin.getPatch("circle_small"));
		patch.scale(1.4f, 1.4f);
		b.getStyle().checked = uiManager.skin.newDrawable(new NinePatchDrawable(patch), uiManager.fill.BLUE_DARK);
		return b;
	}

	/** Gets a colored circle button with in icon inside */
	public ImageTextButton getImageColoredCircleButton(String text, Color circleColor, Color textColor,
			String imageFile, Color imageColor) {
		ImageTextButtonStyle style = new ImageTextButtonStyle();
		NinePatch patch = new NinePatch(uiManager.skin.getPatch("circle_small"));
		patch.scale(1.4f, 1.4f);
		// A null imageColor keeps the icon's own colours; otherwise the icon is a tinted copy.
		if (imageColor != null) {
			style.imageUp = skin.newDrawable(imageFile, imageColor);
		} else
			style.imageUp = skin.newDrawable(imageFile);
		style.up = uiManager.skin.newDrawable(new NinePatchDrawable(patch), circleColor);
		style.down = uiManager.skin.newDrawable(new NinePatchDrawable(patch), uiManager.fill.BLUE_DARK);
		style.font = uiManager.skin.getFont("bold-small-font");
		style.fontColor = textColor;
		style.disabledFontColor = uiManager.fill.BLUE_LIGHT;
		style.disabled = uiManager.skin.newDrawable(new NinePatchDrawable(patch), uiManager.fill.BACK_DARK);

		ImageTextButton b = new ImageTextButton(text, style);
		// Removes the button table's left padding so the icon sits nearer the left edge of the
		// circle.
		b.padLeft(0);
		b.getImageCell().size(uiManager.headHeight).pad(uiManager.pad);
		return b;
	}

	/** Gest a circular button with a centered text */
	public TextButton getCircleButton(String text, Color circleColor, Color textColor, String font) {
		TextButtonStyle style = new TextButtonStyle();
		NinePatch patch = new NinePatch(uiManager.skin.getPatch("circle_small"));
		// Scale 1.6 gives a larger outline than the 1.4 circle buttons, and the font comes from
		// the caller instead of the fixed medium bold font.
		patch.scale(1.6f, 1.6f);
		style.up = uiManager.skin.newDrawable(new NinePatchDrawable(patch), circleColor);
		style.down = uiManager.skin.newDrawable(new NinePatchDrawable(patch), uiManager.fill.BLUE_DARK);
		style.font = uiManager.skin.getFont(font);
		style.fontColor = textColor;
		style.disabledFontColor = uiManager.fill.BLUE_LIGHT;
		style.disabled = uiManager.skin.newDrawable(new NinePatchDrawable(patch), uiManager.fill.BACK_DARK);
		return new TextButton(text, style);
	}

}
