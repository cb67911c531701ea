package cn.calnelor.baselibrary.util

/**
 * Input checks for forms: empty text, mainland mobile numbers, passwords and SMS codes.
 */
object RegexUtils {
    /** 11 digits starting with 1 and a second digit of 3 to 9. */
    private const val REGEX_MOBILE = "^1[3-9]\\d{9}$"
    /** 6 to 16 letters or digits. */
    private const val REGEX_PASSWORD = "^[A-Za-z0-9]{6,16}$"
    /** 4 to 6 digits. */
    private const val REGEX_AUTH_CODE = "^\\d{4,6}$"

    /** True for null, empty or blank text. */
    @JvmStatic
    fun isEmpty(s: CharSequence?): Boolean = s == null || s.isBlank()

    @JvmStatic
    fun checkMobile(mobile: String?): Boolean = mobile != null && mobile.matches(Regex(REGEX_MOBILE))

    @JvmStatic
    fun checkPassword(pwd: String?): Boolean = pwd != null && pwd.matches(Regex(REGEX_PASSWORD))

    @JvmStatic
    fun checkAuthCode(code: String?): Boolean = code != null && code.matches(Regex(REGEX_AUTH_CODE))
}
