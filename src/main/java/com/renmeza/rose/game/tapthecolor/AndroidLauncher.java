/*
 * Hosts the game on Android. onCreate builds a RelativeLayout holding the libGDX game view with an
 * ad banner pinned to its bottom, then creates the game-services object and signs in. The game
 * reaches the banner and the services through this activity's interface methods. Work that touches
 * views or service screens goes through runOnUiThread; isSignedIn, submitScore, unlockAchievement
 * and rateGame run on the caller's thread. gameServices is set only in onCreate, so the service
 * methods need onCreate to have run.
 */
package com.renmeza.rose.game.tapthecolor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import standin.AdBanner;
import standin.GameServices;

/**
 * Starts the game and is its IActivityRequestHandler (the ad banner) and IGoogleServices (sign-in,
 * leaderboard, achievements, rating).
 */
public class AndroidLauncher extends AndroidApplication implements IActivityRequestHandler, IGoogleServices
{
    // Achievements and the score each one needs
    static final String[] ACHIEVEMENTS = {"Beginner", "Tapper", "Fast Fingers", "Color Master", "Legend"};
    /**
     * Thresholds matching ACHIEVEMENTS by index, in ascending order. unlockAchievement loops over
     * ACHIEVEMENTS.length and indexes this array with it, so both arrays must keep the same
     * length.
     */
    static final int[] ACHIEVEMENT_SCORES = {1000, 5000, 10000, 20000, 40000};

    View adView;
    GameServices gameServices;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = false;
        config.useCompass = false;

        // Game view with the ad banner at the bottom
        RelativeLayout layout = new RelativeLayout(this);
        layout.addView(initializeForView(new GameMain(this, this, this), config));

        adView = new AdBanner(this);
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The banner is added after the game view, so RelativeLayout draws it on top of the game
        // at the bottom edge.
        layout.addView(adView, adParams);

        setContentView(layout);

        gameServices = new GameServices(this);
        // This runs at once rather than later, because onCreate is already on the UI thread and
        // runOnUiThread runs the action directly there.
        signIn();
    }

    @Override
    public void showAds(final boolean show)
    {
        // Views may only be changed on the UI thread, so the change is posted when this is called
        // from another thread, such as libGDX's render thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void signIn()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameServices.signIn();
            }
        });
    }

    @Override
    public void signOut()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameServices.signOut();
            }
        });
    }

    @Override
    public boolean isSignedIn()
    {
        // This reads directly instead of posting. Called off the UI thread, it may not yet see a
        // signIn or signOut still queued there.
        return gameServices.isSignedIn();
    }

    @Override
    public void submitScore(long score)
    {
        gameServices.submitScore(score);
    }

    @Override
    public void unlockAchievement(int score)
    {
        // Unlocks every achievement whose threshold the score reaches, not just the newest one,
        // and a score equal to a threshold counts. For example, 12000 unlocks Beginner, Tapper and
        // Fast Fingers.
        for(int i = 0; i < ACHIEVEMENTS.length; i++) {
            if(score >= ACHIEVEMENT_SCORES[i])
                gameServices.unlock(ACHIEVEMENTS[i]);
        }
    }

    @Override
    public void showScores()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Signing in and showing happen in one UI-thread task, in that order, so the
                // leaderboard is never opened while signed out.
                if(!gameServices.isSignedIn())
                    gameServices.signIn();
                gameServices.showLeaderboard();
            }
        });
    }

    @Override
    public void showAchievements()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!gameServices.isSignedIn())
                    gameServices.signIn();
                gameServices.showAchievements();
            }
        });
    }

    @Override
    public void rateGame()
    {
        // Opens the store page for this app's own package id through the market: scheme, on the
        // caller's thread.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }
}
