package com.iflytek.icola.lib_base.net.exception;

import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;

import org.json.JSONException;

import java.io.IOException;

/**
 * What a view hears of a failed request: a code (ERROR's or the server's) and a message to show.
 */
public class ApiException extends Exception {
    private final int mCode;
    private final String mDisplayMessage;

    public ApiException(int code, String displayMessage) {
        super(displayMessage);
        mCode = code;
        mDisplayMessage = displayMessage;
    }

    public ApiException(Throwable cause, int code, String displayMessage) {
        super(displayMessage, cause);
        mCode = code;
        mDisplayMessage = displayMessage;
    }

    /**
     * Sorts a failure of the call: the client's own ServerException keeps its code, bad JSON
     * (including the IOExceptions that Gson's reader throws for a malformed or empty body) is a
     * parse error, other I/O is the network.
     */
    public static ApiException from(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof ServerException) {
            return new ApiException(e, ((ServerException) e).getCode(), e.getMessage());
        }
        if (e instanceof JsonParseException || e instanceof JSONException
                || e instanceof IllegalStateException || e.getCause() instanceof JsonParseException
                || isThrownByGsonReader(e)) {
            return new ApiException(e, ERROR.PARSE_ERROR, "解析错误");
        }
        if (e instanceof IOException) {
            return new ApiException(e, ERROR.NETWORD_ERROR, "网络连接失败，请检查网络");
        }
        return new ApiException(e, ERROR.UNKNOWN, "未知错误");
    }

    private static boolean isThrownByGsonReader(Throwable e) {
        StackTraceElement[] trace = e.getStackTrace();
        return e instanceof IOException && trace.length > 0 && trace[0].getClassName().startsWith(JsonReader.class.getName());
    }

    public int getCode() {
        return mCode;
    }

    public String getDisplayMessage() {
        return mDisplayMessage;
    }
}
