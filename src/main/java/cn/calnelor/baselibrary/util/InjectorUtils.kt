/*
 * Builds repositories from the shared BaseAppDatabase instance. Each method fetches the database,
 * takes the DAO its repository needs and hands it to that repository's getInstance.
 */
package cn.calnelor.baselibrary.util

import android.content.Context
import cn.calnelor.baselibrary.BaseAppDatabase
import cn.calnelor.baselibrary.bean.user.UserRepository
import cn.calnelor.baselibrary.widget.suspension.bean.SuspensionWindowRepository

/**
 * Static methods used to inject classes needed for various Activities and Fragments.
 */
object InjectorUtils {

    fun provideUserRepository(context: Context): UserRepository {
        val database = BaseAppDatabase.getInstance(context)
        val userDao= database.userDao()
        // Repeated calls go through getInstance, so that method decides whether callers share one
        // repository.
        return UserRepository.getInstance(userDao)
    }

    fun provideSuspensionWindowRepository(context: Context): SuspensionWindowRepository {
        val database = BaseAppDatabase.getInstance(context)
        val userDao= database.suspensionWindowDao()
        return SuspensionWindowRepository.getInstance(userDao)
    }

}
