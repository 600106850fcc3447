/*
 * Opens the detail screen for one content type and sends the shared WebEntity as a Parcelable
 * extra. Each callback stamps its type code on mWebEntity, builds an Intent, and adds NEW_TASK
 * when the subclass hook isNeedNewTask asks for it. It then attaches the entity with putExtras.
 * Activity, theme and app launches then go through isNeedLogin, which opens LoginActivity with the
 * same extras instead when the item is bound and nobody is logged in. App launches first try
 * isOtherApp, which picks a native screen from the content URL.
 */
package com.britedex.icity.model.function;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.britedex.external.scene.ac.ICHomeActivity;
import com.britedex.external.scene.utils.SDCard;
import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.helper.ICityURLHelper;
import com.britedex.icity.model.entity.WebEntity;
import com.britedex.icity.model.helper.AppHelper;
import com.britedex.icity.structure.others.payvideo.PayVideoListActivity;
import com.britedex.icity.uicontainer.LoginActivity;
import com.britedex.icity.uicontainer.web.HtmlActivitiesActivity;
import com.britedex.icity.uicontainer.web.HtmlNewsActivity;
import com.britedex.icity.uicontainer.web.HtmlServerActivity;
import com.britedex.icity.uicontainer.web.HtmlThemeActivity;
import com.britedex.icity.uicontainer.web.ShareWebViewActivity;
import com.britedex.icity.uicontainer.web.WebViewActivity;

import java.io.File;

/**
 * 详情页面跳转
 */
public class TurnDetail extends BaseTurnDetail implements ITurnDetail {

    /**
     * Shared with every launched screen; the callbacks overwrite its type and, for news, its
     * content URL before sending it.
     */
    protected WebEntity mWebEntity;
    protected Context mContext;
    /**
     * When true, activity, theme and app launches need a logged-in user; set by the constructor or
     * setBind.
     */
    protected boolean isBind = false;

    public TurnDetail(Context context, WebEntity webEntity, boolean isBind) {
        mWebEntity = webEntity;
        mContext = context;
        this.isBind = isBind;
    }

    /**
     * 是否绑定
     *
     * @param isBind
     */
    public void setBind(boolean isBind) {
        this.isBind = isBind;
    }

    /**
     * 是否添加NEW_TASK 配置
     *
     * @return
     */
    protected boolean isNeedNewTask() {
        // Subclasses override this to add FLAG_ACTIVITY_NEW_TASK to every launch that checks it;
        // onSystem here does not check it.
        return false;
    }


    /**
     * 系统消息跳转
     */
    @Override
    public void onSystem() {
        // The system launch ignores isNeedNewTask and skips the login check.
        mWebEntity.setType("0");
        Intent intent = new Intent(mContext, ShareWebViewActivity.class);
        putExtras(intent, mWebEntity);
        mContext.startActivity(intent);
    }

    /**
     * 新闻跳转
     */
    @Override
    public void onNews() {
        mWebEntity.setType("1");
        // Any incoming content URL is replaced by one built from the entity id.
        mWebEntity.setContentUrl(ICityURLHelper.newsUrl(mWebEntity.getId()));
        Intent intent = new Intent(mContext, HtmlNewsActivity.class);
        if (isNeedNewTask()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        putExtras(intent, mWebEntity);
        mContext.startActivity(intent);
    }

    /**
     * 活动跳转
     */
    @Override
    public void onActivity() {
        mWebEntity.setType("6");
        Intent intent = new Intent(mContext, HtmlActivitiesActivity.class);
        if (isNeedNewTask()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The returned bundle lets the login screen receive the same entity; the target starts
        // only if no login redirect happened.
        Bundle bundle = putExtras(intent, mWebEntity);
        if (!isNeedLogin(bundle)) {
            mContext.startActivity(intent);
        }
    }

    /**
     * 主题跳转
     */
    @Override
    public void onTheme() {
        mWebEntity.setType("9");
        Intent intent = new Intent(mContext, HtmlThemeActivity.class);
        if (isNeedNewTask()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle bundle = putExtras(intent, mWebEntity);
        if (!isNeedLogin(bundle)) {
            mContext.startActivity(intent);
        }
    }


    /**
     * APP 跳转
     */
    @Override
    public void onApps() {
        mWebEntity.setType("7");
        // A recognised native target is already started inside isOtherApp, so returning here also
        // skips the login check.
        if (isOtherApp(mWebEntity)) {
            return;
        }
        Intent intent = new Intent(mContext, HtmlServerActivity.class);
        if (isNeedNewTask()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle bundle = putExtras(intent, mWebEntity);
        if (!isNeedLogin(bundle)) {
            mContext.startActivity(intent);
        }
    }

    /**
     * 外链跳转
     */
    @Override
    public void onExternalLink() {
        // External links skip the login check even for bound entities.
        mWebEntity.setType("10");
        Intent intent = new Intent(mContext, WebViewActivity.class);
        if (isNeedNewTask()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        putExtras(intent, mWebEntity);
        mContext.startActivity(intent);
    }

    /**
     * 跳转原生
     *
     * @param webEntity
     * @return
     */
    private boolean isOtherApp(WebEntity webEntity) {
        String url = webEntity.getContentUrl();
        Intent intent = new Intent();
        // Starts true for any non-null URL and is cleared only by the default branch; a null URL
        // returns false and falls through to the web page.
        boolean isOther = url != null;
        if (url != null) {
            // Takes the text after the last slash, e.g. "a/b/x" gives "x"; with no slash
            // lastIndexOf gives -1, so the whole URL is used.
            String whatApp = url
                    .substring(url.lastIndexOf("/") + 1);
            switch (whatApp) {
                case "vsubtd":
                    String cachePath = SDCard.getSDCardPath() + "/MEYEE/ICITY/cache_image/";
                    File cacheDir = new File(cachePath);
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                    intent.setClass(mContext, ICHomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    break;
                case "jt24ce":
                    intent.setClass(mContext, PayVideoListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("name", webEntity.getTitle());
                    mContext.startActivity(intent);
                    break;
                case "pofly4":
                    AppHelper.startOtherApps(mContext);
                    break;
                default:
                    // Unrecognised segments fall back to the in-app server page.
                    isOther = false;
                    break;
            }
        }
        return isOther;
    }

    /**
     * Returns true after starting LoginActivity with the given extras when bound and not logged
     * in; callers then skip their own launch. Unbound items never redirect.
     */
    public boolean isNeedLogin(Bundle bundle) {
        boolean isNeed = false;
        if (isBind) {
            ContextApplication app = ContextApplication.getApp();
            if (!app.isUserLogin()) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                isNeed = true;
            }
        }
        return isNeed;
    }


}
