package com.iflytek.icola.lib_base.net.exception;

import java.io.IOException;

/**
 * A failure with a code of ERROR's or the server's, raised inside the HTTP client.
 */
public class ServerException extends IOException {
    private final int mCode;

    public ServerException(int code, String msg) {
        super(msg);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
