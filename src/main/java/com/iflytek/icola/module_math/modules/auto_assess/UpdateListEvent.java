/*
 * Wraps one mutable double, rightrate, set at construction and readable or replaceable afterwards
 * through its getter and setter.
 */
package com.iflytek.icola.module_math.modules.auto_assess;

public class UpdateListEvent {
    private double rightrate;
    public UpdateListEvent(double rightrate){
        this.rightrate = rightrate;
    }

    public double getRightrate() {
        return rightrate;
    }

    public void setRightrate(double rightrate) {
        this.rightrate = rightrate;
    }
}
