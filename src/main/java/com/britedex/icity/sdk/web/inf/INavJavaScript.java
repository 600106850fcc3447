package com.britedex.icity.sdk.web.inf;

import com.britedex.icity.sdk.web.JSRequest;

/**
 * 此接口定义添加导航栏按钮或更改导航栏按钮的行为
 */
public interface INavJavaScript {
    /**
     * 基本导航栏设置
     */
    void updateNav(JSRequest request);

    /**
     * 在原导航栏的基础上替换左侧按钮,参数为文字
     */
    void updateNavLeftText(JSRequest request);

    /**
     * 在原导航栏的基础上替换右侧按钮,参数为文字
     */
    void updateNavRightText(JSRequest request);

    /**
     * 根据type替换左侧或右侧按钮,参数为文字
     */
    void updateNavText(JSRequest request);
}
