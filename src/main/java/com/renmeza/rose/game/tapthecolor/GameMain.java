/*
 * Runs a tap-the-matching-colour game on a 480×800 virtual screen. Each frame, render calls Update
 * with the milliseconds since create, then draws either the playing field or the menu. Update
 * switches on gameOver and isPause. While playing, it scores taps on the 5×3 tileGrid, refills it
 * to six enabled tiles and counts down a 60 s round. After the round ends, it saves a new best and
 * waits 2.5 s before a menu tap shares, opens Google services or starts the next round. resize
 * must set viewport before the first render.
 */
package com.renmeza.rose.game.tapthecolor;

import android.content.Context;
import android.content.Intent;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.Random;

public class GameMain extends ApplicationAdapter
{

    SpriteBatch batch;
    OrthographicCamera camera;
    Rectangle viewport;

    // Input
    InputManager inputManager;

    // Dimensions
    static final int VIRTUAL_WIDTH = 480;
    static final int VIRTUAL_HEIGHT = 800;
    static final float ASPECT_RATIO = VIRTUAL_WIDTH
            / (float) VIRTUAL_HEIGHT;
    int paddingLeft = 67;
    int paddingBottom = 83;
    int paddingTiles = 9;
    int tileSize = 109;

    // Game
    Tile tileGrid[][] = new Tile[5][3];
    /**
     * Count of enabled tiles. The refill loops raise it, and only a tap on a coloured tile lowers
     * it, so a tapped black tile stays counted.
     */
    int activeTiles = 0;
    int maxActiveTiles = 6;
    float highscore = 0;
    int score = 0;
    int multi = 1;
    /**
     * Taps since the multiplier last rose or reset; the colour check in Update uses it to decide
     * when multi steps up.
     */
    int touchsToNextMulti = 1;
    /**
     * Colour of the last scored tile, compared by r, g and b only. It starts as black, so the
     * first coloured tap of a run never counts as a match.
     */
    Color lastTileColor = new Color(0, 0, 0, 1);
    Random rnd = new Random();

    ProgessBar timeBar;
    /**
     * Round length in ms. A round ends when the clock reaches roundStartAt + roundTime; pausing
     * moves roundStartAt forward instead of stopping the clock.
     */
    float roundTime = 60*1000;
    float roundStartAt = -roundTime - 2500;
    /**
     * Starts true so the first frames show the menu. With roundStartAt 62.5 s before the clock's
     * start, the first menu tap is also accepted at once.
     */
    boolean gameOver = true;
    boolean newHighscore;
    boolean isPause;
    /**
     * Clock value of the last unpaused frame, so while paused it holds the moment the pause began.
     */
    float pauseStart;
    /**
     * Clock origin: render passes Update the milliseconds since create, which a float holds exactly.
     */
    long startTime;

    //leaderboard
    Rectangle shareRec;
    Rectangle leaderboardRec;
    Rectangle achievementRec;
    Rectangle pauseButton;
    boolean hasTouched;

    //save
    Preferences prefs;
    /**
     * True from saving a new best until the next round starts, so the write and submit happen once
     * per round end.
     */
    boolean isSaved;
    /**
     * Hides the SCORE line on the menu until a round has been played.
     */
    boolean firstRound;

    //Context
    Context context;

    // Fonts
    BitmapFont font;

    //Texture
    Texture t_bar;
    Texture t_barCase;
    Texture t_background;
    Texture t_tile;
    Texture t_menu;
    Texture t_Leaderboard;
    Texture t_Share;
    Texture t_achievement;
    Texture t_pause;
    Texture t_blend;

    //ActivityHandler
    IActivityRequestHandler myRequestHandler;

    // Google services
    public static IGoogleServices googleServices;

    // Constructor
    public GameMain(Context Context, IActivityRequestHandler handler, IGoogleServices googleServices)
    {
        context = Context;
        myRequestHandler = handler;
        GameMain.googleServices = googleServices;
    }

