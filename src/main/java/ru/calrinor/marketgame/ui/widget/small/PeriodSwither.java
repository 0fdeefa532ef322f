/*
 * Builds a three-segment switch for a 7, 35 or 90 day period and reports the choice through the
 * onResult hook. Each button's click listener unchecks all three buttons, checks itself, stores
 * its day count in periodDays and then calls onResult. At most one button stays checked, and
 * getPeriodDays matches the last click. The constructor starts on 35 days without calling
 * onResult.
 */
package ru.calrinor.marketgame.ui.widget.small;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import ru.calrinor.marketgame.ui.UIManager;

public class PeriodSwither extends Table {
	
	private TextButton period_1, period_2, period_3;
	private int periodDays;
	UIManager uiManager;

	public PeriodSwither(final UIManager uiManager) {
		this.uiManager = uiManager;
				
		// In right-to-left layouts the localized word comes before the number, so the label reads
		// word then "7" instead of "7" then word.
		if (uiManager.isRTL()){
		period_1 = uiManager.buttonManager.getPeriodButton(uiManager.localeManager.get("days") +" 7");
		}else period_1 = uiManager.buttonManager.getPeriodButton("7 "+uiManager.localeManager.get("days"));	
		period_1.addListener( new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Clearing every button first keeps the switch exclusive. periodDays is set before
				// onResult, so the hook and getPeriodDays agree.
				uncheckAll();
				period_1.setChecked(true);
				periodDays = 7;
				onResult(periodDays);
				}
		    });	

		if (uiManager.isRTL()){
		period_2 = uiManager.buttonManager.getPeriodButton(uiManager.localeManager.get("days") +" 35");
		}else period_2 = uiManager.buttonManager.getPeriodButton("35 "+uiManager.localeManager.get("days"));		
		period_2.addListener( new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				uncheckAll();
				period_2.setChecked(true);
				periodDays = 35;
				onResult(periodDays);
				}
		    });	
		
		if (uiManager.isRTL()){
		period_3 = uiManager.buttonManager.getPeriodButton(uiManager.localeManager.get("days")+" 90");
		}else period_3 = uiManager.buttonManager.getPeriodButton("90 "+uiManager.localeManager.get("days"));		
		period_3.addListener( new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				uncheckAll();
				period_3.setChecked(true);
				periodDays = 90;
				onResult(periodDays);
				}
		    });	


		NinePatch patch = new NinePatch(uiManager.skin.getPatch("circle_big"));
		patch.setPadLeft(uiManager.padMin);
		patch.setPadRight(uiManager.padMin);
		setBackground(uiManager.skin.newDrawable(new NinePatchDrawable(patch), uiManager.fill.BACK_DARK));

		add(period_1).fill().expandX();
		add(period_2).fill().expandX();
		add(period_3).fill().expandX();
		// The default of 35 days is set directly, so no onResult call happens at construction.
		periodDays = 35;
		period_2.setChecked(true);
	}
	
	private void uncheckAll(){
		if (period_1.isChecked())period_1.setChecked(false);
		if (period_2.isChecked())period_2.setChecked(false);
		if (period_3.isChecked())period_3.setChecked(false);
	}
	
	public int getPeriodDays(){
		return this.periodDays;
	}
	/**
	 * Empty hook that callers override to react to a click. It receives the same value that
	 * getPeriodDays returns.
	 */
	public void onResult(int days){}
}
