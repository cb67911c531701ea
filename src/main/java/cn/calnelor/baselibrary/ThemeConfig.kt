package cn.calnelor.baselibrary

/**
 * Holds mutable Int settings in companion objects, so every caller shares one copy without
 * creating an instance.
 */
class ThemeConfig {

    /**
     * Each value here stays 0 until some code assigns it.
     */
    class ProgressLayout {
        companion object {
            var emptyImg: Int = 0
            var errorImg: Int = 0
            var errorTextViewBackground: Int = 0
            var errorTextViewTextColor: Int = 0
        }

    }

    /**
     * Follows the same shared-companion pattern, grouped under its own nested name.
     */
    class MainTitle {
        companion object {
            var v_BackgroundColor: Int = 0
            var mainBackIV_BackgroundResource: Int = 0
            var mainTitleTV_TextColor: Int = 0
            var mainTitleDividerV_BackgroundColor: Int = 0
        }
    }

    /**
     * Settings reached directly through ThemeConfig, also 0 until assigned.
     */
    companion object{
        var mainButtonB: Int = 0
        var myCheckBox: Int = 0
    }


}
