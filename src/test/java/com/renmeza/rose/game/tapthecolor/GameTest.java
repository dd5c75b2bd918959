/*
 * Runs the game end to end on Phone. Each test launches AndroidLauncher with a saved best score,
 * drives GameMain by calling Update with chosen millisecond times or through real frames, and then
 * checks fields, the text screen, toasts and started intents. tap converts a game point into a
 * screen pixel and sends a real finger down and up through libGDX's input queue, with one Update
 * between them. Two tests check ProgessBar and Tile on their own.
 */
package com.renmeza.rose.game.tapthecolor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * One test a job, through AndroidLauncher on the phone stand-in, then the rules the jobs rest on.
 * Most drive GameMain.Update with made-up times in milliseconds, as render does with the clock.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest
{
    /**
     * Base clock value for Update. Tests offset it in milliseconds, so T + 60000 is one minute
     * after a round started at T.
     */
    static final float T = 100000;
    Phone phone;
    GameMain game;

    void launch(int savedBest)
    {
        // Stores the best score under "Game"/"Highscore" before launch. commit writes
        // synchronously, so the game reads the value when it loads.
        RuntimeEnvironment.getApplication().getSharedPreferences("Game", Context.MODE_PRIVATE).edit().putInt("Highscore", savedBest).commit();
        phone = new Phone().start();
        game = phone.game;
    }

    /** A finger down and up at game point X, Y; GameMain sees the touch in Update(time). */
    void tap(float x, float y, float time)
    {
        // Scales game units to the 1080x1920 screen and flips y, because game y grows upward while
        // screen y grows downward.
        int screenX = Math.round(x * Phone.WIDTH / GameMain.VIRTUAL_WIDTH), screenY = Math.round((GameMain.VIRTUAL_HEIGHT - y) * Phone.HEIGHT / GameMain.VIRTUAL_HEIGHT);
        phone.touch(MotionEvent.ACTION_DOWN, screenX, screenY);
        // processEvents hands the queued down event to the game's input. Update then runs while
        // the finger is still down. If the up event were processed first, touchUp would clear
        // isTouch and the tap would go unseen.
        phone.launcher.getInput().processEvents();
        game.Update(time);
        phone.touch(MotionEvent.ACTION_UP, screenX, screenY);
        phone.launcher.getInput().processEvents();
    }

    void tap(Tile tile, float time)
    {
        tap(tile.getX() + game.tileSize / 2, tile.getY() + game.tileSize / 2, time);
    }

    Tile[] litTiles()
    {
        // Sized for the 5 rows by 3 columns of tileGrid. A tile counts as lit only while it is
        // both visible and enabled.
        Tile[] lit = new Tile[15];
        int n = 0;
        for (Tile[] row : game.tileGrid)
            for (Tile tile : row)
                if (tile.getVisible() && tile.getEnable())
                    lit[n++] = tile;
        return Arrays.copyOf(lit, n);
    }

    @Test
    public void launchLoadsAssetsAndBestAndShowsMenu()
    {
        launch(1500);
        assertEquals(GameMain.VIRTUAL_WIDTH, game.t_menu.getWidth());
        assertEquals(game.tileSize, game.t_tile.getWidth());
        assertTrue(game.font.getData().imagePaths[0].endsWith("font/lsans-15.png"));
        assertEquals(1500, (int) game.highscore);
        // A 1080x1920 screen at the expected 0.6 aspect gives a 1080x1800 viewport, leaving (1920
        // - 1800) / 2 = 60 px bars above and below.
        assertEquals(new Rectangle(0, 60, 1080, 1800), game.viewport);
        phone.frame();
        // waitMs(0) runs the showAds call that the frame posted to the UI thread, before the
        // screen is read.
        phone.waitMs(0);
        assertEquals("menu BEST: 1500 | ad shown", phone.screen());
        game.googleServices.showScores();
        game.googleServices.showAchievements();
        // Expects launch to have already fed the saved best to the services: 1500 reaches only the
        // 1000 threshold.
        assertEquals("Achievements unlocked: [Beginner]", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.showedToast("Leaderboard: best score 1500"));
    }

    @Test
    public void menuTapStartsRound()
    {
        launch(0);
        tap(240, 400, T);
        game.Update(T);
        phone.waitMs(0);
        // Only the header is compared, because the grid that follows it is random.
        assertEquals("round 0 x1 60s", phone.screen().substring(0, 14));
        assertEquals(6, litTiles().length);
        assertEquals(View.GONE, phone.launcher.adView.getVisibility());
    }

    @Test
    public void tilesScoreByColourStreak()
    {
        launch(0);
        tap(240, 400, T);
        Tile[] lit = litTiles();
        // Fixed colours make the streak deterministic.
        lit[0].setTileColor(new Color(1, 0, 0, 1));
        lit[1].setTileColor(new Color(1, 0, 0, 1));
        lit[2].setTileColor(new Color(0, 0, 1, 1));
        tap(lit[0], T + 100);
        // 100 points at x1. The tapped tile stays visible but disabled while it fades, and another
        // tile lights up, so six stay lit.
        assertEquals(100, game.score);
        assertTrue(lit[0].getVisible() && !lit[0].getEnable());
        assertEquals(6, litTiles().length);
        tap(lit[1], T + 200);
        // The same colour again raises the multiplier to 2 and adds 200, giving 300. A different
        // colour then resets it to 1 and adds 100, giving 400.
        assertEquals(300, game.score);
        assertEquals(2, game.multi);
        tap(lit[2], T + 300);
        assertEquals(400, game.score);
        assertEquals(1, game.multi);
        tap(470, 470, T + 400); // between the grid and the screen's edge
        assertEquals(400, game.score);
    }

    @Test
    public void blackTileRecoloursEveryTile()
    {
        launch(0);
        tap(240, 400, T);
        Tile[] lit = litTiles();
        lit[0].setTileColor(new Color(0, 1, 0, 1));
        lit[1].setTileColor(Tile.BLACK);
        tap(lit[0], T + 100);
        tap(lit[1], T + 200);
        // Tapping black scores nothing and recolours every tile to the green of the previous tap
        // at alpha 0.5.
        assertEquals(100, game.score);
        for (Tile[] row : game.tileGrid)
            for (Tile tile : row)
                assertEquals(new Color(0, 1, 0, 0.5f), tile.getTileColor());
    }

    @Test
    public void roundEndSavesNewBest() throws Exception
    {
        launch(0);
        tap(240, 400, T);
        game.score = 5000;
        // A score forced to 5000 is in place when the 60 s round ends, so the end screen shows it
        // as a new best while BEST still reads the old 0.
        game.Update(T + 60000);
        phone.waitMs(0);
        assertEquals("menu BEST: 0 SCORE: 5000 NEW HIGHSCORE! | ad shown", phone.screen());
        phone.touch(MotionEvent.ACTION_DOWN, 540, 960); // down within 2.5 s of the end, held past them
        phone.launcher.getInput().processEvents();
        // A touch that starts inside the 2.5 s after the round ends must not start a new round,
        // even when it is still held afterwards.
        game.Update(T + 62000);
        game.Update(T + 63000);
        assertTrue(game.gameOver);
        game.googleServices.showScores();
        game.googleServices.showAchievements();
        assertTrue(ShadowToast.showedToast("Leaderboard: best score 5000"));
        // Both 1000 and 5000 are reached, since an equal score counts. Restarting relaunches the
        // app, which reads 5000 back from preferences.
        assertEquals("Achievements unlocked: [Beginner, Tapper]", ShadowToast.getTextOfLatestToast());
        phone.restart();
        assertEquals("menu BEST: 5000", phone.screen().substring(0, 15));
    }

    @Test
    public void pauseFreezesTime()
    {
        launch(0);
        tap(240, 400, T);
        tap(230, 45, T + 1000);
        assertTrue(game.isPause);
        tap(240, 400, T + 1500);
        assertTrue(game.isPause);
        tap(230, 45, T + 20000);
        assertFalse(game.isPause);
        game.Update(T + 20000);
        assertFalse(game.isPause);
        // One second ran before the pause, so 59 s remain. The 19 s paused do not count: at T +
        // 70000 only 70 - 19 = 51 s have run, so the round is not over.
        assertEquals(59, game.timeBar.getValue());
        game.Update(T + 70000);
        assertFalse(game.gameOver);
    }

    @Test
    public void shareSendsBest()
    {
        launch(700);
        // Share button. The text carries the saved best, and after a round it carries the new
        // best, 900.
        tap(403, 157, T);
        assertTrue(phone.screen().contains("started android.intent.action.CHOOSER: Hey, my highscore in \"Tap The Color\" is 700.\\n https://play.google.com/store/apps/details?id=com.example.tapthecolor&hl=de"));
        tap(240, 400, T + 1000);
        game.score = 900;
        game.Update(T + 61000);
        // T + 64000 is 3 s after the round ended at T + 61000, past the 2.5 s in which taps are
        // ignored.
        tap(403, 157, T + 64000);
        assertTrue(phone.screen().contains(" is 900."));
    }

    @Test
    public void leaderboardButtonShowsBest()
    {
        launch(1500);
        tap(403, 232, T);
        phone.waitMs(0);
        assertEquals("Leaderboard: best score 1500", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void achievementsButtonShowsUnlocked()
    {
        launch(12000);
        // 12000 reaches the first three thresholds: 1000, 5000 and 10000.
        tap(403, 307, T);
        phone.waitMs(0);
        assertEquals("Achievements unlocked: [Beginner, Tapper, Fast Fingers]", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adsShownOnMenuHiddenInRound() throws Exception
    {
        launch(0);
        // Uses the real GL thread, a frame every 16 ms, instead of calling Update by hand.
        phone.startDrawing();
        phone.waitMs(100);
        assertEquals(View.VISIBLE, phone.launcher.adView.getVisibility());
        phone.tap(540, 960);
        phone.waitMs(100);
        phone.stopDrawing();
        assertFalse(game.gameOver);
        assertEquals(View.GONE, phone.launcher.adView.getVisibility());
    }

    @Test
    public void signInAndRating()
    {
        launch(0);
        IGoogleServices services = phone.launcher;
        assertTrue(services.isSignedIn());
        services.signOut();
        assertFalse(services.isSignedIn());
        // Made while signed out, so GameServices keeps neither this score nor the unlocks.
        // showAchievements signs in again first and shows an empty list.
        services.submitScore(3000);
        services.unlockAchievement(3000);
        services.showAchievements();
        assertTrue(services.isSignedIn());
        assertEquals("Achievements unlocked: []", ShadowToast.getTextOfLatestToast());
        services.submitScore(3000);
        services.showScores();
        assertEquals("Leaderboard: best score 3000", ShadowToast.getTextOfLatestToast());
        services.rateGame();
        assertTrue(phone.screen().contains("started android.intent.action.VIEW: market://details?id=com.renmeza.rose.game.tapthecolor"));
    }

    @Test
    public void progressBarIgnoresValuesOutsideRangeAndDrawsBarAtPadding() throws Exception
    {
        launch(0);
        ProgessBar bar = game.timeBar;
        Field region = ProgessBar.class.getDeclaredField("barRegion");
        region.setAccessible(true);
        bar.setValue(44);
        // The bar's region width follows the value, and 0 gives width 0.
        assertEquals(257, ((TextureRegion) region.get(bar)).getRegionWidth());
        // Values outside 0 to 60 (61 and -1 here) are ignored, so 44 stays.
        bar.setValue(61);
        bar.setValue(-1);
        assertEquals(44, bar.getValue());
        bar.setValue(0);
        assertEquals(0, ((TextureRegion) region.get(bar)).getRegionWidth());
        float[] barAt = new float[2];
        // Records where draw places the bar, without drawing anything.
        SpriteBatch batch = new SpriteBatch() {
            @Override
            public void draw(TextureRegion bar, float x, float y)
            {
                barAt[0] = x;
                barAt[1] = y;
            }
        };
        batch.begin();
        new ProgessBar(game.t_bar, game.t_barCase, new Vector2(64, 678), 3, 2, 60).Draw(batch);
        batch.end();
        // The bar sits at the position plus the two paddings: 64 + 3 = 67 and 678 + 2 = 680.
        assertArrayEquals(new float[]{67, 680}, barAt, 0);
    }

    @Test
    public void tileFadesInAndOut()
    {
        Tile tile = new Tile(0, 0, null);
        tile.Activate(1000);
        tile.Update(1000);
        assertTrue(tile.getVisible() && tile.getEnable());
        // Fully shown, a tile's alpha is 0.5.
        assertEquals(0.5f, tile.getTileColor().a, 0);
        tile.Disable(2000);
        tile.Update(2060);
        assertFalse(tile.getEnable());
        assertTrue(tile.getVisible());
        // Disabled at once but still visible while fading: alpha has dropped to 0.3 after 60 ms,
        // and the tile is hidden by 110 ms.
        assertEquals(0.3f, tile.getTileColor().a, 0.001f);
        tile.Update(2110);
        assertFalse(tile.getVisible());
        assertEquals(0, tile.getTileColor().a, 0);
    }

    @Test
    public void multiplierRisesOnStreakUpToSix()
    {
        launch(0);
        tap(240, 400, T);
        StringBuilder multipliers = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            Tile tile = litTiles()[0];
            tile.setTileColor(new Color(1, 1, 0, 1));
            tap(tile, T + i * 200);
            multipliers.append(game.multi);
        }
        // Twelve same-colour taps 200 ms apart. The multiplier climbs 1, 2, 3, holds at some steps
        // and caps at 6.
        assertEquals("123344555666", multipliers.toString());
    }

    @Test
    public void letterboxKeepsAspect()
    {
        launch(0);
        game.resize(1000, 1000);
        // A square 1000x1000 screen gets a 600x1000 viewport centred with 200 px side bars. A
        // 480x800 screen already matches the aspect and fills it.
        assertEquals(new Rectangle(200, 0, 600, 1000), game.viewport);
        game.resize(480, 800);
        assertEquals(new Rectangle(0, 0, 480, 800), game.viewport);
    }
}
