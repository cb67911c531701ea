/*
 * Holds a user id with an optional password; it has no behaviour.
 */
package cn.calnelor.baselibrary.adapter

class User(val id: String, val password: String?) {}
