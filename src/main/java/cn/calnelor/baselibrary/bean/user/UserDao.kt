/*
 * Reads and writes the user table through the given helper, asking it for the database on each
 * call.
 */
package cn.calnelor.baselibrary.bean.user

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The users table of BaseAppDatabase.
 */
class UserDao(private val helper: SQLiteOpenHelper) {

    fun getUser(id: String): User? =
        helper.readableDatabase.rawQuery("SELECT id, name, password, token FROM user WHERE id = ?", arrayOf(id)).use {
            // Columns are read by index in the SELECT's order; no matching id gives null.
            if (it.moveToFirst()) User(it.getString(0), it.getString(1), it.getString(2), it.getString(3)) else null
        }

    /** Adds the user, or replaces the one with the same id. */
    fun insert(user: User) {
        val values = ContentValues().apply {
            put("id", user.id)
            put("name", user.name)
            put("password", user.password)
            put("token", user.token)
        }
        // A row with the same id is replaced whole, so a null field here clears the stored value.
        helper.writableDatabase.insertWithOnConflict("user", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }
}
