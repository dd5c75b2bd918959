/*
 * Draws a horizontal bar inside a case, its shown width proportional to an integer value from 0 to
 * max. setValue crops a TextureRegion taken from the bar texture's left edge, and Draw paints that
 * region with the case on top.
 */
package com.renmeza.rose.game.tapthecolor;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class ProgessBar {

    private TextureRegion barRegion;
    private Texture barTexture;
    private Texture barCaseTexture;
    private int value;
    private int max;
    private Vector2 position;
    private Vector2 barPadding;

    public int getValue()
    {
        return value;
    }

    public void setValue(int Value)
    {
        if(Value <= max && Value >= 0)
            value = Value;

        // Width = texture width / max × value; e.g. a 300 px bar with max 60 shows 245 px at 49.
        // An out-of-range value keeps the old value but still re-applies its width.
        barRegion.setRegionWidth((int) (((float)barTexture.getWidth() / max) * value));
    }

    public ProgessBar(Texture BarTexture, Texture BarCaseTexture, Vector2 Position, int BarPaddingLeft, int BarPaddingTop, int Max)
    {
        barTexture = BarTexture;
        barCaseTexture = BarCaseTexture;
        position = Position;
        barPadding = new Vector2(BarPaddingLeft, BarPaddingTop);
        max = Max;
        value = max;

        barRegion = new TextureRegion(BarTexture,  barTexture.getWidth(), barTexture.getHeight());
    }

    public void Draw(SpriteBatch batch)
    {
        // Draw bar, offset by its padding inside the case, and bar case
        batch.draw(barRegion, position.x + barPadding.x, position.y + barPadding.y);
        batch.draw(barCaseTexture, position.x, position.y);
    }
}
