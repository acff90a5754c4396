/*
 * Receives each text that the speech controller reports as played.
 */
package com.evtelio.bike.util.nav;

public interface TTSListener {

    //回调播放的文字
    public void playText(String playText);
}
