/*
 * Builds a scrollable mission panel with two sections, started and waiting, each shown as a
 * coloured clickable header above a dark list of mission rows. The constructor lays out the
 * headers and empty containers once. updateData must then be called to fill them, and each call
 * rebuilds every row from the game logic. Each mission is routed by its runtime class to a row
 * builder that returns a rounded button, and clicking a row opens the shared mission popup for
 * that mission. The waiting section can also begin with a row for an active offer, and after each
 * rebuild the rows play a staggered bounce-in animation.
 */
package ru.calrinor.marketgame.ui.section.game.missions;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.logic.objects.mission.MarketMission;
import ru.calrinor.marketgame.logic.objects.mission.MissionCoinsForMoney;
import ru.calrinor.marketgame.logic.objects.mission.MissionInside;
import ru.calrinor.marketgame.logic.objects.mission.MissionInvesting;
import ru.calrinor.marketgame.logic.objects.mission.MissionOrder;
import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.screen.GameScreen;
import ru.calrinor.marketgame.ui.widget.small.MoneyLabel;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class MissionsList extends Table {
    private UIManager uiManager;
	private Logic logic;
	private GameScreen screen;
	/**
	 * Created once here and reused by every row's click listener, so all rows open the same popup
	 * instance.
	 */
	public final PopupMission popupMission;

	private Table startedHead;
    private Table waitedHead;
	private Table list;
	/**
	 * Both item tables are emptied and refilled on every updateData call. They are never replaced,
	 * so their positions inside list stay fixed.
	 */
	private Table startedItems;
	private Table waitedItems;
	/**
	 * Each section needs its own label instance, because a scene2d actor has a single parent and
	 * one label could not sit in both tables at the same time.
	 */
	private Label startedEmptyMessageLabel;
	private Label waitedEmptyMessageLabel;
	private ScrollPane scroll;

	public MissionsList(UIManager uiManager, Logic logic, GameScreen screen) {
        this.uiManager = uiManager;
		this.logic = logic;
		this.screen = screen;

		popupMission = new PopupMission(logic, uiManager, screen);

		startedHead = new Table();
		startedHead.setBackground(uiManager.skin.newDrawable("rectangle", uiManager.fill.GREEN_LIGHT));
		startedHead.add(uiManager.labelManager.getLabel(uiManager.localeManager.get("startedMissions"), "bold-medium-font")).minHeight(uiManager.headHeight).expand().right();
		Image help = new Image(uiManager.skin.getDrawable("help"));
		startedHead.add(help).size(uiManager.headHeight * 4f / 5f).expand().left();
		// Each pulse cycle lasts 0.2 + 2 + 0.2 + 5 = 7.4 seconds, so 30 repeats run for about 222
		// seconds. The pulse only plays once the tutorial is complete and the game day is below
		// 100.
		if (screen.tutorialManager.complete() && logic.getDay() < 100)
			help.addAction(repeat(30, sequence(color(Color.BLACK, 0.2f, Interpolation.fade), delay(2), color(Color.WHITE, 0.2f, Interpolation.fade), delay(5))));
		// Table defaults to childrenOnly touchability; enabling it lets clicks on the header's
		// background, not only on its label and icon, reach the listener.
		startedHead.setTouchable(Touchable.enabled);
		startedHead.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				screen.showHelpPopup("Missions");
			}
		});

        waitedHead = new Table();
        waitedHead.setBackground(uiManager.skin.newDrawable("rectangle", uiManager.fill.RED_LIGHT));
        waitedHead.add(uiManager.labelManager.getLabel(uiManager.localeManager.get("waitedMissions"), "bold-medium-font")).minHeight(uiManager.headHeight).expand().right();
        // Unlike the started header, this header's help icon gets no pulse action.
        waitedHead.add(new Image(uiManager.skin.getDrawable("help"))).size(uiManager.headHeight * 4f / 5f).expand().left();
        waitedHead.setTouchable(Touchable.enabled);
        waitedHead.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.showHelpPopup("Missions");
            }
        });

		list = new Table();
		startedItems = new Table();
		startedItems.setBackground(uiManager.rectangleDark);
        waitedItems = new Table();
        waitedItems.setBackground(uiManager.rectangleDark);

        startedEmptyMessageLabel = uiManager.labelManager.getLabel(uiManager.localeManager.get("noMissions"), "bold-small-font");
        waitedEmptyMessageLabel = uiManager.labelManager.getLabel(uiManager.localeManager.get("noMissions"), "bold-small-font");

		// Rows stack as started header, started items, waited header, waited items. A smaller
		// padding separates each header from its items than separates the sections from each
		// other.
		list.add(startedHead).fill().expandX().padBottom(uiManager.padMin).row();
		list.add(startedItems).fill().expandX().padBottom(uiManager.pad).row();
        list.add(waitedHead).fill().expandX().padBottom(uiManager.padMin).row();
        list.add(waitedItems).fill().expandX().padBottom(uiManager.pad).row();
        // This empty expanding cell takes up any leftover height, which keeps both sections pinned
        // to the top when they are shorter than the scroll pane.
        list.add().expand();

		scroll = uiManager.getScrollPane(list);
		scroll.setScrollbarsOnTop(true);
		add(scroll).fill().expand();
	}

	/**
	 * Builds the offer row for the waiting section. It shows progress through a 100-day offer, the
	 * offer title and a case icon, and clicking anywhere on it opens the offer popup.
	 */
	private Button getOfferTable() {
        Button button = uiManager.buttonManager.getRoundButton();
        Table table = new Table();
		// Shows elapsed days, not remaining ones. For example, 30 remaining days produces "70 /
		// 100".
		Label date = uiManager.labelManager.getLabel(Integer.toString(100 - logic.getOfferRamainingDays()) + " / 100", "bold-small-font");
		Label icon = uiManager.labelManager.getLabel(uiManager.localeManager.get("offer1Title"), "bold-small-font");
        // The case icon is a plain Button styled with the "case_close" drawable. It has no
        // listener of its own.
        Button fit = new Button(new ImageButton.ImageButtonStyle(){{
            up = (TextureRegionDrawable) uiManager.skin.getDrawable("case_close");
        }});

		fit.setTransform(true);
		icon.setColor(Color.GREEN);
		// The title turns to the DOWN colour only when 0 or 1 days remain.
		if (logic.getOfferRamainingDays() < 2)
			icon.setColor(uiManager.fill.DOWN);

		// Right-to-left layouts mirror the cell order, so the icon comes first and the date last.
		if (uiManager.isRTL()) {
            table.add(fit).size(uiManager.headHeight * 2f).pad(uiManager.pad);
            table.add(icon).pad(uiManager.pad);
			table.add().size(uiManager.headHeight).pad(uiManager.pad);
			table.add(date).pad(uiManager.pad);
		} else {
			table.add(date).pad(uiManager.pad);
			table.add().size(uiManager.headHeight).pad(uiManager.pad);
			table.add(icon).expandX().left();
			table.add(fit).size(uiManager.headHeight * 2f).pad(uiManager.pad);
		}
		button.add(table).fill().expandX();
		// A Group with transform disabled ignores its scale when drawing, so this is required for
		// the scaleBy actions in animateINRows to show.
		button.setTransform(true);
		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				screen.showOfferPopup();
			}
		});
		return button;
	}

	/**
	 * Rebuilds both sections from the current logic state and then animates the new rows. Calling
	 * it repeatedly is fine, since the item tables are cleared first.
	 */
	public void updateData() {
		startedItems.clear();
        waitedItems.clear();

		// Added before any missions so the offer, when active, is always the top row of the
		// waiting section.
		if (logic.isOfferActive()) {
			waitedItems.add(getOfferTable()).padBottom(uiManager.padMin).minHeight(uiManager.headHeight * 2).fill().expandX().row();
		}

		Array<MarketMission> items = logic.getMissions();
		// Walks the array backwards, so the last mission in logic's array appears at the top.
		// State 1 missions go to the started section and state 0 missions go to waiting. Any other
		// state produces no row.
		for (int i = items.size - 1; i >= 0; i--) {
			if (items.get(i).getState() == 1) {
				startedItems.add(getItemTable(items.get(i))).padBottom(uiManager.padMin).minHeight(uiManager.headHeight * 2).fill().expandX().row();
			}
			if (items.get(i).getState() == 0) {
				waitedItems.add(getItemTable(items.get(i))).padBottom(uiManager.padMin).minHeight(uiManager.headHeight * 2).fill().expandX().row();
			}

		}
		// The offer row also counts as a row, so an active offer suppresses the waiting section's
		// empty message even when no waiting missions exist.
		if (startedItems.getRows() < 1)
			startedItems.add(startedEmptyMessageLabel);
        if (waitedItems.getRows() < 1)
            waitedItems.add(waitedEmptyMessageLabel);

		animateINRows();
	}

	/**
	 * Gives each child of the two item tables a grow-in effect: the row collapses vertically,
	 * waits a delay based on its index, then bounces back to full height.
	 */
	private void animateINRows() {
		// Lays out the whole panel first, so every row has its final size before its scale starts
		// to change.
		pack();
		for (int i = 0; i < startedItems.getChildren().size; i++) {
			// scaleBy(0, -1) takes the usual Y scale of 1 down to 0. With a 0.04 s step, the third
			// row (i = 2) waits 0.08 s before its 0.1 s bounce. The empty-message label is a child
			// too, so it animates the same way.
			startedItems.getChildren().get(i).addAction(sequence(Actions.scaleBy(0f, -1f), delay(i * 0.04f), Actions.scaleBy(0f, 1f, 0.1f, Interpolation.bounce)));
		}
        for (int i = 0; i < waitedItems.getChildren().size; i++) {
            waitedItems.getChildren().get(i).addAction(sequence(Actions.scaleBy(0f, -1f), delay(i * 0.02f), Actions.scaleBy(0f, 1f, 0.1f, Interpolation.bounce)));
        }
	}

	/**
	 * Chooses the row builder from the mission's runtime class.
	 */
	private Button getItemTable(MarketMission item) {
		if (item instanceof MissionOrder)
			return getItemOrderTable((MissionOrder) item);
		if (item instanceof MissionInvesting)
			return getItemInvestmentTable((MissionInvesting) item);
		if (item instanceof MissionInside)
			return getItemInsideTable((MissionInside) item);
		if (item instanceof MissionCoinsForMoney)
			return getItemCoinsForMoneyTable((MissionCoinsForMoney) item);
		return null;
	}

	/**
	 * Row for an inside mission: a day counter, an empty spacer cell and the localized title, with
	 * no cost shown.
	 */
	private Button getItemInsideTable(final MissionInside item) {
        Button button = uiManager.buttonManager.getRoundButton();
        Table table = new Table();
		// The counter reads "day / period", for example "3 / 7".
		Label date = uiManager.labelManager.getLabel(Integer.toString(item.getDay()) + " / " + Integer.toString(item.getPeriod()), "bold-small-font");
		Label icon = uiManager.labelManager.getLabel(uiManager.localeManager.get("inside"), "bold-small-font");
		// Highlights the title on the mission's last day, using the same colour as the offer row's
		// final days.
		if (item.isLastDay()) {
			icon.setColor(uiManager.fill.DOWN);
		}

		if (uiManager.isRTL()) {
			table.add(icon).pad(uiManager.pad);
			// The spacer has the same size as the icon images in the order and investing rows,
			// which keeps the titles aligned across row types.
			table.add().size(uiManager.headHeight).pad(uiManager.pad);
			table.add(date).pad(uiManager.pad);
		} else {
			table.add(date).pad(uiManager.pad);
			table.add().size(uiManager.headHeight).pad(uiManager.pad);
			table.add(icon).expandX().left();
		}

		button.add(table).fill().expandX();
		button.setTransform(true);
		button.addListener(new ClickListener() {
			@Override
            public void clicked(InputEvent event, float x, float y) {
                popupMission.showPopupMission(item);
			}
		});
		return button;
	}

	/**
	 * Row for an order mission: the counter, an order icon, a title built from "order" plus the
	 * localized product name, and the product's open cost as a money label.
	 */
	private Button getItemOrderTable(final MissionOrder item) {
        Button button = uiManager.buttonManager.getRoundButton();
        Table table = new Table();
		Label date = uiManager.labelManager.getLabel(Integer.toString(item.getDay()) + " / " + Integer.toString(item.getPeriod()), "bold-small-font");
		Label icon = uiManager.labelManager.getLabel(uiManager.localeManager.get("order") + ": " + uiManager.localeManager.get(item.getProductKey()), "bold-small-font");
		MoneyLabel cost = uiManager.labelManager.getMoneyLabel(item.getProductOpenCost(), "bold-small-font");
		if (item.isLastDay()) {
			icon.setColor(uiManager.fill.DOWN);
		}
		// right-to-left layouts get the title parts in reversed order
		if (uiManager.isRTL()) {
			// right-to-left layouts get the title parts in reversed order
			icon.setText(uiManager.localeManager.get(item.getProductKey()) + " :" + uiManager.localeManager.get("order"));
			// The cost cell expands and aligns right, which pushes it to the far left edge of the
			// mirrored row.
			table.add(cost).expandX().right().pad(uiManager.pad);
			table.add(icon);
			table.add(new Image(uiManager.skin.getDrawable("order"))).size(uiManager.headHeight).pad(uiManager.pad);
			table.add(date).pad(uiManager.pad);
		} else {
			table.add(date).pad(uiManager.pad);
			table.add(new Image(uiManager.skin.getDrawable("order"))).size(uiManager.headHeight).pad(uiManager.pad);
			table.add(icon);
			table.add(cost).expandX().left().pad(uiManager.pad);
		}
		button.add(table).fill().expandX();
		button.setTransform(true);
		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				popupMission.showPopupMission(item);
			}
		});
		return button;
	}

	/**
	 * Row for an investing mission. It has the same layout as the order row, but its money label
	 * shows the invested amount instead of a product cost.
	 */
	private Button getItemInvestmentTable(final MissionInvesting item) {
        Button button = uiManager.buttonManager.getRoundButton();
        Table table = new Table();
		Label date = uiManager.labelManager.getLabel(Integer.toString(item.getDay()) + " / " + Integer.toString(item.getPeriod()), "bold-small-font");
		Label icon = uiManager.labelManager.getLabel(uiManager.localeManager.get("investing"), "bold-small-font");
		MoneyLabel cost = uiManager.labelManager.getMoneyLabel(item.getInvesting(), "bold-small-font");
		if (item.isLastDay()) {
			icon.setColor(uiManager.fill.DOWN);
		}
		if (uiManager.isRTL()) {
			table.add(cost).expandX().right().pad(uiManager.pad);
			table.add(icon);
			table.add(new Image(uiManager.skin.getDrawable("investing"))).size(uiManager.headHeight).pad(uiManager.pad);
			table.add(date).pad(uiManager.pad);
		} else {
			table.add(date).pad(uiManager.pad);
			table.add(new Image(uiManager.skin.getDrawable("investing"))).size(uiManager.headHeight).pad(uiManager.pad);
			table.add(icon);
			table.add(cost).expandX().left().pad(uiManager.pad);
		}
		button.add(table).fill().expandX();
		button.setTransform(true);
		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				popupMission.showPopupMission(item);
			}
		});
		return button;
	}

	/**
	 * Row for a coins-for-money mission. Its layout matches the inside row: a counter, a spacer
	 * and a title.
	 */
	private Button getItemCoinsForMoneyTable(final MissionCoinsForMoney item) {
        Button button = uiManager.buttonManager.getRoundButton();
        Table table = new Table();
		// String concatenation converts the two numbers here, giving the same "day / period" text
		// that the other rows build with Integer.toString.
		Label date = uiManager.labelManager.getLabel(item.getDay() + " / " + item.getPeriod(), "bold-small-font");
		Label icon = uiManager.labelManager.getLabel(uiManager.localeManager.get("coinsForMoney"), "bold-small-font");
		if (item.isLastDay()) {
			icon.setColor(uiManager.fill.DOWN);
		}

		if (uiManager.isRTL()) {
			table.add(icon).pad(uiManager.pad);
			table.add().size(uiManager.headHeight).pad(uiManager.pad);
			table.add(date).pad(uiManager.pad);
		} else {
			table.add(date).pad(uiManager.pad);
			table.add().size(uiManager.headHeight).pad(uiManager.pad);
			table.add(icon).expandX().left();
		}

		button.add(table).fill().expandX();
		button.setTransform(true);
		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				popupMission.showPopupMission(item);
			}
		});
		return button;
	}
}
