// Stand-in for SmartRefreshLayout 1.x: how a header moves while pulled (not the real library).
package com.scwang.smartrefresh.layout.constant;

/**
 * Two styles only; the library also has Scale and FixedFront.
 */
public enum SpinnerStyle {
    /** The header slides down with the content. */
    Translate,
    /** The header stays in place behind the content, which slides off it. */
    FixedBehind
}
