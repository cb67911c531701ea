/*
 * Declares an empty DataDialog class with no members or behaviour.
 */
package cn.calnelor.baselibrary.widget

class DataDialog
