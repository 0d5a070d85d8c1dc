/*
 * Enumerates three scroll states, STOP, UP and DOWN, passed to ScrollController.setScrollState.
 */
package unnamed;

public enum ScrollState {
    STOP, UP, DOWN
}
