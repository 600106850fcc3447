/*
 * Packs a WebEntity into a new Bundle under the key "parcelable", attaches it to the Intent, and
 * returns that Bundle so callers can reuse it.
 */
package com.britedex.icity.model.function;

import android.content.Intent;
import android.os.Bundle;

import com.britedex.icity.model.entity.WebEntity;

/**
 * 基础跳转
 */
public abstract class BaseTurnDetail {

    protected Bundle putExtras(Intent intent, WebEntity webEntity) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("parcelable", webEntity);
        intent.putExtras(bundle);
        return bundle;
    }


}
