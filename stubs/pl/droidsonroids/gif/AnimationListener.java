/*
 * Stand-in for android-gif-drawable's AnimationListener, not the real library. The app only declares
 * a field of this type and never implements it, so it has no members.
 */
package pl.droidsonroids.gif;

public interface AnimationListener {
}
