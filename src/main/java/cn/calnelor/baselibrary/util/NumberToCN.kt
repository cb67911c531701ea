package cn.calnelor.baselibrary.util

/**
 * Writes a whole number in Chinese numerals, e.g. "9" gives 九, "12" gives 十二 and "105" gives
 * 一百零五. The number must be a non-negative integer.
 */
object NumberToCN {
    private val DIGITS = arrayOf("零", "一", "二", "三", "四", "五", "六", "七", "八", "九")
    private val UNITS = arrayOf("", "十", "百", "千")
    private val SECTION_UNITS = arrayOf("", "万", "亿", "万亿")

    fun toChinese(number: String): String {
        // toLong throws NumberFormatException on text that is not an integer. A negative number
        // never enters the loop and yields an empty string.
        var n = number.trim().toLong()
        if (n == 0L) return DIGITS[0]
        val sections = ArrayList<Int>()
        while (n > 0) {
            // Groups of four digits from the lowest. For example, 1234567 gives 4567, then 123 for
            // the 万 place.
            sections.add((n % 10000).toInt())
            n /= 10000
        }
        val result = StringBuilder()
        var pendingZero = false
        for (i in sections.indices.reversed()) {
            val section = sections[i]
            if (section == 0) {
                if (result.isNotEmpty()) pendingZero = true
                continue
            }
            // A gap of zeros after a higher section is read as one 零, e.g. 10005 gives 一万零五.
            if (result.isNotEmpty() && (pendingZero || section < 1000)) result.append(DIGITS[0])
            // SECTION_UNITS has four entries, so numbers of 10^16 or more run past it and throw.
            result.append(sectionToChinese(section)).append(SECTION_UNITS[i])
            pendingZero = false
        }
        var text = result.toString()
        // 一十二 is said 十二.
        if (text.startsWith("一十")) text = text.substring(1)
        return text
    }

    private fun sectionToChinese(section: Int): String {
        val sb = StringBuilder()
        var s = section
        var unitIndex = 0
        var zero = false
        while (s > 0) {
            val digit = s % 10
            if (digit == 0) {
                // A run of zeros gives one 零, and trailing zeros give none. For example, 1005
                // gives 一千零五 and 100 gives 一百.
                if (sb.isNotEmpty() && !zero) {
                    sb.insert(0, DIGITS[0])
                    zero = true
                }
            } else {
                sb.insert(0, DIGITS[digit] + UNITS[unitIndex])
                zero = false
            }
            s /= 10
            unitIndex++
        }
        return sb.toString()
    }
}
