/*
 * Reads and writes floating-window state rows in the suspension_window table. is_show is stored as
 * 1 or 0.
 */
package cn.calnelor.baselibrary.widget.suspension.bean

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The floating windows table of BaseAppDatabase.
 */
class SuspensionWindowDao(private val helper: SQLiteOpenHelper) {

    /**
     * Binds name as a query argument and reads only the first matching row. It returns null when
     * no row matches. use closes the cursor.
     */
    fun get(name: String): SuspensionWindow? =
        helper.readableDatabase.rawQuery("SELECT name, is_show, x, y FROM suspension_window WHERE name = ?", arrayOf(name)).use {
            if (it.moveToFirst()) SuspensionWindow(it.getString(0), it.getInt(1) != 0, it.getInt(2), it.getInt(3)) else null
        }

    fun insert(window: SuspensionWindow) {
        val values = ContentValues().apply {
            put("name", window.name)
            put("is_show", if (window.isShow) 1 else 0)
            put("x", window.x)
            put("y", window.y)
        }
        // CONFLICT_REPLACE replaces a row that clashes on a unique constraint instead of failing.
        helper.writableDatabase.insertWithOnConflict("suspension_window", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }
}
