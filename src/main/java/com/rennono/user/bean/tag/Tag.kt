package com.rennono.user.bean.tag

/**
 * <p>文件描述：<p>标签实体类
 */
class Tag (
        var name:String,
        var id:String,
        var isSelect:Boolean=false,
        var clikable:Boolean=true
)
