/*
 * Keeps an ordered map of rewards keyed by string, as supplied by the caller.
 */
package ru.calrinor.marketgame.logic.objects.reward;

import com.badlogic.gdx.utils.OrderedMap;

public class RewardManager {

	private OrderedMap<String, Reward> rewards;

	public RewardManager(OrderedMap<String, Reward> rewards) {
		this.rewards = rewards;
	}

}
