// Stand-in for the maker's framework class com.britedex.unicorn.core.entity.UinViewHolder.
package com.britedex.unicorn.core.entity;

import android.view.View;

import com.britedex.unicorn.annotation.app.UinInjector;

/**
 * 列表项ViewHolder基类，构造时注入子类中 @UinInjectView 标注的控件
 */
public class UinViewHolder {

    public UinViewHolder(View convertView) {
        UinInjector.manualInjectView(this, convertView);
    }
}
