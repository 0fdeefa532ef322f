/*
 * Shows a popup listing every evolution type as a clickable row, plus a button that leads to the
 * purchases section for more coins. The constructor builds one EvolutionListItem per enum value,
 * keeps them in an ordered map, and creates one shared EvolutionItemInfo popup. Clicking a row
 * loads that type into the info popup and shows it. updateData refreshes each row's level from
 * Logic and re-adds the rows in enum order, so it has to run for the list to show rows and current
 * levels.
 */
package ru.calrinor.marketgame.ui.section.game.evolution;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.OrderedMap;

import ru.calrinor.marketgame.logic.Evolution;
import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.screen.GameScreen;
import ru.calrinor.marketgame.ui.widget.small.Popup;

public class EvolutionList extends Popup {
    final Logic logic;
    final UIManager uiManager;
    final GameScreen screen;
    private EvolutionItemInfo evolutionItemInfo;
    private ImageTextButton getCoins;
    private Table list;
    /**
     * Rows are keyed by type and created once, then reused on every updateData.
     */
    private OrderedMap<Evolution.TYPE, EvolutionListItem> items;

    public EvolutionList(Logic logic, UIManager uiManager, GameScreen screen) {
        super(uiManager.localeManager.get("evoItems"), uiManager.getPopupStyle(), uiManager, screen.stage, uiManager.fill.EVO);
        this.logic = logic;
        this.uiManager = uiManager;
        this.screen = screen;

        setCloseOnClick(false, true, false);

        this.getCoins = uiManager.buttonManager.getImageCircleButton(uiManager.localeManager.get("evoGetCoins"), uiManager.fill.BACK_LIGHT, uiManager.fill.YELOW_LIGHT, "coin");
        getCoins.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The list is hidden before the purchases section is switched to, so it does not
                // stay over that section.
                hide(ANIM.ZOOM);
                screen.showSection(GameScreen.SECTION.GAME_PURCHASES);
                screen.app.resolver.logEvent("MyEvo", "GetCoins");
            }
        });

        // Passing this lets the info popup close the list after an upgrade.
        evolutionItemInfo = new EvolutionItemInfo(logic, uiManager, screen, this);
        list = new Table();
        ScrollPane scrollPane = uiManager.getScrollPane(list);
        scrollPane.setFadeScrollBars(false);
        // The scroll area is three quarters of the stage width and two thirds of its height. A
        // 1080×1920 stage gives 810×1280.
        getContentTable().add(scrollPane).width(screen.stage.getWidth() * 3 / 4).height(screen.stage.getHeight() * 2 / 3).row();
        getContentTable().add(getCoins).padTop(uiManager.pad).fillX().expandX();

        items = new OrderedMap<>();

        //add all items to list
        for (Evolution.TYPE type : Evolution.TYPE.values()) {
            EvolutionListItem item = new EvolutionListItem(uiManager, logic, screen, type);
            // Tables pass touches only to their children by default. Enabling touch lets a click
            // anywhere on the row reach its listener.
            item.setTouchable(Touchable.enabled);
            item.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The info popup is filled for this row's type right before it is shown, so it
                    // always reflects the current level and coins.
                    evolutionItemInfo.updateData(type);
                    evolutionItemInfo.show(ANIM.ZOOM);
                }
            });
            items.put(type, item);
        }
    }

    public void updateData() {
        // The rows are detached and re-added here, not recreated, so their click listeners
        // persist.
        list.clearChildren();

        for (Evolution.TYPE type : Evolution.TYPE.values()) {
            EvolutionListItem item = items.get(type);
            item.updateValue(logic.getEvoLevel(type));
            list.add(item).pad(uiManager.pad / 2f).fillX().expandX().row();
        }
    }
}
