package cn.calnelor.baselibrary.bean

/**
 * Result of an image upload: the stored paths of the uploaded files.
 */
data class UploadFile(var data: List<String>? = null)
