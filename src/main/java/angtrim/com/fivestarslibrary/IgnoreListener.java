/*
 * Callback interface with a single no-argument method, onIgnore.
 */
package angtrim.com.fivestarslibrary;

public interface IgnoreListener {
    void onIgnore();
}
