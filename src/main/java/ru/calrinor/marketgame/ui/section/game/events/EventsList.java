/*
 * Builds a scrollable list of market events, newest first, that shows only product-unlock and
 * stock-unlock events, each as a round button with a day label and localized text. updateData
 * rebuilds every row from logic.getEvents() and then plays a staggered vertical pop-in animation
 * on them. Each row's click listener calls popupInfo, which fills one shared InfoPopup with a
 * longer text for that event and shows it. The text order and alignment flip when the UI manager
 * reports right-to-left reading.
 */
package ru.calrinor.marketgame.ui.section.game.events;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.logic.objects.events.EventUnlockedProduct;
import ru.calrinor.marketgame.logic.objects.events.EventUnlockedStock;
import ru.calrinor.marketgame.logic.objects.events.MarketEvent;
import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.screen.GameScreen;
import ru.calrinor.marketgame.ui.section.game.info.InfoPopup;
import ru.calrinor.marketgame.ui.widget.small.Popup;

public class EventsList extends Table {
    private UIManager uiManager;
    private Logic logic;
    private GameScreen screen;
    private InfoPopup infoPopup;

    private ScrollPane scroll;
    private Table list;

    public EventsList(UIManager uiManager, Logic logic, GameScreen screen) {
        this.uiManager = uiManager;
        this.logic = logic;
        this.screen = screen;

        // One popup is created here and reused for every clicked row. It is attached to the
        // screen's stage rather than to this table, so it can appear above the list.
        infoPopup = new InfoPopup(uiManager, screen.stage);

        list = new Table();
        scroll = uiManager.getScrollPane(list);
        scroll.setScrollbarsOnTop(true);

        // The scroll pane takes all the space the parent gives this table, and the rows scroll
        // inside it.
        add(scroll).fill().expand();
    }

    public void updateData() {
        // clear() removes the previous rows and their listeners, so calling updateData again does
        // not duplicate entries.
        list.clear();
        Array<MarketEvent> events = logic.getEvents();

        //list events from the last one to the first
        for (int i = events.size - 1; i >= 0; i--)
            if (events.get(i) instanceof EventUnlockedProduct
                    || events.get(i) instanceof EventUnlockedStock) {
                // Each kept event becomes one full-width row with a small gap below it. Other
                // event types are skipped entirely, so getItemTable only ever receives the two
                // unlock types.
                list.add(getItemTable(events.get(i))).padBottom(uiManager.padMin).fill().expandX().row();
            }

        //animate in rows
        animateINRows();
    }

    private void animateINRows() {
        // pack lays out the table and its rows before the scale actions are attached to them.
        pack();
        // Each row is first squashed flat with scaleBy(0, -1) and then springs back over 0.1 s
        // after a delay of i * 0.04 s. For the fifth row (i = 4) the delay is 0.16 s, so rows pop
        // in from the top, newest first.
        for (int i = 0; i < list.getChildren().size; i++)
            list.getChildren().get(i).addAction(Actions.sequence(
                    Actions.scaleBy(0, -1),
                    Actions.delay(i * 0.04f),
                    Actions.scaleBy(0, 1, 0.1f, Interpolation.bounce)));
    }

    /**
     * Builds one clickable row holding a day label and an event text. Their order depends on the
     * reading direction.
     */
    private Button getItemTable(MarketEvent item) {
        Button roundButton = uiManager.buttonManager.getRoundButton();
        Table table = new Table();
        Label info = uiManager.labelManager.getLabel("", "bold-small-font");
        Label day = uiManager.labelManager.getLabel(item.getDay() + " " + uiManager.localeManager.get("day"), "bold-medium-font");

        // In left-to-right mode, a product unlock also gets the unlock-condition sentence, looked
        // up by the key "<info>UnlockCondition". Right-to-left mode shows only the first part. A
        // stock unlock gets the "unlocked: " prefix only in left-to-right mode.
        if (item instanceof EventUnlockedProduct)
            if (uiManager.isRTL())
                info.setText(uiManager.localeManager.get("productUnlocked", uiManager.localeManager.get(item.getInfo())));
            else
                info.setText(uiManager.localeManager.get("productUnlocked", uiManager.localeManager.get(item.getInfo()))
                + ". " + uiManager.localeManager.get("productUnlockedCondition", uiManager.localeManager.get(item.getInfo() + "UnlockCondition")) + ".");
        else if (item instanceof EventUnlockedStock)
            if (uiManager.isRTL())
                info.setText(uiManager.localeManager.get(item.getInfo()));
            else
                info.setText(uiManager.localeManager.get("unlocked") + ": " + uiManager.localeManager.get(item.getInfo()));

        //align to the reading direction
        if (uiManager.isRTL()) {
            // 16 is the value of libGDX Align.right, so right-to-left text hugs the right edge.
            info.setAlignment(16);
            // The text column is fixed at two thirds of the screen width. For example, a
            // 720-pixel-wide screen gives 480. Expanding it pushes the day label to the far side.
            table.add(info).pad(uiManager.pad).width(uiManager.screenWidth * 2f / 3).expandX().right();
            table.add(day).pad(uiManager.pad);
        } else {
            table.add(day).pad(uiManager.pad);
            table.add(info).pad(uiManager.pad).width(uiManager.screenWidth * 2f / 3).expandX().left();
        }

        roundButton.add(table).fill().expandX();
        // Transform must be on for the button's scale actions in animateINRows to show visually,
        // because a group without transform ignores its own scale when drawing.
        roundButton.setTransform(true);
        roundButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The listener keeps the event passed to this call, so each row opens its own
                // event.
                popupInfo(item);
            }
        });

        return roundButton;
    }

    /**
     * Builds the popup body. For a product unlock it puts the unlock message and the condition on
     * separate lines. For a stock unlock in right-to-left mode it reverses the pieces to "name
     * :unlocked". Any other event type leaves the body empty but still shows the day title.
     */
    public void popupInfo(MarketEvent event) {
        String info = "";
        if (event instanceof EventUnlockedProduct)
            info = uiManager.localeManager.get("productUnlocked", uiManager.localeManager.get(event.getInfo())) + "\n"
                    + uiManager.localeManager.get("productUnlockedCondition", uiManager.localeManager.get(event.getInfo() + "UnlockCondition"));
        else if (event instanceof EventUnlockedStock)
            info = uiManager.isRTL() ? uiManager.localeManager.get(event.getInfo()) + " :" + uiManager.localeManager.get("unlocked") :
                    uiManager.localeManager.get("unlocked") + ": " + uiManager.localeManager.get(event.getInfo());

        // The day text becomes the popup title and the built text becomes its body. The popup then
        // opens with a zoom animation.
        infoPopup.updateData(event.getDay() + " " + uiManager.localeManager.get("day"), info);
        infoPopup.show(Popup.ANIM.ZOOM);
    }
}
