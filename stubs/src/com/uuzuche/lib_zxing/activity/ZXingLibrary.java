// Stand-in for lib_zxing's ZXingLibrary (not the real SDK): nothing to set up here.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {
    /** The real library reads the screen size for its scan frame; this stand-in needs nothing. */
    public static void initDisplayOpinion(Context context) {
    }
}
