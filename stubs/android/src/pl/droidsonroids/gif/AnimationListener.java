/*
 * STAND-IN for android-gif-drawable (its native decoder can't load in a JVM).
 */
package pl.droidsonroids.gif;

public interface AnimationListener {
    void onAnimationCompleted(int loopNumber);
}
