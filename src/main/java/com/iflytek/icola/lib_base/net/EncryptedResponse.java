package com.iflytek.icola.lib_base.net;

/**
 * A response whose data the server sends encrypted.
 */
public class EncryptedResponse extends BaseResponse {
}
