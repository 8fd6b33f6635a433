/*
 * Request value object holding an age and a name, both fixed at construction with no accessors.
 */
package com.iflytek.icola.module_math.net.vo.request;

import com.iflytek.icola.lib_base.net.BaseRequest;

public class MathTestRequest extends BaseRequest {
    private int age;
    private String name;

    public MathTestRequest(int age, String name) {
        this.age=age;
        this.name=name;
    }
}
