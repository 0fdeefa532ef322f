package ru.calrinor.marketgame;

/**
 * Shared game constants.
 */
public class Tag {

	/**
	 * Weights of the news-strength multipliers 1, 2, 3, ... against a roll of 1 to 8450; index 0 is
	 * unused. For example, multiplier 1 comes on about 71% of the rolls and 5 on about 1%.
	 */
	public static final int[] STRENGTH_CHANCE = {0, 6000, 1500, 600, 250, 100};
}
