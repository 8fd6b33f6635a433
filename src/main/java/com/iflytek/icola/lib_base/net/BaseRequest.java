/*
 * Builds the request parameter map by reflecting over the private fields of the concrete request
 * class. Unless mIsNeedVerification is cleared, it then adds two signature values computed from
 * those parameters. slat1 is the DES-encrypted Base64 of a JSON array of the keys. slat2 is
 * DES-encrypted text cut from MD5 digests of the concatenated values.
 */
package com.iflytek.icola.lib_base.net;

import android.text.TextUtils;
import android.util.Base64;

import com.iflytek.icola.lib_base.net.annotation.Key;
import com.iflytek.icola.lib_utils.CipherUtil;
import com.iflytek.icola.lib_utils.MD5;
import com.iflytek.icola.lib_utils.MyLogUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public class BaseRequest {
    protected boolean mIsNeedVerification = true;

    /**
     * Reused across calls: getParams clears and refills it, so a map returned earlier changes on
     * the next call.
     */
    protected HashMap<String, String> params = new HashMap<>();

    public HashMap<String, String> getParams() {
        if (params == null) {
            params = new HashMap<>();
        } else {
            params.clear();
        }

        Class cls = this.getClass();

        // getDeclaredFields covers only fields declared by the runtime class itself, not those
        // inherited from parent classes.
        for (final Field field : cls.getDeclaredFields()) {
            // Exact equality means only plain private fields qualify; private static or private
            // final fields carry extra modifier bits and are skipped.
            if (field.getModifiers() == Modifier.PRIVATE) {
                try {
                    String annotationKey = field.getName();
                    if (field.isAnnotationPresent(Key.class)) {
                        // A non-empty @Key value overrides the field name as the parameter key.
                        String infoValue = field.getAnnotation(Key.class).value();
                        if (!TextUtils.isEmpty(infoValue)) {
                            annotationKey = infoValue;
                        }
                    }
                    field.setAccessible(true);
                    //取得属性值
                    Object val = field.get(this);
                    String value = null;
                    if (val != null) {
                        value = String.valueOf(val);
                    }
                    // Null fields and fields whose text is empty are sent as an empty string
                    // rather than omitted.
                    if (!TextUtils.isEmpty(value)) {
                        params.put(annotationKey, value);
                    } else {
                        params.put(annotationKey, "");
                    }
                } catch (IllegalAccessException e) {
                    MyLogUtil.e(getClass().getName(), "IllegalAccessException", e);
                }
            }
        }
        if (mIsNeedVerification) {
            StringBuilder combinedString = new StringBuilder();
            // Keys and values come from the same pass over the map, so the nth key matches the nth
            // value appended.
            JSONArray keys = new JSONArray();
            Set<Map.Entry<String, String>> set = params.entrySet();
            Iterator<Map.Entry<String, String>> it = set.iterator();
            Map.Entry<String, String> entry;
            while (it.hasNext()) {
                entry = it.next();
                String mapKey = entry.getKey();
                String mapValue = entry.getValue();
                keys.put(mapKey);
                combinedString.append(mapValue);
            }
            try {
                String keysStr = keys.toString();

                String slat1ByteStr = Base64.encodeToString(keysStr.getBytes("UTF-8"), Base64.NO_WRAP);
                String slat1Str = CipherUtil.desEncrypt(slat1ByteStr);
                String verificationStr = MD5.getMD5Code(combinedString.toString());
                // MD5 of the digest's first 16 characters, followed by MD5 of the rest;
                // substring(23, 52) below needs these two to total at least 52 characters.
                StringBuilder verificationCodeStr = new StringBuilder(MD5.getMD5Code(verificationStr.substring(0, 16)));
                verificationCodeStr.append(MD5.getMD5Code(verificationStr.substring(16)));
                String slat2Str = CipherUtil.desEncrypt(verificationCodeStr.substring(23, 52));
                // Added after the hashing, so the signatures never cover themselves; on an
                // encoding failure neither is added.
                params.put("slat1", slat1Str);
                params.put("slat2", slat2Str);
            } catch (final UnsupportedEncodingException e) {
                MyLogUtil.e(getClass().getName(), "UnsupportedEncodingException", e);
            }
        }
        return params;
    }
}
