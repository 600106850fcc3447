/*
 * Callback that receives a ShareSDK platform together with the entity being shared.
 */
package com.britedex.icity.structure.share;

import cn.sharesdk.framework.Platform;

public interface ICustomShareListener {
    void onCustomShare(Platform platform, RealShareEntity entity);
}
