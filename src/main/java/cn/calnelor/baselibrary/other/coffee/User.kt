/*
 * Holds a mutable name that subclasses can extend, and renders it as User(name='...').
 */
package cn.calnelor.baselibrary.other.coffee

open class User(var name:String) {

    override fun toString(): String {
        return "User(name='$name')"
    }


}
