/*
 * Passes state reads and saves straight to a SuspensionWindowDao, behind one shared instance.
 */
package cn.calnelor.baselibrary.widget.suspension.bean

/**
 * The floating windows' kept states.
 */
class SuspensionWindowRepository private constructor(private val dao: SuspensionWindowDao) {

    fun get(name: String): SuspensionWindow? = dao.get(name)

    fun save(window: SuspensionWindow) = dao.insert(window)

    companion object {
        @Volatile
        private var instance: SuspensionWindowRepository? = null

        // The kept instance is reused only when it was made with this very dao object. Any other
        // dao gets a new instance, which then replaces the kept one.
        fun getInstance(dao: SuspensionWindowDao): SuspensionWindowRepository =
            instance?.takeIf { it.dao === dao } ?: synchronized(this) {
                SuspensionWindowRepository(dao).also { instance = it }
            }
    }
}
