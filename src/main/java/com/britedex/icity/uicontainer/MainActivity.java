/*
 * Hosts a drawer layout in which MainNavigationFragment, declared in the layout, serves as the
 * drawer and a MainContentFragment is placed in the container. The activity relays in both
 * directions: city changes from the navigation fragment go to the content fragment, and toggle
 * clicks from the content fragment open or close the drawer. A dialog warns when there is no
 * network at start. The "is_open" flag in the "process" preferences is cleared on exit and on
 * destroy. The application's category list, city and user are saved and restored with the instance
 * state.
 */
package com.britedex.icity.uicontainer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.britedex.icity.core.BaseActivity;
import com.britedex.icity.model.entity.CityEntity;
import com.britedex.icity.model.entity.UserEntity;
import com.britedex.icity.uicontainer.fragment.MainContentFragment;
import com.britedex.icity.uicontainer.fragment.MainNavigationFragment;
import com.britedex.unicorn.netstate.UinNetWorkUtil;
import com.britedex.unicorn.utils.SPUtils;
import com.icity.activity.R;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements MainNavigationFragment.OnCitySwitchListener,
        MainContentFragment.OnNavigationToggleClickListener {

    private static final String TAG = "MainActivity";

    private MainNavigationFragment.OnCitySwitchListener mOnCitySwitchListener;
    private MainNavigationFragment mNavigationFragment;

    @Override
    public int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    public void onDataFinish(Bundle savedInstanceState) {
        super.onDataFinish(savedInstanceState);
        init();
        // Runs after init, so the warning appears over the already built screen.
        if (!UinNetWorkUtil.isConnected(this)) {
            showNoNetDialog();
        }
    }

    private void showNoNetDialog() {
        Dialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.text_toast))
                .setMessage(getString(R.string.toast_net_not_connect))
                .setPositiveButton(getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    private void init() {
        // The cast and the setUp call require the layout to contain a MainNavigationFragment under
        // navigation_drawer.
        mNavigationFragment = (MainNavigationFragment) getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Set up the drawer.
        mNavigationFragment.setUp(R.id.navigation_drawer, drawerLayout);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // replace rather than add keeps a single content fragment in the container.
        fragmentManager.beginTransaction()
                .replace(R.id.container, MainContentFragment.newInstance())
                .commit();
    }

    @Override
    public void onBackPressed() {
        // Only when onDoubleClickExit returns true is the flag cleared, the app exited and the
        // activity finished. Otherwise the back press is consumed with no effect.
        if (onDoubleClickExit()) {
            // MessageCenterActivity.back reads this flag to decide whether to start LaunchActivity
            // before closing.
            SPUtils.putBoolean(this, "process", "is_open", false);
            getApp().exitApp(false);
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared again here so the flag is false however this activity ends.
        SPUtils.putBoolean(this, "process", "is_open", false);
        super.onDestroy();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // onCityChanged depends on this assignment, so the content fragment must be attached
        // before any city change is relayed.
        if (fragment instanceof MainContentFragment) {
            mOnCitySwitchListener = (MainNavigationFragment.OnCitySwitchListener) fragment;
        }
    }

    @Override
    public void onCityChanged(CityEntity cityEntity) {
        mOnCitySwitchListener.onCityChanged(cityEntity);
    }

    @Override
    public void onNavigationToggleClick(View view) {
        if (mNavigationFragment != null) {
            mNavigationFragment.toggle();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The raw ArrayList cast requires the application to hold an ArrayList here. Otherwise the
        // cast throws during saving.
        outState.putParcelableArrayList("categoryList", (ArrayList) getApp().getCityCategoryList());
        outState.putParcelable("city", getApp().getCityEntity());
        outState.putParcelable("user", getApp().getUserEntity());
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the application-wide state under the same three keys written in
        // onSaveInstanceState.
        getApp().setCityCategoryList(savedInstanceState.getParcelableArrayList("categoryList"));
        getApp().setCityEntity((CityEntity) savedInstanceState.getParcelable("city"));
        getApp().setUserEntity((UserEntity) savedInstanceState.getParcelable("user"));
    }
}
