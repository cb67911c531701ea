package cn.calnelor.baselibrary.bean

/**
 * One notice of the home screen's top bar (UserAppService.app_user_home_notice).
 */
class HomeTopNotice {
    /**
     * Stays null when the server sends no content.
     */
    var content: String? = null
}
