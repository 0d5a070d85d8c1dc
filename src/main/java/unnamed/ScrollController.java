/*
 * Accepts scroll commands: go to a toolbar offset, set a ScrollState, or cancel.
 */
package unnamed;

public interface ScrollController {
    void scrollTo(int toolbarOffset, boolean animate, boolean force);
    void setScrollState(ScrollState scrollState);
    void cancelScroll();
}
