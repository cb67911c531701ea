package cn.calnelor.baselibrary.retrofit;

/**
 * A server answer whose code is not success.
 */
public class ServerException extends RuntimeException {
    /**
     * The server's answer code, kept beside the message that onErrorToast shows.
     */
    private final int code;

    public ServerException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
