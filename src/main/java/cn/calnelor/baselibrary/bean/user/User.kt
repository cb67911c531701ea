package cn.calnelor.baselibrary.bean.user

/**
 * A user who logged in on this device, as kept in BaseAppDatabase.
 */
data class User(val id: String, val name: String?, val password: String?, val token: String?) : Cloneable {
    /**
     * copy() gives a new User with the same four values.
     */
    public override fun clone(): User = copy()
}
