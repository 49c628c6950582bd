/*
 * Bundles a JsonModel with an integer code in one holder; both fields are final and are set only
 * by the constructor.
 */
package com.fendaza.marvin.model;

import com.vellaza.baselib.model.JsonModel;

public class ModelWithCode {
    private final JsonModel model;
    private final int code;

    public ModelWithCode(JsonModel model, int code) {
        this.model = model;
        this.code = code;
    }

    public JsonModel getModel() {
        return model;
    }

    public int getCode() {
        return code;
    }
}
