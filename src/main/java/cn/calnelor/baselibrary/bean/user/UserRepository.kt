/*
 * Runs each UserDao call on the IO dispatcher so suspend callers on the main thread are not
 * blocked.
 */
package cn.calnelor.baselibrary.bean.user

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The stored users, read and written off the main thread.
 */
class UserRepository private constructor(private val userDao: UserDao) {

    suspend fun getUser(id: String): User? = withContext(Dispatchers.IO) { userDao.getUser(id) }

    suspend fun insert(user: User) = withContext(Dispatchers.IO) { userDao.insert(user) }

    companion object {
        @Volatile
        private var instance: UserRepository? = null

        /**
         * The stored repository is reused only while it wraps this same UserDao object; another
         * UserDao gets a new repository that replaces it.
         */
        fun getInstance(userDao: UserDao): UserRepository =
            instance?.takeIf { it.userDao === userDao } ?: synchronized(this) {
                UserRepository(userDao).also { instance = it }
            }
    }
}
