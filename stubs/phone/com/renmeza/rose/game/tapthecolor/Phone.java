package com.renmeza.rose.game.tapthecolor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.khronos.opengles.GL10;

/**
 * The phone stand-in, and the game's start here: it boots AndroidLauncher under Robolectric on a
 * 1080x1920 portrait screen and plays the phone's part: the GL driver (GL10 and GL20 stand-ins that
 * draw nothing), the GL thread (surface created and changed, then a frame every 16 ms), a finger
 * and the screen, which it prints as text.
 * <p>
 * {@code mvn -q test -Dtest=Phone -Dplay=FILE} plays FILE, one command a line: {@code tap X Y},
 * {@code wait MS} or {@code restart}. The tests use the same phone.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone
{
    static final int WIDTH = 1080;
    static final int HEIGHT = 1920;

    // GL driver: shaders and programs are created, compile and link, glGetString names OpenGL ES
    // 2.0, the rest answers 0
    static <T> T gl(Class<T> type)
    {
        return type.cast(Proxy.newProxyInstance(Phone.class.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("glGetString"))
                return "OpenGL ES 2.0";
            if (method.getName().startsWith("glCreate"))
                return 1;
            if (method.getName().equals("glGetShaderiv") || method.getName().equals("glGetProgramiv"))
                ((IntBuffer) args[2]).put(0, (int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS ? 1 : 0);
            Class<?> result = method.getReturnType();
            return result.isPrimitive() && result != void.class ? Array.get(Array.newInstance(result, 1), 0) : null;
        }));
    }

    final GL10 gl10 = gl(GL10.class);
    ActivityController<AndroidLauncher> controller;
    AndroidLauncher launcher;
    AndroidGraphics graphics;
    GameMain game;
    Thread glThread;
    volatile boolean drawing;
    int toastsSeen;

    /** Launches the app and creates and sizes its surface, as the GL thread does before drawing. */
    Phone start()
    {
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        launcher = controller.get();
        graphics = (AndroidGraphics) launcher.getGraphics();
        game = (GameMain) launcher.getApplicationListener();
        graphics.setGL20(gl(GL20.class));
        graphics.onSurfaceCreated(gl10, null);
        graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT);
        return this;
    }

    /** One frame, as the GL thread draws it: queued input, then render. */
    synchronized void frame()
    {
        graphics.onDrawFrame(gl10);
    }

    /** Starts the GL thread: a frame every 16 ms of real time. */
    void startDrawing()
    {
        drawing = true;
        glThread = new Thread(() -> {
            while (drawing) {
                frame();
                sleep(16);
            }
        });
        glThread.start();
    }

    void stopDrawing() throws InterruptedException
    {
        drawing = false;
        glThread.join();
        glThread = null;
    }

    /** Lets MS of real time pass, running what is posted to the UI thread. */
    void waitMs(long ms)
    {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(5);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void sleep(long ms)
    {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    void touch(int action, int x, int y)
    {
        long now = SystemClock.uptimeMillis();
        graphics.getView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A finger down at screen pixel X, Y, held for a few frames, then up. */
    void tap(int x, int y)
    {
        touch(MotionEvent.ACTION_DOWN, x, y);
        if (glThread == null) frame(); else waitMs(80);
        touch(MotionEvent.ACTION_UP, x, y);
        if (glThread == null) frame(); else waitMs(40);
    }

    /** Finishes the activity (the GL thread draws through its pause) and launches it again. */
    void restart() throws InterruptedException
    {
        boolean wasDrawing = glThread != null;
        if (!wasDrawing) startDrawing();
        launcher.finish();
        controller.pause().stop().destroy();
        stopDrawing();
        start();
        if (wasDrawing) startDrawing();
    }

    /** One line of what the screen shows, then what was started or shown since the last line. */
    synchronized String screen()
    {
        StringBuilder line = new StringBuilder();
        if (game.gameOver) {
            line.append("menu BEST: ").append((int) game.highscore);
            if (!game.firstRound) line.append(" SCORE: ").append(game.score);
            if (game.newHighscore) line.append(" NEW HIGHSCORE!");
        } else {
            line.append("round ").append(game.score).append(" x").append(game.multi).append(' ').append(game.timeBar.getValue()).append('s');
            if (game.isPause) line.append(" PAUSE");
            line.append(" |");
            for (int y = 4; y >= 0; y--) {
                line.append(' ');
                for (int x = 0; x < 3; x++)
                    line.append(letter(game.tileGrid[y][x]));
            }
        }
        line.append(" | ad ").append(launcher.adView.getVisibility() == View.VISIBLE ? "shown" : "hidden");
        for (Intent intent; (intent = shadowOf(launcher).getNextStartedActivity()) != null; ) {
            Intent shown = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
            String text = shown.getStringExtra(Intent.EXTRA_TEXT);
            line.append(" | started ").append(intent.getAction()).append(": ").append(text != null ? text.replace("\n", "\\n") : shown.getDataString());
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            line.append(" | message: ").append(ShadowToast.getTextOfLatestToast());
        }
        return line.toString();
    }

    static char letter(Tile tile)
    {
        if (!tile.getVisible() || !tile.getEnable())
            return '.';
        Color c = tile.getTileColor();
        return c.r > 0 ? (c.g > 0 ? 'Y' : 'R') : c.g > 0 ? 'G' : c.b > 0 ? 'B' : 'K';
    }

    @Test
    public void play() throws Exception
    {
        start().startDrawing();
        waitMs(100);
        System.out.println("start: " + screen());
        for (String command : Files.readAllLines(Paths.get(System.getProperty("play")))) {
            String[] word = command.trim().split("\\s+");
            if (word[0].equals("tap"))
                tap(Integer.parseInt(word[1]), Integer.parseInt(word[2]));
            else if (word[0].equals("wait"))
                waitMs(Long.parseLong(word[1]));
            else if (word[0].equals("restart"))
                restart();
            else
                continue;
            waitMs(50);
            System.out.println(command.trim() + ": " + screen());
        }
        stopDrawing();
    }
}
