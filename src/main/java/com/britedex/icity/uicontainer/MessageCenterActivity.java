/*
 * Shows the message list as one page of a ViewPager holding a single MessageListFragment, under
 * the title "消息". The back button either just finishes or first starts LaunchActivity, depending
 * on the "is_open" flag in the "process" preferences. MessageCenterModel is created for this
 * screen through initModel.
 */
package com.britedex.icity.uicontainer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.britedex.icity.core.BaseActivity;
import com.britedex.icity.model.MessageCenterModel;
import com.britedex.icity.uicontainer.fragment.MessageListFragment;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.britedex.unicorn.core.inf.IModel;
import com.britedex.unicorn.utils.SPUtils;
import com.icity.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public class MessageCenterActivity extends BaseActivity<MessageCenterModel> implements MessageListFragment.OnDataChangeListener{

    /**
     * 日志标签
     */
    private final static String TAG = MessageCenterActivity.class.getSimpleName();
    
    @UinInjectView(id = R.id.view_pager)
    private ViewPager mPager;

    @UinInjectView(id = R.id.head_title)
    private TextView mTitle;

    private FragmentPagerAdapter mAdapter;

    @Override
    public int getContentView() {
        return R.layout.activity_message;
    }

    @Override
    public IModel initModel() {
        return new MessageCenterModel(this);
    }

    @Override
    public void onDataFinish(Bundle savedInstanceState) {
        super.onDataFinish(savedInstanceState);
        mTitle.setText("消息");
        setFragmentData();
    }

    /**
     * The list holds exactly one fragment, so the pager has a count of 1 and cannot be swiped to
     * another page.
     */
    private  void setFragmentData(){
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(MessageListFragment.newInstance());
        mAdapter = new MessagePagerAdapter(getSupportFragmentManager(),fragments);
        mPager.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        // Only the back view is handled. Other clicks do nothing, and the base onClick is not
        // called.
        switch (v.getId()){
            case R.id.back:
                back();
                break;
        }
    }

    /**
     * Serves fragments by position straight from the given list, and its count is the list size.
     */
    class MessagePagerAdapter extends FragmentPagerAdapter{

        List<Fragment> fragments;
        FragmentManager fragmentManager;


        /**
         * This constructor leaves the list unset, so getItem and getCount only work with the
         * two-argument constructor.
         */
        public MessagePagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        public MessagePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            fragmentManager = fm;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }


    @Override
    public void onDataChangeListener() {

    }

    private void back() {
        // 应用已打开时直接关闭，否则启动应用入口页
        if (SPUtils.getBoolean(this,"process","is_open")){
            finishActivity();
        }else {
            Intent intent = new Intent();
            intent.setClass(this, LaunchActivity.class);
            startActivity(intent);
            finishActivity();
        }
    }
}
