/*
 * Tracks the player's evolution progress: experience that maps to levels, coins earned from levels
 * or added directly, and a per-type upgrade count. addExp turns crossed levels into coins, one
 * coin per level. upgrade spends coins at a cost that grows with the owned count. Counts are kept
 * in a map keyed by the enum's name string.
 */
package ru.calrinor.marketgame.logic;

import com.badlogic.gdx.utils.OrderedMap;

public class Evolution {
	private int coins, coinsTotal, boughtCoins;
	private long exp;
	private boolean showedTutorial;
	public OrderedMap<String, EvoItem> items;

	/**
	 * Directly added coins count toward all three totals, including boughtCoins, which level-up
	 * coins never touch.
	 */
	public void addCoins(int value) {
		coins += value;
		coinsTotal += value;
		boughtCoins += value;
	}

	/**
	 * Returns true only when the added experience crosses at least one level threshold; each
	 * crossed level adds one coin.
	 */
	public boolean addExp(int value) {
		long prevExp = exp;
		exp += value;
		int coinsAdd = newLevel(prevExp, exp);
		if (coinsAdd > 0) {
			coins += coinsAdd;
			coinsTotal += coinsAdd;
			return true;
		}
		return false;
	}
	
	
	/**
	 * Reports true once per instance and sets the flag, so every later call returns false.
	 */
	public boolean isShowTutorial() {
		if (!showedTutorial) {
			showedTutorial = true;
			return true;
		}
		return false;
	}

    public enum TYPE {
    	ORDER_PROFIT_SUCCESS_PLUS,
    	ORDER_PROFIT_FAIL_MINUS,
    	ORDER_OPEN_COMMISSION_MINUS,
    	ORDER_PER_DAY_COMMISSION_MINUS,
    	STOCK_PAY_PER_DAY_MINUS,
    	STOCK_UNLOCK_COST_MINUS,
    	EXP_PLUS,
		ORDER_SIZE_COST_MINUS,
		ORDER_NUMBER_COST_MINUS,
		CREDIT_COMMISSION_MINUS,
		NEWS_STRENGTH_PLUS,
		NEWS_AMOUNT_PLUS,
		NEWS_DURATION_MINUS,
		MISSION_PENALTY_MINUS,
		MISSION_BONUS_PLUS, 
		CREDIT_MAX_PLUS,
		MISSION_INVESTING_DURATION_PLUS
		
    }

    // Cumulative experience needed to reach a level; each step grows by 4%
    private long getExpByLevel(int level) {
        if (level == 0) return 0;
        if (level == 1) return 500;
        // Each step adds 500 times 1.04f to the power of level minus one, and the sum is truncated
        // to long; level 2 therefore needs 500 plus about 520.
        return (long) (getExpByLevel(level - 1) + 500 * Math.pow(1.04f, level - 1));
    }

    /**
     * Returns the first level whose cumulative threshold exceeds exp, so 0 experience is level 1
     * and exactly 500 is already level 2; every loop pass recomputes the recursive threshold from
     * scratch.
     */
    private int getLevelByExp(long exp) {
        int level = 1;
        while (getExpByLevel(level) <= exp){
            level++;
        }
      return level;
    }
    
    public int getEvoExpLevel() {
    	return getLevelByExp(exp);
    }
    
    public long getTargetExp () {
    	return getExpByLevel(getLevelByExp(exp));
    }
    
    /**
     * The fraction of the current level's span that is already earned, from 0 up to just under 1;
     * for example, 250 experience is level 1, spanning 0 to 500, which gives 0.5.
     */
    public float getExpPercent() {
    	int lv = getLevelByExp(exp);
    	long end = getExpByLevel(lv);
    	long start = getExpByLevel(lv -1);
    	return (float)(exp -start) / (float)(end - start);
    }

	private int newLevel(long oldExp, long newExp) {
		return getLevelByExp(newExp) - getLevelByExp(oldExp);
	}
	
	public int getCoins() {
		return coins;
	}
	
	public long getExp() {
		return exp;
	}

	public boolean isEnoughtFor(TYPE type) {
		return coins >= getCost(type);
	}
	
	/**
	 * The cost is the owned count plus one, so the first upgrade of a type costs 1 coin and the
	 * second costs 2.
	 */
	public int getCost(TYPE type) {
		return get(type) + 1;
	}

	/**
	 * When coins are short, the method silently does nothing, leaving coins and counts unchanged.
	 */
	public void upgrade(TYPE type) {
		if (!isEnoughtFor(type))
			return;
		
		coins -= getCost(type);

		add(type);
	}
	
	/**
	 * Creates the map on first use; a new type enters at count 1, and an existing one is
	 * incremented.
	 */
	private void add(TYPE type) {
		if (items == null)
			items = new OrderedMap<>();
		
		if (!items.containsKey(type.name())) {
			items.put(type.name(), new EvoItem(type));
		}
		else items.get(type.name()).add();
	}
	
    /**
     * Returns 0 for a type that was never bought, including when the map has not been created yet.
     */
    public int get(TYPE type) {
    	if (items != null && items.containsKey(type.name()))
    		return items.get(type.name()).getValue();
    	else return 0;
    }

}
