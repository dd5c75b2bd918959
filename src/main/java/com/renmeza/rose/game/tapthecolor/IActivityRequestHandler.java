/*
 * Callback GameMain uses to hide ads while playing and show them otherwise.
 */
package com.renmeza.rose.game.tapthecolor;

public interface IActivityRequestHandler
{
    public void showAds(boolean show);
}
