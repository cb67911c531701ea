package cn.calnelor.baselibrary;

import android.net.Uri;

/**
 * Constants of the base library and the server host in use (see HostTypeHelper).
 */
public class Const {

    public static final String APP_PROVIDER_AUTHORITY = "com.rennono.user.fileprovider";

    /** The host in use; HostTypeHelper.initHostType reads the last choice back at each start. */
    public static HostType HOST_TYPE;

    /**
     * The servers to pick from. Each one's host is this machine's address from the "base_url"
     * setting (BaseApplication.getBaseUrl): REAL with the setting's port, the others with their own.
     */
    public enum HostType {
        REAL("正式服务器"),
        PREPARE("预发布服务器"),
        DEBUG("测试服务器"),
        USER_A("开发者A"),
        USER_B("开发者B"),
        USER_C("开发者C"),
        USER_D("开发者D"),
        USER_E("开发者E"),
        USER_F("开发者F"),
        USER_G("开发者G");

        private final String remark;

        HostType(String remark) {
            this.remark = remark;
        }

        public String getRemark() {
            return remark;
        }

        public String getHost() {
            Uri uri = Uri.parse(BaseApplication.getInstance().getBaseUrl());
            if (this == REAL && uri.getPort() != -1) {
                return uri.getHost() + ":" + uri.getPort();
            }
            return uri.getHost();
        }
    }
}
