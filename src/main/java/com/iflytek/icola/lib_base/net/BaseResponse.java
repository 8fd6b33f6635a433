/*
 * Holds a reply's code and message; isOK is true only when code equals 1.
 */
package com.iflytek.icola.lib_base.net;

public class BaseResponse {
    public int code;
    public String msg;

    private static final int CODE_OK = 1;

    public boolean isOK() {
        return code == CODE_OK;
    }
}
