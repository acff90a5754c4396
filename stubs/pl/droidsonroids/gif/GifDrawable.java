/*
 * Stand-in for android-gif-drawable's GifDrawable, not the real library (its native decoder cannot
 * load here). The app only declares a field of this type and never makes one, so it has no members.
 */
package pl.droidsonroids.gif;

public class GifDrawable {
}
