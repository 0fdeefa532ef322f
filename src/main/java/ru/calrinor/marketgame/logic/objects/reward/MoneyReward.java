/*
 * Holds a fixed money amount and returns it as the reward value.
 */
package ru.calrinor.marketgame.logic.objects.reward;

public class MoneyReward implements Reward {

	public int amount;

	@Override
	public int get() {
		return amount;
	}

}
