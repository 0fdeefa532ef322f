/*
 * Defines a reward as anything that yields an integer value through get.
 */
package ru.calrinor.marketgame.logic.objects.reward;

public interface Reward {

	public int get();
}
