package com.renmeza.rose.game.tapthecolor;

/**
 * GameMain passes its whole score to both submitScore and ulockAchiefment.
 */
public interface IGoogleServices{
    public void signIn();
    public void signOut();
    public void showAchiefements();
    public void submitScore(long score);
    public void showScores();
    public boolean isSignedIn();
    public void ulockAchiefment(int score);
    public void rateGame();
}
