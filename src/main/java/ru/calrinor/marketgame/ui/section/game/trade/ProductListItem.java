/*
 * Renders one product row: a localized name button, a column with the current cost, the cost
 * change and the percent change, and a small cost-history graph, mirrored when the UI is
 * right-to-left. The Product is looked up once in the constructor and read again on each
 * updateData call. Each update recolours the row according to whether the product is unlocked and
 * redraws the graph into a fresh texture. The whole row is touchable so the owner can attach a
 * single click listener to it.
 */
package ru.calrinor.marketgame.ui.section.game.trade;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.math.BigDecimal;

import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.logic.objects.Product;
import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.screen.GameScreen;
import ru.calrinor.marketgame.ui.widget.small.MoneyLabel;
import ru.calrinor.marketgame.ui.widget.small.PercentLabel;

public class ProductListItem extends Table {

    private UIManager uiManager;
    private Logic logic;
    private GameScreen screen;
    private int imgSize;

    private TextureRegion region;

    private final String key;
    final Product product;

    private ImageTextButton nameButton;
    private MoneyLabel costLabel;
    private MoneyLabel diffCostLabel;
    private PercentLabel diffPercentLabel;

    private Table costsTable;
    private Image graphImage;


    public ProductListItem(final String key, UIManager uiManager, Logic logic, GameScreen screen){

        this.uiManager = uiManager;
        this.logic = logic;
        this.screen = screen;
        // Side of the square graph, two thirds of the panel height; e.g. a panelHeight of 90 gives
        // 60 pixels, truncated to an int.
        imgSize = (int) (uiManager.panelHeight * 2/3);

        this.key = key;

        product = logic.getProducts().get(key);

        nameButton = uiManager.buttonManager.getImageColoredCircleButton(uiManager.localeManager.get(key), uiManager.fill.BACK_DARK, uiManager.fill.WHITE, uiManager.localeManager.prepareKeyForBundle(key), uiManager.fill.WHITE);
        nameButton.getLabelCell().fill().expandX().width(uiManager.screenWidth / 3);
        nameButton.getLabel().setWrap(true);
        nameButton.getLabel().setAlignment(Align.left);

        costLabel = uiManager.labelManager.getMoneyLabel(null, "bold-small-font");
        diffCostLabel = uiManager.labelManager.getMoneyLabel(null, "small-font");
        diffCostLabel.setShowPlus();
        diffPercentLabel = uiManager.labelManager.getPercentLabel(0, 2, "small-font");
        diffPercentLabel.setShowPlus();
        Table diffTable = new Table();
        diffTable.add(diffCostLabel).padRight(uiManager.pad);
        diffTable.add(uiManager.labelManager.getLabel("(", "small-font"));
        diffTable.add(diffPercentLabel);
        diffTable.add(uiManager.labelManager.getLabel(")", "small-font"));

        // Cost, change and percent are stacked in three rows, aligned left in RTL and right
        // otherwise.
        costsTable = new Table();
        if(uiManager.isRTL()){
            costsTable.add(costLabel).expandX().left().row();
            costsTable.add(diffCostLabel).expandX().left().row();
            costsTable.add(diffPercentLabel).expandX().left();
        }else{
            costsTable.add(costLabel).expandX().right().row();
            costsTable.add(diffCostLabel).expandX().right().row();
            costsTable.add(diffPercentLabel).expandX().right();
        }

        graphImage = new Image();

        // RTL reverses the cell order, so the name sits at the right edge and the graph at the
        // left.
        if(uiManager.isRTL()){
            add(graphImage).width(imgSize).height(imgSize).padLeft(uiManager.pad).padRight(uiManager.pad);
            add(costsTable).fill().expandX().left();
            add(nameButton).right().fillX();
        }else{
            add(nameButton).left().fillX();
            add(costsTable).fill().expandX().right();
            add(graphImage).width(imgSize).height(imgSize).padLeft(uiManager.pad).padRight(uiManager.pad);
        }

        // Lets the whole row, not only the name button, receive clicks from listeners the owner
        // adds.
        setTouchable(Touchable.enabled);

        updateData();
    }

    public void updateData(){
        costLabel.updateValue(product.getCost());
        diffCostLabel.updateValue(product.getDiff());
        // The diff percent is scaled by 100 for display; e.g. 0.0523 becomes 5.23.
        diffPercentLabel.updateValue(product.getDiffPercent().floatValue() * 100f);
        if(logic.productUnlocked(key)) {
            diffCostLabel.setColored();
            // A zero diff falls into the else branch and uses the UP colour.
            if (product.getDiff().doubleValue() < 0) {
                costLabel.setColor(uiManager.fill.DOWN);
            } else {
                costLabel.setColor(uiManager.fill.UP);
            }
            nameButton.setColor(1f, 1f, 1f, 1f);
        }else{
            // Locked products show a white cost and a half-transparent name; the colouring of
            // diffCostLabel is not changed here.
            costLabel.setColor(uiManager.fill.WHITE);
            nameButton.setColor(1f, 1f, 1f, 0.5f);
        }
        updateGraph();
    }

    /**
     * Runs on every updateData, so each refresh creates one texture and disposes the previous one;
     * region is null only before the first call.
     */
    private void updateGraph(){
        Array<BigDecimal> array = logic.getProductCostsForGraph(key, 5);
        // free the previous graph texture before drawing a new one
        if(region != null) {
            region.getTexture().dispose();
        }
        region = screen.graph.getWidgetGraph(imgSize, imgSize, array, null);
        // A new drawable wraps the new region, so the image never keeps a reference to the
        // disposed texture.
        graphImage.setDrawable(new TextureRegionDrawable(region));
    }

}
