/*
 * Opens the library's SQLite store at version 1, creating its two tables on first open, and hands
 * out one DAO per table, each built on this helper. getInstance keeps one instance per application
 * context: a call from a different application context builds a new one and replaces the stored
 * one.
 */
package cn.calnelor.baselibrary

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import cn.calnelor.baselibrary.bean.user.UserDao
import cn.calnelor.baselibrary.widget.suspension.bean.SuspensionWindowDao

/**
 * The library's own store on the framework's SQLite: the logged-in users and the floating windows.
 */
class BaseAppDatabase private constructor(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {

    private val userDao = UserDao(this)
    private val suspensionWindowDao = SuspensionWindowDao(this)

    override fun onCreate(db: SQLiteDatabase) {
        // id is the key that UserDao's replace-on-conflict insert matches on.
        db.execSQL("CREATE TABLE user (id TEXT PRIMARY KEY NOT NULL, name TEXT, password TEXT, token TEXT)")
        db.execSQL("CREATE TABLE suspension_window (name TEXT PRIMARY KEY NOT NULL, is_show INTEGER NOT NULL, x INTEGER NOT NULL, y INTEGER NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    fun userDao(): UserDao = userDao

    fun suspensionWindowDao(): SuspensionWindowDao = suspensionWindowDao

    companion object {
        private const val DATABASE_NAME = "base_app.db"

        @Volatile
        private var instance: BaseAppDatabase? = null

        /** One database per application context: a new application (a new test) gets its own. */
        fun getInstance(context: Context): BaseAppDatabase {
            val appContext = context.applicationContext
            // The stored instance is reused only when it was built on this very application
            // context object.
            return instance?.takeIf { it.context === appContext } ?: synchronized(this) {
                BaseAppDatabase(appContext).also { instance = it }
            }
        }
    }

    private val context: Context = context.applicationContext
}
