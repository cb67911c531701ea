// Stand-in for SmartRefreshLayout 1.x: the states a SmartRefreshLayout moves through (not the real library).
package com.scwang.smartrefresh.layout.constant;

/**
 * A class of constants rather than an enum: the app's Kotlin code switches on the state with
 * `when (srl.state) { RefreshState.Refreshing -> ... }` and no else branch, which Kotlin 1.7+
 * rejects as non-exhaustive for an enum but accepts for plain constants.
 */
public final class RefreshState {
    /**
     * Seven states only; the library also has finishing states such as RefreshFinish.
     */
    public static final RefreshState None = new RefreshState("None", false);
    public static final RefreshState PullDownToRefresh = new RefreshState("PullDownToRefresh", false);
    public static final RefreshState ReleaseToRefresh = new RefreshState("ReleaseToRefresh", false);
    public static final RefreshState Refreshing = new RefreshState("Refreshing", true);
    public static final RefreshState PullUpToLoad = new RefreshState("PullUpToLoad", false);
    public static final RefreshState ReleaseToLoad = new RefreshState("ReleaseToLoad", false);
    public static final RefreshState Loading = new RefreshState("Loading", true);

    /** True while the header or footer is held open for a running refresh or load-more. */
    public final boolean isOpening;
    private final String name;

    private RefreshState(String name, boolean isOpening) {
        this.name = name;
        this.isOpening = isOpening;
    }

    @Override
    public String toString() {
        return name;
    }
}
