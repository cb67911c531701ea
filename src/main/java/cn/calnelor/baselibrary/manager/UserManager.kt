/*
 * Keeps the login token and the list of previously used account ids in the "preferMain" shared
 * preferences, and tells registered listeners when a login or logoff happens. The single instance
 * from getInstance must receive init with a Context before login, logOff or removeUser run,
 * because each of them reads that context. login stores the token, sets it as the push alias,
 * notifies listeners and, when a user is given, moves that user to the end of the history. logOff
 * clears the token, wipes the default preferences except string values under "mps_" keys, then
 * notifies listeners.
 */
package cn.calnelor.baselibrary.manager

import android.content.Context
import android.preference.PreferenceManager
import android.text.TextUtils

import cn.calnelor.baselibrary.LLog
import cn.calnelor.baselibrary.adapter.User

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory

import kotlin.jvm.JvmStatic

class UserManager private constructor() {
    private lateinit var context: Context

    /**
     * Derived in init from whether the stored token is non-empty; login sets it to true and logOff
     * sets it to false.
     */
    var isLogin: Boolean = false

    var token: String = ""
        private set

    private var loginListeners = ArrayList<LoginListener>()

    private val users = ArrayList<User>()

    interface LoginListener {
        fun loginSuccess()

        fun logoff()
    }

    companion object {
        const val preferMain = "preferMain"
        /**
         * 储存token的Key
         */
        private const val PREFS_KEY_TOKEN = "token"
        /**
         * 登录用户历史列表key
         */
        private const val PREFS_KEY_HISTORY_USER = "PREFER_KEY_HISTORY_USER"
        /**
         * 登录用户历史用于分割Id与Password的标志
         */
        private const val PREFS_USER_SPLIT_FLAG = "###"

        private const val LOG_TAG = "UserManager"

        @Volatile
        private var instance: UserManager? = null

        /**
         * Double-checked locking: the volatile field lets the unlocked first check skip the lock
         * once the instance exists, and the second check inside the lock stops two threads from
         * both constructing it.
         */
        @JvmStatic
        fun getInstance(): UserManager {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = UserManager()
                    }
                }
            }
            return instance!!
        }
    }


    /**
     * Returns new User copies, so callers that change the list or its items leave the stored
     * history untouched.
     */
    fun getUsers(): ArrayList<User> {
        val results = ArrayList<User>()
        for (user in users) {
            results.add(User(user.id, user.password))
        }
        return results
    }


    fun init(context: Context) {
        UserManager.getInstance().context = context
        val sharedPreferences = context.getSharedPreferences("preferMain", Context.MODE_PRIVATE)
        UserManager.getInstance().token = sharedPreferences.getString(PREFS_KEY_TOKEN, "")
        UserManager.getInstance().isLogin = !TextUtils.isEmpty(UserManager.getInstance().token)

        // Each entry is an id, optionally followed by "###" and a password. An entry without the
        // separator gets a null password through getOrNull, so entries written by saveUsers come
        // back with a null password.
        val users = sharedPreferences.getStringSet(PREFS_KEY_HISTORY_USER, null)
        if (users != null) {
            for (user in users) {
                val split = user.split(PREFS_USER_SPLIT_FLAG)
                if (split != null) {
                    this.users.add(User(split[0], split.getOrNull(1)))
                }
            }
        }

    }


    fun login(token: String, user: User? = null) {
        // commit writes synchronously, so the token is on disk before the listeners run.
        context.getSharedPreferences(preferMain, Context.MODE_PRIVATE).edit()
                .putString(PREFS_KEY_TOKEN, token).commit()
        this.token = token
        isLogin = true
        //region 设置阿里云推送别名
        PushServiceFactory.getCloudPushService().addAlias(token, UserManagerLoginCallback())
        //endregion

        for (listener in loginListeners) {
            if (listener != null) {
                listener!!.loginSuccess()
            }
        }

        if (user != null) {
            addUser(user.id, user.password)
        }
    }

    /**
     * 直接回调登录成功,用来触发listener
     */
    fun reLogin() {
        for (listener in loginListeners) {
            if (listener != null) {
                listener!!.loginSuccess()
            }
        }
    }

    fun logOff() {
        isLogin = false
        token = ""

        //preferMain中的Token取消
        val editor = context.getSharedPreferences(preferMain, Context.MODE_PRIVATE).edit()
        editor.putString(PREFS_KEY_TOKEN, null)
        editor.commit()

        /*
         * 删除Default中除mps_开头以外的键值
          */
        val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val map = HashMap<String, String>()
        // Only String values under keys starting with "mps_" are set aside; every other entry is
        // lost to the clear below.
        for ((key, value1) in defaultSharedPreferences.all) {
            //region 忽略索引值   MPS_Key
            if (key.startsWith("mps_") && value1 != null && value1 is String) {
                map[key] = value1
            }
            //endregion
        }
        val defaultEditor = defaultSharedPreferences.edit()
        // An editor applies clear before any puts, so the re-added mps_ values survive the single
        // commit.
        defaultEditor.clear()
        for ((key, value) in map) {
            LLog.d(LOG_TAG, "$key $value")
            defaultEditor.putString(key, value)
        }
        defaultEditor.commit()

        for (listener in loginListeners) {
            listener.logoff()
        }
    }

    fun addLoginListener(loginListener: LoginListener) {
        this.loginListeners.add(loginListener)
    }

    fun removeLoginListener(loginListener: LoginListener) {
        this.loginListeners.remove(loginListener)
    }


    /**
     * Drops any entry with the same id before appending, so the latest login ends up last with no
     * duplicate. For example, a history of [a, b] followed by a login of a gives [b, a].
     */
    private fun addUser(id: String, password: String?) {
        val iterator = users.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().id == id) {
                iterator.remove()
            }
        }
        users.add(User(id, password))
        saveUsers()

    }

    /**
     * Removes every entry with this id and then persists the list; an unknown id just rewrites the
     * same history.
     */
    fun removeUser(id: String) {
        val iterator = users.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().id == id) {
                iterator.remove()
            }
        }
        saveUsers()

    }

    private fun saveUsers() {
        val editor = context.getSharedPreferences(preferMain, Context.MODE_PRIVATE).edit()
        if (users.isEmpty()) {
            // Writing a null set removes the key, so an empty history leaves nothing stored.
            editor.putStringSet(PREFS_KEY_HISTORY_USER, null)
        } else {
            val result = HashSet<String>()
            for (user in users) {
                // Only the id is kept: a password is not stored on the device.
                result.add(user.id)
            }
            editor.putStringSet(PREFS_KEY_HISTORY_USER, result)
        }
        // apply writes asynchronously, unlike the commit used for the token.
        editor.apply()
    }
}
