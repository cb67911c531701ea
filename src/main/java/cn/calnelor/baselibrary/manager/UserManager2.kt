/*
 * Keeps the one current user of the app, loaded from a user repository and tracked by a user id
 * saved in preferences. When the instance is created, it reads the saved id and loads that user,
 * blocking until the repository returns. Login and update write a user to the repository and then
 * read it back as the current user. Login also saves the id, notifies listeners and binds push.
 * Logout clears the user from memory, wipes preferences except two keys, and calls logoff on
 * listeners.
 */
package cn.calnelor.baselibrary.manager

import android.text.TextUtils
import androidx.core.content.edit
import cn.calnelor.baselibrary.BaseApplication
import cn.calnelor.baselibrary.bean.user.User
import cn.calnelor.baselibrary.bean.user.UserRepository
import cn.calnelor.baselibrary.util.AliPushUtil
import cn.calnelor.baselibrary.util.InjectorUtils
import com.orhanobut.logger.Logger
import java.util.ArrayList
import kotlinx.coroutines.runBlocking
import kotlin.jvm.JvmStatic

class UserManager2 private constructor() {
    internal val userRepository: UserRepository = InjectorUtils.provideUserRepository(BaseApplication.getInstance())

    internal var currentUser: User? = null
        private set
    private val loginListeners = ArrayList<LoginListener>()
    /**
     * True only when the current user has a non-empty token, so a user loaded without a token is
     * held but does not count as logged in.
     */
    val isLogin: Boolean
        get() = !TextUtils.isEmpty(currentUser?.token)

    /**
     * Gives an empty string, never null, when there is no user or no token.
     */
    val currentUserToken: String
        get() = currentUser?.token.orEmpty()

    init {
        // Restore the last logged-in user from the stored id
        val token = BaseApplication.getPreferences().getString("current_user_id", null)
        if (!TextUtils.isEmpty(token)) {
            currentUser = runBlocking {
                userRepository.getUser(token!!).apply {
                    Logger.t(TAG).v("userRepository.getUser(it)=${this} ${Thread.currentThread()}")
                }
            }
        }
    }

    fun getCurrentUser(): User? {
        // Hands out a clone, so callers cannot change the held user; null when no user is loaded.
        return currentUser?.clone()
    }

    fun getUser(id: String): User? {
        return runBlocking { userRepository.getUser(id) }
    }

    fun login(id: String, password: String? = null, token: String? = null) {
        handleLogin(id, name = null, password = password, token = token)
    }

    private fun handleLogin(id: String, name: String? = null, password: String? = null, token: String? = null) {
        runBlocking {
            userRepository.insert(User(id, name, password, token))
        }
        // Reads the user back from the repository instead of keeping the new object, so the
        // current user matches what was stored; it is null if the lookup finds nothing.
        currentUser = getUser(id)
        // The id is saved before the listeners run, so a listener that reads preferences already
        // sees the new id.
        BaseApplication.getPreferences().edit {
            putString("current_user_id", id)
        }

        for (loginListener in loginListeners) {
            loginListener.loginSuccess()
        }
        AliPushUtil.bind()
    }

    fun updateUser(user: User) {
        runBlocking {
            userRepository.insert(user)
        }
        currentUser = getUser(user.id)
        AliPushUtil.bind()
    }

    /**
     * Only notifies listeners; the stored user and preferences are left unchanged.
     */
    fun reLogin() {
        for (loginListener in loginListeners) {
            loginListener.loginSuccess()
        }
    }

    fun logout() {
        currentUser = null
        // Clear all preferences but keep the suspension window flag and the base url
        val preferences = BaseApplication.getPreferences()
        // Both values are read before the edit because clear() removes them; the puts in the same
        // edit put them back.
        val isShowSuspensionWindow = preferences.getBoolean("is_show_network_data_suspension_window", false)
        val baseUrl = preferences.getString("base_url", null)
        preferences.edit {
            clear()
            putBoolean("is_show_network_data_suspension_window", isShowSuspensionWindow)
            putString("base_url", baseUrl)
        }
        for (loginListener in loginListeners) {
            loginListener.logoff()
        }
    }

    fun addLoginListener(loginListener: LoginListener) {
        this.loginListeners.add(loginListener)
    }

    fun removeLoginListener(loginListener: LoginListener) {
        this.loginListeners.remove(loginListener)
    }

    companion object {
        private const val TAG = "UserManager"

        @Volatile
        private var instance: UserManager2? = null

        //获取单例
        @JvmStatic
        fun getInstance(): UserManager2 {
            // Checks the volatile field without the lock first, then again inside synchronized, so
            // only one instance is ever built.
            return instance ?: synchronized(this) {
                instance ?: UserManager2().also { instance = it }
            }
        }
    }
}
