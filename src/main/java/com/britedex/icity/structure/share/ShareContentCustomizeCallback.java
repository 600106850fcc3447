package com.britedex.icity.structure.share;

import cn.sharesdk.framework.Platform;

/**
 * The return value goes back to whoever invokes the callback; its meaning is decided there.
 */
public interface ShareContentCustomizeCallback {
    boolean onShare(Platform platform, Platform.ShareParams paramsToShare);
}
