/*
 * Exposes one method that returns the current scroll Y position as an int.
 */
package unnamed;

public interface ScrollPositionSource {
    int getCurrentScrollY();
}
