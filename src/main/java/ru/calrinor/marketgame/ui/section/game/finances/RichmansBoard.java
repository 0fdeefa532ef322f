/*
 * Shows a leaderboard popup that ranks the player's earned money among the entries of
 * logic.richmans. updateData rebuilds every row on each call. It walks the list in order and
 * inserts the player's highlighted row before the first entry whose capital the player's earnings
 * match or exceed, or at the end if there is none. It then numbers the rows and scrolls toward the
 * player's row. getItem builds a single row.
 */
package ru.calrinor.marketgame.ui.section.game.finances;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.logic.objects.Richman;
import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.screen.GameScreen;
import ru.calrinor.marketgame.ui.widget.small.Popup;

public class RichmansBoard extends Popup {
    final Logic logic;
    final UIManager uiManager;
    final GameScreen screen;

    private ScrollPane scrollPane;
    private Table list;
    /**
     * A placeholder entry for the player; updateData replaces only its capital.
     */
    private Richman you;

    public RichmansBoard(final Logic logic, final UIManager uiManager, final GameScreen screen) {
        super(uiManager.localeManager.get("earned"), uiManager.getPopupStyle(), uiManager, screen.stage, uiManager.fill.UP);

        this.logic = logic;
        this.uiManager = uiManager;
        this.screen = screen;

        setCloseOnClick(false, true, false);

        list = new Table();

        scrollPane = uiManager.getScrollPane(list);
        scrollPane.setFadeScrollBars(false);
        you = new Richman("YOU", "", "0", "", null);

        getContentTable().add(new Image(uiManager.skin.getDrawable("finances"))).size(uiManager.panelHeight).pad(uiManager.pad).row();
        getContentTable().add(scrollPane).width(screen.stage.getWidth() * 4 / 5).height(screen.stage.getHeight() * 3 / 5).row();
    }

    public void updateData() {
        you.capital = logic.getEarnedMoney();

        list.clear();

        boolean youAdded = false;
        int pos = 1;
        float percent = 0;
        for (final Richman richman : logic.richmans) {
            // Ranks come out right only when logic.richmans runs from richest down. On a tie the
            // player is placed above the entry with equal capital. The player's row takes a
            // position number, so every entry after it moves down by one.
            if (!youAdded && you.capital.compareTo(richman.capital) >= 0) {
                Table item = getItem(you, pos);
                item.setBackground(uiManager.skin.newDrawable("rectangle", uiManager.fill.UP));
                item.pack();
                list.add(item).fill().expandX().row();
                youAdded = true;
                pos++;
            }
            Table item = getItem(richman, pos);
            // Heights are summed only for rows above the player's. pack must run first, because a
            // table that has not been laid out reports zero height.
            if (!youAdded) {
                item.pack();
                percent += item.getHeight();
            }
            list.add(item).fill().expandX().row();
            pos++;
        }
        if (!youAdded) {  //the player ranks below everyone, add at the end
            Table item = getItem(you, pos);
            item.setBackground(uiManager.skin.newDrawable("rectangle", uiManager.fill.UP));
            item.pack();
            list.add(item).fill().expandX().row();
        }
        // The list and the scroll pane are laid out before the division so that list.getHeight
        // holds the real total. For example, three 50-pixel rows above the player in a 500-pixel
        // list give 0.3. With an empty richmans list the player is row 1 and the scroll is 0.
        list.pack();
        scrollPane.layout();
        scrollPane.invalidateHierarchy();
        scrollPane.setScrollPercentY(percent / list.getHeight());
    }

    private Table getItem(Richman richman, int pos) {
        Table topTable = new Table(), descTable = new Table(), table = new Table();
        topTable.add(uiManager.getLabel(pos + "", "small-font", uiManager.fill.WHITE)).row();
        topTable.add(uiManager.getCountryIcon(richman.countryKey)).height(uiManager.headHeight / 2).width(uiManager.headHeight).padTop(uiManager.padMin);
        Label nameLabel = uiManager.getLabel(richman.name, "bold-small-font", uiManager.fill.WHITE);
        nameLabel.setWrap(true);
        Label descLabel = uiManager.getLabel(richman.description, "small-font", uiManager.fill.WHITE);
        descLabel.setWrap(true);
        descTable.add(nameLabel).left().fill().expandX().row();
        // The description must be non-null; an empty one adds no second line.
        if (!richman.description.isEmpty()) descTable.add(descLabel).left().fill().expandX().row();
        table.add(topTable).padLeft(uiManager.pad).padTop(uiManager.pad).padBottom(uiManager.pad);
        if (richman.avatar != null) {
            table.add(new Image(uiManager.skin.getDrawable(richman.avatar))).size(uiManager.headHeight).pad(uiManager.pad);
        } else {
            // An empty cell of the same size keeps the columns aligned when there is no avatar.
            table.add().size(uiManager.headHeight).pad(uiManager.pad);
        }
        table.add(descTable).left().fill().expandX();
        table.add(uiManager.labelManager.getMoneyLabel(richman.capital, "small-font")).right().padLeft(uiManager.pad).padRight(uiManager.pad);
        return table;
    }

}
