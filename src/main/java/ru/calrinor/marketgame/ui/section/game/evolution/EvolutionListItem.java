/*
 * Draws one row of the evolution list: the item image, its localized name and description, and a
 * vertical five-segment level bar. The constructor lays out the widgets once and mirrors their
 * order for right-to-left reading. updateValue(level) then swaps the image and recolors the
 * segments. The evolution type is fixed when the row is built.
 */
package ru.calrinor.marketgame.ui.section.game.evolution;

import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;

import ru.calrinor.marketgame.logic.Evolution;
import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.screen.GameScreen;

public class EvolutionListItem extends Table {
    private UIManager uiManager;
    private Logic logic;
    private GameScreen screen;
    private Evolution.TYPE type;

    private Image image;
    private Table levelTable;
    private Array<Container> level;
    private Label name, description;

    public EvolutionListItem(UIManager uiManager, Logic logic, GameScreen screen, Evolution.TYPE type) {
        this.uiManager = uiManager;
        this.logic = logic;
        this.screen = screen;
        this.type = type;

        // The row starts with the level-0 art until updateValue replaces it.
        this.image = new Image(uiManager.getEvoItem(type, 0));
        this.image.setScaling(Scaling.fit);

        name = uiManager.getKeyLabel(type.name(), "bold-medium-font", uiManager.fill.WHITE);
        description = uiManager.getKeyLabel(type.name() + "_D", "small-font", uiManager.fill.WHITE);
        description.setWrap(true);

        this.levelTable = new Table();
        this.level = new Array<>();
        for (int i = 0; i < 5; i++)
            this.level.add(new Container());
        // Segments are added top to bottom from index 4 down to 0, so the bar fills upward from
        // the bottom. The padding on segments 3 and 1 separates each neighboring pair.
        levelTable.add(this.level.get(4)).fill().expand().uniform().row();
        levelTable.add(this.level.get(3)).fill().expand().uniform().padTop(uiManager.padMin).padBottom(uiManager.padMin).row();
        levelTable.add(this.level.get(2)).fill().expand().uniform().row();
        levelTable.add(this.level.get(1)).fill().expand().uniform().padTop(uiManager.padMin).padBottom(uiManager.padMin).row();
        levelTable.add(this.level.get(0)).fill().expand().uniform();

        Container<Image> imageContainer = new Container<>();
        imageContainer.setActor(image);
        imageContainer.fill();
        imageContainer.pad(uiManager.pad);

        imageContainer.setBackground(uiManager.skin.newDrawable("rectangle", uiManager.fill.EVO));

        setBackground(uiManager.skin.newDrawable("rectangle", uiManager.fill.BACK_LIGHT));

        Table table = new Table();
        // In right-to-left mode the level bar is on the left, the right-aligned text in the middle
        // and the image on the right. Left-to-right mode reverses this.
        if (uiManager.isRTL()) {
            table.add(name).right().row();
            // The description wraps within a third of the screen width. For example, a
            // 720-pixel-wide screen gives 240.
            table.add(description).width(uiManager.screenWidth / 3f).right();

            add(levelTable).pad(uiManager.pad * 2).fill().expand();
            add(table).expandX().right();
            add(imageContainer).size(uiManager.headHeight * 2).pad(uiManager.pad);
        }
        else {
            table.add(name).left().row();
            table.add(description).width(uiManager.screenWidth / 3f).left();

            add(imageContainer).size(uiManager.headHeight * 2).pad(uiManager.pad);
            add(table).expandX().left();
            add(levelTable).pad(uiManager.pad * 2).fill().expand();
        }
    }

    public void updateValue(int level) {
        // As in the detail popup, the image shows the art for level + 1. Level 3 shows the level-4
        // item.
        image.setDrawable(new TextureRegionDrawable(uiManager.getEvoItem(type, level + 1)));

        // Segments below the level get the EVO fill and the rest BACK_DARK. Level 3 colors the
        // bottom three segments (0 to 2) and leaves 3 and 4 dark.
        for (int i = 0; i < level; i++) {
            this.level.get(i).setBackground(uiManager.skin.newDrawable("rectangle", uiManager.fill.EVO));
        }
        for (int i = level; i < 5; i++)
            this.level.get(i).setBackground(uiManager.skin.newDrawable("rectangle", uiManager.fill.BACK_DARK));
    }
}
