/*
 * Shows the signed-in user's profile, with a masked phone number, nickname, gender and a rounded
 * avatar, and opens a separate screen for each field to change. The user object is read from the
 * application in onDataFinish. setData repaints every field on each onResume, so edits made in
 * child screens appear on return. The gender and avatar screens are started for a result and also
 * update their view in onActivityResult.
 */
package com.britedex.icity.uicontainer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britedex.icity.core.BaseActivity;
import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.core.utils.ICUtils;
import com.britedex.icity.model.entity.UserEntity;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.britedex.unicorn.imageloader.core.listener.SimpleImageLoadingListener;
import com.britedex.unicorn.utils.BitmapUtils;
import com.icity.activity.R;

/**
 * 个人详细信息的Activity
 */
public class EditPersonalInfoActivity extends BaseActivity {

    @UinInjectView(id = R.id.tv_gender)
    private TextView mSexView;
    @UinInjectView(id = R.id.phone)
    private TextView mPhone;
    @UinInjectView(id = R.id.et_nickname)
    private TextView mNickNameView;
    @UinInjectView(id = R.id.iv_head)
    private ImageView mHeaderView;
    private String mGender;
    private UserEntity mUser;
    /**
     * Set true before any child screen is opened and cleared again in onResume.
     */
    private boolean isGotoNext = false;
    private Context mContext;

    @Override
    public void onDataFinish(Bundle savedInstanceState) {
        super.onDataFinish(savedInstanceState);
        mContext = this;
        mUser = ContextApplication.getApp().getUserEntity();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_head:
                isGotoNext = true;
                intent.setClass(getApplicationContext(), HeaderChooseActivity.class);// 头像
                // Request code 6 marks the avatar screen in onActivityResult.
                EditPersonalInfoActivity.this.startActivityForResult(intent, 6);
                break;
            case R.id.rl_name:// 修改昵称
                isGotoNext = true;
                intent.setClass(this, ModifyNameActivity.class);
                // Started without a result; the new nickname shows up through setData when this
                // screen resumes.
                startActivity(intent);
                break;
            case R.id.rl_sex:// 修改性别
                isGotoNext = true;
                intent.setClass(mContext, SexChooseActivity.class);
                // Request code 5 marks the gender screen in onActivityResult.
                startActivityForResult(intent, 5);
                break;
            case R.id.rl_modify_password:
                isGotoNext = true;
                intent.setClass(this, ModifyPasswordActivity.class);
                intent.putExtra("flag", "1");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_edit_personal;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gender reply: "-1" returns at once, "1" shows male and "2" female, and any other value
        // leaves the text unchanged.
        if (data != null && requestCode == 5) {
            mGender = data.getStringExtra("sex");
            if (mGender.equals("-1")) {
                return;
            }
            if (mGender.equals("1")) {
                mSexView.setText("男");
            } else if (mGender.equals("2")) {
                mSexView.setText("女");
            }
        }
        // After the avatar screen, the image is reloaded from mUser whatever the result code, then
        // rounded with radius 360 before display.
        if (requestCode == 6) {
            ICUtils.loadImage(mUser.getAvatar(), mHeaderView, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    loadedImage = BitmapUtils.conversionBitmapToFillet(loadedImage, 360);
                    mHeaderView.setImageBitmap(loadedImage);
                }
            });

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset on return from any child screen.
        isGotoNext = false;
        setData();
    }

    private void setData() {
        String phone = mUser.getTellPhone();
        // Numbers longer than 8 characters keep the first three and everything from index 7, so
        // 13812345678 becomes 138****5678.
        if (phone.length() > 8) {
            phone = phone.substring(0, 3) + "****" + phone.substring(7);
        }
        mPhone.setText(phone);

        // Gender is read from the application's current user entity rather than mUser and turned
        // into a string: 1 is male, 2 is female and anything else is unknown.
        mGender = "" + ContextApplication.getApp().getUserEntity().getSex();

        mNickNameView.setText(mUser.getNickName());
        if (mGender.equals("1")) {
            mSexView.setText("男");
        } else if (mGender.equals("2")) {
            mSexView.setText("女");
        } else {
            mSexView.setText("未知");
        }
        // The same rounded avatar load as after the avatar screen, run on every resume.
        ICUtils.loadImage(mUser.getAvatar(), mHeaderView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                loadedImage = BitmapUtils.conversionBitmapToFillet(loadedImage, 360);
                mHeaderView.setImageBitmap(loadedImage);
            }
        });
    }
}
