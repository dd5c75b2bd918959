package com.renmeza.rose.game.tapthecolor;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.Vector2;

/**
 * Keeps the last touch for GameMain: touchPos in screen pixels, isTouch while the finger is down.
 * GameMain clears isTouch itself once a touch is used.
 */
public class InputManager extends InputAdapter
{
    public Vector2 touchPos = new Vector2();
    public boolean isTouch = false;

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button)
    {
        touchPos.set(screenX, screenY);
        isTouch = true;
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button)
    {
        isTouch = false;
        return true;
    }
}
