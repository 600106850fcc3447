/*
 * Drives a navigation drawer panel that shows the user's profile, current city and weather, and a
 * grid of shortcut entries. MainNavigationModel does the requests and reports back through
 * requestWeatherCallback, requestMoreDataCallback, checkInCallback and pushMessageCallBack, which
 * fill the views. updateData runs these requests on every resume and every drawer open. A city
 * picked in CityChooseActivity is shown at once but passed to the host activity's
 * OnCitySwitchListener only after the drawer has closed. The host must call setUp before the
 * drawer methods do anything, and mMoreData always starts with the message entry that
 * updateMessageInfo edits.
 */
package com.britedex.icity.uicontainer.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.britedex.icity.adapter.NavigationItemAdapter;
import com.britedex.icity.adapter.NavigationItemAdapter.MoreEntity;
import com.britedex.icity.core.BaseFragment;
import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.MainNavigationModel;
import com.britedex.icity.model.entity.CityEntity;
import com.britedex.icity.model.entity.NavigationMoreEntity;
import com.britedex.icity.model.entity.UserEntity;
import com.britedex.icity.model.entity.WeatherEntity;
import com.britedex.icity.model.entity.WebEntity;
import com.britedex.icity.uicontainer.CityChooseActivity;
import com.britedex.icity.uicontainer.CouponsActivity;
import com.britedex.icity.uicontainer.EditPersonalInfoActivity;
import com.britedex.icity.uicontainer.IntegralWebViewActivity;
import com.britedex.icity.uicontainer.LoginActivity;
import com.britedex.icity.uicontainer.MessageCenterActivity;
import com.britedex.icity.uicontainer.OrderCenterActivity;
import com.britedex.icity.uicontainer.SearchActivity;
import com.britedex.icity.uicontainer.SetActivity;
import com.britedex.icity.uicontainer.WeatherActivity;
import com.britedex.icity.uicontainer.web.WebViewActivity;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.britedex.unicorn.core.inf.IModel;
import com.britedex.unicorn.utils.CalendarUtils;
import com.britedex.unicorn.utils.FontBuild;
import com.britedex.unicorn.utils.TextUtil;
import com.icity.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainNavigationFragment extends BaseFragment<MainNavigationModel> {

    /**
     * Request code sent with CityChooseActivity; onActivityResult acts only when it comes back
     * together with CITY_CHOOSE_RESULT_CODE.
     */
    public static final int CITY_CHOOSE_REQUEST_CODE = 10;
    public static final int CITY_CHOOSE_RESULT_CODE = 20;

    @UinInjectView(id = R.id.head_image)
    private ImageView mHeadImg;
    @UinInjectView(id = R.id.name)
    private TextView mName;
    @UinInjectView(id = R.id.sex)
    private TextView mSex;
    @UinInjectView(id = R.id.address)
    private TextView mCity;
    /**
     * Application context, set in onDataFinish; used for string and color lookups and for some of
     * the intents below.
     */
    private Context mContext;

    @UinInjectView(id = R.id.temperature)
    private TextView mTemperature;
    @UinInjectView(id = R.id.weather)
    private TextView mWeather;
    @UinInjectView(id = R.id.weather_icon)
    private ImageView mWeatherIcon;
    private DrawerLayout mDrawerLayout;
    @UinInjectView(id = R.id.more_grid_view)
    private GridView mMoreGridView;

    private NavigationItemAdapter mAdapter;
    private CityEntity mCityEntity;
    /**
     * Set from the city picker's result and cleared in onDrawerClosed just before the host is
     * notified.
     */
    private boolean mIsCityChanged = false;
    private OnCitySwitchListener onCitySwitchListener;

    private View mFragmentContainerView;
    /**
     * Entries shown in the grid; index 0 is the message entry, and it is refilled in place rather
     * than replaced.
     */
    private ArrayList<MoreEntity> mMoreData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_main_navigation, container, false);
    }

    @Override
    public void onDataFinish(Bundle savedInstanceState) {
        super.onDataFinish(savedInstanceState);
        // Must be set before getMoreData and the click handlers run, since they read mContext.
        mContext = getActivity().getApplicationContext();
        // Paired with the unregister call in onDestroy.
        getModel().registerPushReceiver();
        setCityInfo(getApp().getCityEntity());
        // getMoreData returns an ArrayList, so the cast holds; with null input the list holds only
        // the message entry until requestMoreDataCallback refills it.
        mMoreData = (ArrayList<MoreEntity>) getMoreData(null);
        mAdapter = new NavigationItemAdapter(getActivity(), mMoreData);
        mMoreGridView.setAdapter(mAdapter);
        mMoreGridView.setOnItemClickListener(mOnMoreDataClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes user info and re-requests weather and grid data each time the fragment becomes
        // visible.
        updateData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (CITY_CHOOSE_REQUEST_CODE == requestCode && resultCode == CITY_CHOOSE_RESULT_CODE) {
            // With no data, mCityEntity and mIsCityChanged keep their earlier values, so the check
            // below may act on the previous pick.
            if (data != null) {
                mCityEntity = data.getParcelableExtra("parcelable");
                mIsCityChanged = data.getBooleanExtra("isCityChange", false);
            }
            // The city label updates now; the host is told about the switch in onDrawerClosed.
            if (mIsCityChanged) {
                // 主界面切换城市
                setCityInfo(mCityEntity);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity is expected to implement OnCitySwitchListener; if it does not, the
            // cast fails, the trace is printed and the listener stays null.
            onCitySwitchListener = (OnCitySwitchListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getModel().unRegisterPushReceiver();
    }

    @Override
    public IModel initModel() {
        return new MainNavigationModel(this);
    }

    private void setUserInfo() {
        UserEntity user = getApp().getUserEntity();
        String sex = user.getSex();
        // Sex code "1" maps to the male label, "2" to the female label, anything else to the
        // unknown label.
        if (sex.equals("1")) {
            // 男
            mSex.setText("男");
        } else if (sex.equals("2")) {

            // 女
            mSex.setText("女");
        } else {
            mSex.setText("未知");
        }

        // Type "1" is treated as logged in, the same rule onClick uses: nickname and sex are
        // shown; otherwise the login prompt replaces the name and sex is hidden.
        if (user.getType().equals("1")) {
            mName.setText(user.getNickName());
            mSex.setVisibility(View.VISIBLE);
        } else {
            mName.setText(mContext.getString(R.string.text_login));
            mSex.setVisibility(View.GONE);
        }

        getModel().setHeadImageView(user.getAvatar(), mHeadImg);
    }

    private void updateData() {
        setUserInfo();
        // Both requests answer through requestWeatherCallback and requestMoreDataCallback.
        getModel().requestWeather();
        getModel().requestMoreData();
    }

    private void setCityInfo(CityEntity cityEntity) {
        if (cityEntity != null) {
            // A null entity leaves the label untouched; otherwise the trimmed city name follows
            // the fixed prefix.
            mCity.setText("当前城市 - " + TextUtil.trimString(cityEntity.getCityName()));
        }
    }

    private void updateMessageInfo() {
        int newMessageCount = getModel().getNewMessageCount();
        // Relies on getMoreData always putting the message entry first; only its title and count
        // text are rewritten, then the grid redraws.
        MoreEntity moreEntity = mMoreData.get(0);
        moreEntity.setTitle(getString(R.string.text_my_message));
        moreEntity.setDescription(newMessageCount + getString(R.string.text_navigation_message));
        mAdapter.notifyDataSetChanged();
    }

    AdapterView.OnItemClickListener mOnMoreDataClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MoreEntity moreEntity = mMoreData.get(position);
            Intent intent = new Intent();
            WebEntity webEntity = new WebEntity();
            // Branches on the row id reported by the adapter, compared as text with "0" to "5";
            // position is used only to fetch the entry for its URL.
            switch (String.valueOf(id)) {
                case "0":
                    intent.setClass(mContext, MessageCenterActivity.class);
                    startActivity(intent);
                    break;
                case "1":
                    if (isLogin()) {
                        // Stores the current time in whole seconds before opening orders, e.g.
                        // 12345678 ms is stored as "12345".
                        getApp().saveString("server_param", "orderUpTime", String.valueOf(System.currentTimeMillis() / 1000));
                        intent.setClass(getActivity(), OrderCenterActivity.class);
                        startActivity(intent);
                    }
                    break;
                case "2":
                    if (isLogin()) {
                        startActivity(new Intent(getActivity(), CouponsActivity.class));
                    }
                    break;

                case "3":
                    intent.setClass(mContext, IntegralWebViewActivity.class);
                    webEntity.setTitle(getString(R.string.text_integral_market));
                    webEntity.setContentUrl(moreEntity.getUrl());
                    webEntity.setId("");
                    intent.putExtra("parcelable", webEntity);
                    startActivity(intent);
                    break;
                case "4":
                    // Unlike the isLogin cases, a logged-out user is sent straight to the login
                    // screen instead of getting a toast.
                    if (!getApp().isUserLogin()) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        break;
                    }
                    // Check-in is reported to the server and greys out the tapped cell's icon and
                    // title; the entry list itself is not updated until the next rebuild.
                    getModel().userCheckIn();
                    // Views are found in the tapped cell using ids from the com.britedex.ui
                    // resources, so the cell layout must contain them.
                    final View icon = view.findViewById(com.britedex.ui.R.id.icon);
                    final TextView title = (TextView) view.findViewById(com.britedex.ui.R.id.title);
                    icon.setEnabled(false);
                    title.setTextColor(mContext.getResources()
                            .getColor(R.color.font_gray_s));
                    break;
                case "5":
                    intent.setClass(mContext, WebViewActivity.class);
                    webEntity.setTitle(getString(R.string.text_vip));
                    webEntity.setContentUrl(moreEntity.getUrl());
                    webEntity.setId("");
                    intent.putExtra("parcelable", webEntity);
                    startActivity(intent);
                    break;
            }
        }

        // Shows the needs-login toast and returns false when nobody is logged in, so cases 1 and 2
        // do nothing else then.
        private boolean isLogin() {
            if (!getApp().isUserLogin()) {
                showToast(R.string.toast_function_need_login);
                return false;
            }
            return true;
        }

    };

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.close:
                closeDrawer();
                break;
            case R.id.layout_user_detail:
                // Same logged-in rule as setUserInfo: user type "1" opens profile editing, any
                // other type opens login.
                if (ContextApplication.getApp().getUserEntity().getType().equals("1")) {

                    // 已经登录
                    intent.setClass(getActivity(), EditPersonalInfoActivity.class);
                } else {

                    // 未登录
                    intent.setClass(getActivity(), LoginActivity.class);
                }

                startActivity(intent);
                break;

            case R.id.setting:
                intent.setClass(getActivity(), SetActivity.class);
                startActivity(intent);
                break;
            case R.id.address:
                intent.setClass(getActivity(), CityChooseActivity.class);
                // The pick returns through onActivityResult with the request code above.
                startActivityForResult(intent, CITY_CHOOSE_REQUEST_CODE);
                break;
            case R.id.layout_weather:
                intent.setClass(getActivity(), WeatherActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_search:
                intent.setClass(mContext, SearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Sets up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // Until this runs mDrawerLayout is null, so isDrawerOpen returns false and openDrawer,
        // closeDrawer and toggle do nothing.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        // setDrawerListener keeps one listener, so calling setUp again replaces the earlier one.
        mDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                updateData();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // 在抽屉关闭动画执行完成后，加载子界面
                if (mIsCityChanged) {
                    // Cleared before notifying so later closes do not report the same city again.
                    mIsCityChanged = false;
                    onCitySwitchListener.onCityChanged(mCityEntity);
                }
            }
        });
    }

    public boolean isDrawerOpen() {
        // Checks the fragment's container view found in setUp, not the whole layout.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void openDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }
    }

    public void closeDrawer() {
        if (mDrawerLayout != null) {
            // closeDrawers closes every drawer in the layout, not only this fragment's.
            mDrawerLayout.closeDrawers();
        }
    }

    public void toggle() {
        if (isDrawerOpen()) {
            closeDrawer();
        } else {
            openDrawer();
        }
    }

    /**
     * Called from the model's push handling; refreshes only the unread count in entry 0.
     */
    public void pushMessageCallBack() {
        updateMessageInfo();
    }

    /**
     * Implemented by the host activity; receives the chosen city once the drawer has finished
     * closing.
     */
    public interface OnCitySwitchListener {

        void onCityChanged(CityEntity cityEntity);
    }

    public void requestWeatherCallback(WeatherEntity weatherEntity) {
        String temperature = TextUtil.trimString(weatherEntity.getTemperature());
        mWeather.setText(TextUtil.trimString(weatherEntity.getWeather()));
        // An integer temperature gets a degree sign sized 30 through FontBuild, e.g. "25" shows as
        // "25℃" with only the sign resized; any other text is shown as it came.
        if (TextUtil.isInteger(temperature)) {
            SpannableString spannableString = FontBuild.build(temperature + "℃")
                    .setFontSize(30, "℃")
                    .create();
            mTemperature.setText(spannableString);
        } else {
            mTemperature.setText(temperature);
        }

        // The icon is loaded by the model from the URL into the weather ImageView.
        getModel().setImageFormUrl(weatherEntity.getWeatherIconUrl(), mWeatherIcon);
    }

    public void requestMoreDataCallback(ArrayList<NavigationMoreEntity> entities) {
        // Every list from getMoreData holds the message entry, so once onDataFinish has run a null
        // or empty result leaves the grid unchanged.
        if (entities == null || entities.size() == 0) {
            if (mMoreData.size() > 0) {
                return;
            }
        }

        // Refilling the same list object keeps mMoreData as the list handed to the adapter at
        // creation.
        mMoreData.clear();
        mMoreData.addAll(getMoreData(entities));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the message entry (type 0) first, then one entry per server item in order; null input
     * yields only the message entry.
     */
    private List<MoreEntity> getMoreData(ArrayList<NavigationMoreEntity> entities) {
        List<MoreEntity> moreData = new ArrayList<>();
        MoreEntity message = new MoreEntity();
        message.setIcon(R.drawable.ic_p_message);
        message.setTitle(getString(R.string.text_my_message));
        int newMessageCount = getModel().getNewMessageCount();
        message.setDescription(newMessageCount + getString(R.string.text_navigation_message));
        message.setType(0);
        moreData.add(message);

        if (entities == null) {
            entities = new ArrayList<>();
        }

        for (NavigationMoreEntity item : entities) {
            MoreEntity moreEntity = new MoreEntity();
            moreEntity.setUrl(item.getUrl());
            // Types are parsed as integers, so a non-numeric type throws NumberFormatException; a
            // numeric type outside 1 to 5 is still added with its URL and type but no icon or
            // text.
            moreEntity.setType(Integer.parseInt(item.getType()));
            switch (item.getType()) {
                case "1":
                    moreEntity.setIcon(R.drawable.ic_p_order);
                    moreEntity.setTitle(getString(R.string.text_my_order));
                    moreEntity.setDescription(item.getNumber() + getString(R.string.text_navigation_no_pay_order));
                    break;
                case "2":
                    moreEntity.setIcon(R.drawable.ic_p_coupon);
                    moreEntity.setTitle(getString(R.string.text_my_coupon));
                    moreEntity.setDescription(item.getNumber() + getString(R.string.text_navigation_coupon));
                    break;
                case "3":
                    moreEntity.setIcon(R.drawable.ic_p_gift);
                    moreEntity.setTitle(mContext.getString(R.string.text_my_integral));
                    if (!getApp().isUserLogin()) {
                        // When logged out the source item's number is overwritten with 0, so the
                        // text reads zero points.
                        item.setNumber(0);
                    }
                    moreEntity.setDescription(item.getNumber() + getString(R.string.text_navigation_integral));
                    break;
                case "4":
                    moreEntity.setIcon(R.drawable.icon_checkin_bg);
                    // Defaults to the check-in title, a zero-day streak and enabled; only when the
                    // model reports checked in and a user is logged in does it show the finished
                    // title and the streak, e.g. number 3 gives "连续签到3天", and become disabled.
                    boolean checkIn = getModel().isCheckIn(item.getData());
                    moreEntity.setEnable(true);
                    String description = "连续签到0天";
                    int checkInId = R.string.text_check_in;
                    if (checkIn && getApp().isUserLogin()) {
                        checkInId = R.string.text_check_in_finish;
                        description = "连续签到" + item.getNumber() + "天";
                        moreEntity.setEnable(false);
                    }
                    moreEntity.setTitle(mContext.getString(checkInId));
                    moreEntity.setDescription(description);
                    break;
                case "5":
                    moreEntity.setIcon(R.drawable.icon_is_vip_bg);
                    moreEntity.setTitle(mContext.getString(R.string.text_vip));
                    Map<String, Object> vipInfo = getModel().getVipData(item.getData());
                    moreEntity.setEnable(false);
                    moreEntity.setDescription(mContext.getString(R.string.text_click_to_known_privileged));
                    // Non-VIP users keep the disabled entry with the privileges prompt; for VIP
                    // the "time" value gets "000" appended, seconds to milliseconds, e.g. 100
                    // becomes "100000", and is shown with the pattern "yyyy.MM.dd止", enabled.
                    if ((boolean) vipInfo.get("isVip")) {
                        moreEntity.setDescription(
                                CalendarUtils.formatStringWithDate(
                                        CalendarUtils.timeToData(vipInfo.get("time") + "000"),
                                        "yyyy.MM.dd止")
                        );
                        moreEntity.setEnable(true);
                    }
                    break;
            }
            moreData.add(moreEntity);
        }
        return moreData;
    }

    public void checkInCallback(HashMap<String, Object> dataMap) {
        // Both values are read only when the map holds both keys, and each must be an Integer for
        // the unboxing casts to succeed.
        if (dataMap != null && dataMap.containsKey("day") && dataMap.containsKey("integral")) {
            int day = (int) dataMap.get("day");
            int integral = (int) dataMap.get("integral");
        }
    }

}
