/*
 * Maps two genders to a label and an integer code. Lookups by code or by label return WOMEN for
 * anything that does not match MEN, for example getGender(0).
 */
package cn.calnelor.baselibrary.enumzr

enum class Gender(val str: String, val i: Int) {
    MEN("男", 1),
    WOMEN("女", 2);

    companion object {
        fun getOppositeGender(gender: Gender): Gender {
            return when (gender) {
                MEN -> WOMEN
                WOMEN -> MEN
            }
        }

        fun getGender(i: Int): Gender {
            return if (i == MEN.i) MEN else WOMEN
        }

        fun getGender(str: String): Gender {
            return if (str == MEN.str) MEN else WOMEN
        }
    }
}
