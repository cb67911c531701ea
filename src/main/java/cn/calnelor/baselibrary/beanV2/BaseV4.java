package cn.calnelor.baselibrary.beanV2;

/**
 * The server's answer envelope: code 0 is success (see Code), msg a message, data the payload.
 */
public class BaseV4<T> {
    /**
     * Gson fills these fields directly. A reply without "code" keeps 0, which reads as success.
     */
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(T data) {
        this.data = data;
    }
}