    /**
     * Offers the given score as plain text through Android's share chooser, started from the
     * Context passed to the constructor.
     */
    public void Share(int points){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Tap The Color");
        String message= "Hey, my highscore in \"Tap The Color\" is " + points + "." +"\n";
        message+= " https://play.google.com/store/apps/details?id=com.example.tapthecolor&hl=de";
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        context.startActivity(Intent.createChooser(sendIntent, "Share your highscore"));
    }


    // Methods
    @Override
    public void create()
    {
        startTime = TimeUtils.nanoTime();

        // Save
        prefs = Gdx.app.getPreferences("Game");
        // A missing key reads as 0, so a fresh install starts with a best of 0.
        highscore = prefs.getInteger("Highscore");
        newHighscore = false;

        // Leaderboard
        shareRec = new Rectangle(VIRTUAL_WIDTH - 109, 125, 65, 65);
        leaderboardRec = new Rectangle(VIRTUAL_WIDTH - 109, 200, 65, 65);
        achievementRec = new Rectangle(VIRTUAL_WIDTH - 109, 275, 65, 65);
        hasTouched = false;

        //Batch
        batch = new SpriteBatch();

        // Input
        inputManager = new InputManager();
        Gdx.input.setInputProcessor(inputManager);

        // Camera
        camera = new OrthographicCamera(VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
        // With y pointing up, (0,0) is the bottom-left, which matches the tile and text
        // coordinates used everywhere here.
        camera.setToOrtho(false, VIRTUAL_WIDTH, VIRTUAL_HEIGHT);

        //Load textures
        t_menu = new Texture("menu.png");
        t_background = new Texture("back.png");
        t_Leaderboard = new Texture("leaderboard.png");
        t_Share = new Texture("share.png");
        t_achievement = new Texture("achievments.png");

        //Load Fonts
        font = new BitmapFont(Gdx.files.internal("font/font.fnt"), false);

        // Progress bar
        t_bar = new Texture("TimeBar.png");
        t_barCase = new Texture("TimeBarCase.png");
        // The bar case sits at (64, 678), just above the top tile row, which ends at 664; max 60
        // gives one step per second of the round.
        timeBar = new ProgessBar(t_bar, t_barCase, new Vector2(paddingLeft - 3, paddingBottom + tileSize * 5 + 50), 0, 0, 60);

        // First round
        firstRound = true;

        // Game
        gameOver = true;

        isSaved = false;
        isPause = false;
        pauseButton = new Rectangle(paddingLeft + tileSize + 24, 15, 60, 60);
        t_pause = new Texture("pause.png");
        t_blend = new Texture("blend.png");

        //Tiles
        t_tile = new Texture("tile.png");
        for(int y = 0; y< 5; y++) {
            for(int x = 0; x < 3; x++) {
                // Tile (x, y) lands at (67 + 118x, 83 + 118y), since 109 + 9 = 118; e.g. the
                // top-right tile (2, 4) sits at (303, 555).
                tileGrid[y][x] = new Tile(paddingLeft + x*tileSize + (x == 0 ? 0 : x*paddingTiles),  paddingBottom +y*tileSize + (y == 0 ? 0 : y*paddingTiles),  t_tile);
            }
        }

        googleServices.submitScore((int) highscore);
        googleServices.unlockAchievement((int) highscore);
    }

    @Override
    public void render()
    {
        // Game time in milliseconds since create; all timers in Update use this unit.
        Update((TimeUtils.nanoTime() - startTime) / 1000000);

        // Camera
        camera.update();

        // Set viewport
        Gdx.gl.glViewport((int)viewport.x, (int)viewport.y, (int)viewport.width, (int)viewport.height);

        // Clear scene to light grey background color
        Gdx.gl.glClearColor(0.929f, 0.929f, 0.929f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Batch
        batch.setProjectionMatrix(camera.combined);
        batch.begin();

        // Playing, paused or not, draws the field; game over draws the menu.
        if(!gameOver)
        {
            // Draw background
            batch.draw(t_background, 0,0);

            for(int y = 0; y< 5; y++) {
                for(int x = 0; x < 3; x++) {
                    if(tileGrid[y][x].getVisible()) {
                        // Draw tile
                        batch.setColor(tileGrid[y][x].getTileColor());
                        batch.draw(tileGrid[y][x].getTileTexture(), tileGrid[y][x].getX(), tileGrid[y][x].getY());
                    }
                }
            }

            batch.setColor(Color.WHITE);
            timeBar.Draw(batch);

            // Draw score, multiplier and remaining time
            font.getData().setScale(1.3f);
            font.setColor(0, 0, 0, 0.6f);
            // Score and multiplier share a row at y 764 near the top; the seconds left sit below
            // them at 704.
            font.draw(batch, "" + score, paddingLeft, tileSize*6+110);
            font.draw(batch, "x" + multi , paddingLeft + 2.5f*tileSize, tileSize*6+110);
            font.getData().setScale(0.7f);
            font.draw(batch, timeBar.getValue() + "", paddingLeft + tileSize + 50, tileSize*6+50);


            batch.draw(t_pause, pauseButton.x, pauseButton.y, pauseButton.width, pauseButton.height);

            // The overlay is drawn after the field so it covers it; Update leaves tiles and score
            // untouched while paused.
            if(isPause){
                //Blend
                font.setColor(1,1,1,0.7f);
                batch.draw(t_blend,0,0 );

                //Text
                font.getData().setScale(1.3f);
                font.setColor(0.15f,0.15f,0.15f,1);
                font.draw(batch, "PAUSE", paddingLeft+70, tileSize*5);
                font.draw(batch, "TAP TO CONTINUE", 10, tileSize*4);
            }

        } else {

            batch.draw(t_menu, 0, 0);
            batch.draw(t_Share, shareRec.x, shareRec.y);
            batch.draw(t_Leaderboard, leaderboardRec.x, leaderboardRec.y);
            batch.draw(t_achievement, achievementRec.x, achievementRec.y);

            //Text
            font.getData().setScale(1.2f);

            // Draw new highscore
            if(newHighscore) {
                font.setColor(1,0,0,0.5f);
                font.draw(batch, "NEW HIGHSCORE!",20, 580);
            }

            font.setColor(0,0,0,0.6f);

            // Draw highscore
            font.draw(batch, "BEST: " + (int) highscore, paddingLeft + 15, 500);

            if(!firstRound)
                font.draw(batch, "SCORE: " + score, paddingLeft + 15, 410);
        }

        batch.end();
    }

    public void Update(float GameTime)
    {
        // Check round over
        if(GameTime >= roundStartAt + roundTime)
            gameOver = true;

        if(!gameOver) // Playing
        {
            myRequestHandler.showAds(false);

            if(!isPause) {
                pauseStart = GameTime;

                // Whole seconds left, rounded down. At 10.5 s into a round, GameTime − end =
                // −49500; negated that is 49500, and / 1000 gives 49.
                timeBar.setValue(-(int) ((GameTime)-(roundStartAt + roundTime))/1000);


                // Unproject the cameras coordinates to get the correct position in the scene graph for input
                Vector3 touch = new Vector3(inputManager.touchPos.x, inputManager.touchPos.y, 1);
                // touchPos is in screen pixels; unproject maps it into the 480×800 scene that the
                // rectangles use.
                camera.unproject(touch);

                // Pause button
                if(inputManager.isTouch && pauseButton.contains(touch.x, touch.y))
                    isPause = true;

                // Loop through tiles
                for(int y = 0; y < 5; y++) {
                    for (int x = 0; x < 3; x++) {
                        // Update tiles
                        tileGrid[y][x].Update(GameTime);

                        // Check tile touches
                        if(tileGrid[y][x].getVisible() && inputManager.isTouch && tileGrid[y][x].getEnable() && new Rectangle(tileGrid[y][x].getX(), tileGrid[y][x].getY(), tileSize, tileSize).contains(touch.x, touch.y)) {
                            // Identity check. Tile.Activate assigns the shared Tile.BLACK
                            // instance, so == finds it; a copy would not match.
                            if (tileGrid[y][x].getTileColor() == Tile.BLACK) {
                                // Tapping black repaints all 15 tiles, hidden ones too, in the
                                // last scored colour at alpha 0.5, without scoring or disabling
                                // the black tile. Each gets a new Color, so later taps on any of
                                // them fail the identity check and score as matches.
                                for (int ty = 0; ty < 5; ty++) {
                                    for (int tx = 0; tx < 3; tx++) {

                                        tileGrid[ty][tx].setTileColor(new Color(lastTileColor.r, lastTileColor.g, lastTileColor.b, 0.5f));
                                    }
                                }
                            } else {

                                // Compare color
                                if(tileGrid[y][x].getTileColor().b == lastTileColor.b && tileGrid[y][x].getTileColor().r == lastTileColor.r && tileGrid[y][x].getTileColor().g == lastTileColor.g) {
                                    // A step needs touchsToNextMulti > multi / 1.5. After a reset,
                                    // a run of same-colour taps gives multi 2, 3, 3, 4, 4, 5, 5,
                                    // 5, 6, and it stays at 6 after that.
                                    if(touchsToNextMulti > multi / 1.5f && multi < 6) {
                                        multi++;
                                        touchsToNextMulti = 1;
                                    }
                                } else {
                                    // After the increment below, touchsToNextMulti is 2, so the
                                    // next match lifts multi straight to 2.
                                    multi = 1;
                                    touchsToNextMulti = 1;
                                }


                                //multi scale
                                touchsToNextMulti++;


                                // Score
                                score += 100 * multi;

                                // Last color
                                lastTileColor = tileGrid[y][x].getTileColor();

                                // Disable tile
                                tileGrid[y][x].Disable(GameTime);

                                // Remove active tile
                                activeTiles--;
                            }
                            // Consumes the touch, so one tap affects at most one tile per frame.
                            inputManager.isTouch  = false;
                        }
                    }
                }

                // Picks random cells until six tiles are enabled. Tiles still fading out are
                // visible and get skipped, so a tapped tile can't return until its fade ends.
                while(activeTiles < maxActiveTiles) {
                    // Random x and y
                    int xt = rnd.nextInt(3);
                    int yt = rnd.nextInt(5);

                    // Activate random not visible tile
                    if(!tileGrid[yt][xt].getVisible()) {
                        // Active tiles
                        activeTiles++;

                        // Active tile
                        tileGrid[yt][xt].Activate(GameTime);
                    }
                }
            }else{
                // Taps within 600 ms of the pause moment don't resume.
                if(inputManager.isTouch && GameTime >= pauseStart + 600){
                    isPause = false;
                    inputManager.isTouch = false;
                }
                // Reduces to GameTime − (60 − value)·1000, recomputed every paused frame so the
                // end keeps sliding forward. With 49 on the bar, the end is GameTime + 49000; any
                // fraction of a second left at pause is dropped.
                roundStartAt = pauseStart + (GameTime - pauseStart)  - (60 - timeBar.getValue())*1000;

            }
        }
        else // Set up round
        {
            myRequestHandler.showAds(true);

            // save highscore
            if(highscore < score && isSaved == false) {
                newHighscore = true;
                prefs.putInteger("Highscore", score);
                prefs.flush();
                isSaved = true;

                googleServices.submitScore(score);
                googleServices.unlockAchievement(score);
            }

            // Set up new round
            if(inputManager.isTouch && GameTime >= roundStartAt + roundTime +2500) {
                // Unproject the cameras coordinates to get the correct position in the scene graph for input
                Vector3 touch = new Vector3(inputManager.touchPos.x, inputManager.touchPos.y, 1);
                camera.unproject(touch);

                // Share
                if(shareRec.contains(touch.x, touch.y)) {
                    // After a new record, highscore still holds the old best, so the round's score
                    // is shared instead.
                    if(newHighscore)
                        Share(score);
                    else
                        Share((int)highscore);
                    inputManager.isTouch = false;
                }
                // Leaderboard
                else if(leaderboardRec.contains(touch.x, touch.y)) {
                    googleServices.submitScore((int) highscore);
                    googleServices.unlockAchievement((int) highscore);
                    googleServices.showScores();
                    inputManager.isTouch = false;
                }
                // Achievement
                else if(achievementRec.contains(touch.x, touch.y)) {
                    googleServices.submitScore((int) highscore);
                    googleServices.unlockAchievement((int) highscore);
                    googleServices.showAchievements();
                    inputManager.isTouch = false;
                } else { // Set up new game
                    // highscore takes the new record only now, and isSaved clears so the next
                    // round's end can save again.
                    if (newHighscore) {
                        isSaved = false;
                        highscore = score;
                    }

                    firstRound = false;

                    newHighscore = false;

                    // Set score to 0
                    score = 0;

                    // Multi
                    multi = 1;

                    // Run time
                    roundStartAt = GameTime;

                    // Set game over to false
                    gameOver = false;

                    // Input
                    inputManager.isTouch = false;

                    // Tiles keep their state from the last round, because tile logic only runs
                    // while playing, so this activates tiles only if fewer than six are counted.
                    while (activeTiles < maxActiveTiles) {
                        // Random x and y
                        int xt = rnd.nextInt(3);
                        int yt = rnd.nextInt(5);

                        // Activate random not visible tile
                        if (!tileGrid[yt][xt].getVisible()) {
                            // Active tiles
                            activeTiles++;

                            // Active tile
                            tileGrid[yt][xt].Activate(0);
                        }
                    }
                }
            } else {
                // A touch within the 2.5 s lock is used up, so it can't start anything once the
                // lock ends.
                inputManager.isTouch = false;
            }
        }
    }

    @Override
    public void dispose()
    {
        // Frees the batch, the font and every texture loaded in create.
        batch.dispose();
        font.dispose();
        t_bar.dispose();
        t_barCase.dispose();
        t_background.dispose();
        t_tile.dispose();
        t_menu.dispose();
        t_Leaderboard.dispose();
        t_Share.dispose();
        t_achievement.dispose();
        t_pause.dispose();
        t_blend.dispose();
    }

    /**
     * Fits the 0.6-aspect scene into the window and centres it, leaving bars on the spare sides. A
     * 1080×1920 window (0.5625) gets scale 2.25, height 1800 and crop.y 60; a 1200×1600 window
     * (0.75) gets scale 2, width 960 and crop.x 120.
     */
    @Override
    public void resize(int width, int height)
    {
        // Calculate aspect ratio
        float aspectRatio = (float) width / (float) height;

        // Scale
        float scale = 1f;
        Vector2 crop = new Vector2(0f, 0f);

        if (aspectRatio > ASPECT_RATIO)
        {
            scale = (float) height / (float) VIRTUAL_HEIGHT;
            crop.x = (width - VIRTUAL_WIDTH * scale) / 2f;
        }
        else if (aspectRatio < ASPECT_RATIO)
        {
            scale = (float) width / (float) VIRTUAL_WIDTH;
            crop.y = (height - VIRTUAL_HEIGHT * scale) / 2f;
        }
        else
        {
            scale = (float) width / (float) VIRTUAL_WIDTH;
        }

        float w = (float) VIRTUAL_WIDTH * scale;
        float h = (float) VIRTUAL_HEIGHT * scale;
        viewport = new Rectangle(crop.x, crop.y, w, h);

        super.resize(width, height);
    }
}
