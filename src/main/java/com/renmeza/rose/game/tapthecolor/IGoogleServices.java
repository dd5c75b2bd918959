package com.renmeza.rose.game.tapthecolor;

/**
 * GameMain passes its whole score to both submitScore and unlockAchievement.
 */
public interface IGoogleServices{
    public void signIn();
    public void signOut();
    public void showAchievements();
    public void submitScore(long score);
    public void showScores();
    public boolean isSignedIn();
    public void unlockAchievement(int score);
    public void rateGame();
}
