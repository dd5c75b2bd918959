/*
 * One cell of the colour grid. Activate shows it in a random colour, Disable starts its fade-out,
 * and Update, called each frame by GameMain, sets the alpha. A tile is enabled from Activate until
 * Disable and visible until its fade-out reaches 0, so it stays on screen but can't be tapped
 * while fading.
 */
package com.renmeza.rose.game.tapthecolor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

import java.util.Random;

public class Tile
{
    private Texture tileTexture;
    private boolean enable;
    /**
     * The black tile's colour. The game's own instance, not Color.BLACK, because Update writes alpha
     * into it; GameMain finds black tiles by identity with it.
     */
    static final Color BLACK = new Color(0, 0, 0, 1);
    /**
     * Each tile has its own set, reused on every activation, and Update writes alpha into these
     * objects.
     */
    private Color[] colorTable = new Color[]{new Color(1,0,0,1),new Color(0,1,0,1),new Color(0,0,1,1),new Color(1,1,0,1)};
    private float timeOnCreat;
    private float lifeTime;
    private Color tileColor;
    private boolean visible;
    private boolean isFadingOn;
    private boolean isFadingOff;
    private float fading;
    private float timeToFade;
    private int x;
    private int y;
    private int size;

    public boolean getEnable()
    {
        return enable;
    }

    public Texture getTileTexture()
    {
        return tileTexture;
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }

    public boolean getVisible()
    {
        return visible;
    }

    public Color getTileColor()
    {
        return tileColor;
    }

    public void setTileColor(Color color)
    {
        tileColor = color;
    }

    public float getFading()
    {
        return fading;
    }

    public float getLifeTime()
    {
        return lifeTime;
    }

    public void setLifeTime(float LifeTime)
    {
        lifeTime = LifeTime;
    }

    public Tile(int X, int Y, Texture TileTexture)
    {
        tileTexture = TileTexture;

        x = X;
        y = Y;

        timeOnCreat = 0;
        lifeTime = 2000;

        tileColor = new Color(0,0,0,0);

        visible = false;
        isFadingOn = false;
        isFadingOff = false;

        fading = 0;
        timeToFade = 150;
    }

    public void Activate(float GameTime)
    {
        // Visible
        visible = true;

        // Fading
        isFadingOff = false;
        isFadingOn = true;

        fading = 0;

        // Create random color
        if(new Random().nextInt(130) < 1)
            tileColor = BLACK;
        else
            tileColor = colorTable[new Random().nextInt(4)];

        timeOnCreat = GameTime;

        enable = true;
    }

    public void Disable(float GameTime)
    {
        // Disable
        enable =  false;

        // Fading
        isFadingOff = true;

        timeOnCreat = GameTime;
    }

    public void Update(float GameTime)
    {
        if(isFadingOn) // Fade on
        {
            // The fade-in ends on the first update: fading is set to 0.5, so the check below
            // always stops it at once.
            fading = 0.5f;

            if(fading >= 0.5)
            {
                fading = 0.5f;
                isFadingOn = false;
            }

            tileColor.a = fading;
        }

        if(isFadingOff) // Fade off
        {
            // Alpha falls linearly from 0.7 to 0 within 0.7 × 150 = 105 ms of Disable; at 60 ms it
            // is 0.7 − 0.4 = 0.3. Once it reaches 0 the tile hides, which lets GameMain's refill
            // pick it again.
            fading = 0.7f - (GameTime - timeOnCreat)/timeToFade;

            if(fading <= 0)
            {
                fading = 0;
                isFadingOff = false;

                visible = false;
            }

            tileColor.a = fading;
        }
    }
}
