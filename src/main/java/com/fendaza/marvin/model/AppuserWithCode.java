/*
 * Pairs an Appuser with an integer code so both travel together; the code is final and neither
 * field has a setter.
 */
package com.fendaza.marvin.model;

import com.vellaza.baselib.model.Appuser;

public class AppuserWithCode {
    private Appuser appuser;
    private final int code;

    public AppuserWithCode(Appuser appuser, int code) {
        this.appuser = appuser;
        this.code = code;
    }

    public Appuser getAppuser() {
        return appuser;
    }

    public int getCode() {
        return code;
    }
}
