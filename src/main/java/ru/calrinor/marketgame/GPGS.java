/*
 * Declares the Play games calls the game needs: sign-in state, resume handling, score submission
 * and opening a leaderboard's screen.
 */
package ru.calrinor.marketgame;

/**
 * Play games services: sign-in and leaderboards.
 */
public interface GPGS {

	public void connect();
	public boolean isAutoConnect();
	public void disconnect();
	public boolean isConnected();
	public void onResume();
	public void submitScore(String leaderboardID, long score);
	public void showLeaderboard(String leaderboardID);
	public boolean serviceAvailable();
}
