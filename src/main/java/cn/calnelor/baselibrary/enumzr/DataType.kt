package cn.calnelor.baselibrary.enumzr

//当前传递数据的类型
enum class DataType {
    /**
     * Marks data being sent as a request.
     */
    REQUEST,//请求数据
    /**
     * Marks data received as a response.
     */
    RESPONSE//响应数据
}
