/*
 * Lets the user pick the male option ("1") or the female option ("2"), starting from the sex
 * stored on the application's current user. Picking the value already held just closes the screen.
 * Otherwise the new value is sent through SexChooseModel.modifySex behind a loading dialog.
 * modifyCallBack then shows the reply, returns RESULT_OK with the chosen value under "sex", and
 * closes.
 */
package com.britedex.icity.uicontainer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.britedex.icity.core.BaseActivity;
import com.britedex.icity.core.CToast;
import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.SexChooseModel;
import com.britedex.unicorn.core.inf.IModel;
import com.icity.activity.R;

public class SexChooseActivity extends BaseActivity<SexChooseModel> implements View.OnClickListener {

    private static final String TAG = "SexChooseActivity";
    private String mSex;

    @Override
    public void onDataFinish(Bundle savedInstanceState) {
        super.onDataFinish(savedInstanceState);
        mSex = ContextApplication.getApp().getUserEntity().getSex();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_male:
                if ("1".equals(mSex)) {
                    finish();
                } else {
                    // mSex is updated before the request so modifyCallBack can return the new
                    // value to the caller.
                    mSex = "1";
                    showLoadDialog();
                    getModel().modifySex(mSex);
                }
                break;
            case R.id.tv_female:
                if ("2".equals(mSex)) {
                    finish();
                } else {
                    mSex = "2";
                    showLoadDialog();
                    getModel().modifySex(mSex);
                }
                break;
        }
    }

    @Override
    public int getContentView() {
        return R.layout.layout_genera_sex_choose;
    }

    @Override
    public IModel initModel() {
        return new SexChooseModel(this);
    }

    public void modifyCallBack(String result) {
        CToast.showToast(this, result);
        dismissDialog();
        setResult(RESULT_OK, new Intent().putExtra("sex", mSex));
        finish();
    }
}
