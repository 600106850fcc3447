/*
 * Lets the user pick a city from a sectioned list with a letter index bar. The top row is filled
 * in by a location lookup and the second row is a fixed default city. The list and its section
 * maps are built once in onDataFinish. Each onResume starts location and rebuilds the views and
 * the floating letter overlay, which onPause removes again. Picking a city other than the app's
 * current one stores it in the app and requests the category list through the model;
 * getCityCategoryCallback then saves the city and returns the result, while picking the current
 * city returns at once.
 */
package com.britedex.icity.uicontainer;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.britedex.icity.adapter.CityListAdapter;
import com.britedex.icity.config.AppConfig;
import com.britedex.icity.core.BaseActivity;
import com.britedex.icity.core.CToast;
import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.core.utils.ICUtils;
import com.britedex.icity.model.CityChooseModel;
import com.britedex.icity.model.entity.CityCategoryEntity;
import com.britedex.icity.model.entity.CityEntity;
import com.britedex.icity.model.helper.AppHelper;
import com.britedex.icity.uicontainer.fragment.MainNavigationFragment;
import com.britedex.icity.utils.CacheUtils;
import com.britedex.icity.widget.CityLetterListView;
import com.britedex.icity.widget.CityListView;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.britedex.unicorn.core.inf.IModel;
import com.britedex.unicorn.log.UinLog;
import com.google.gson.reflect.TypeToken;
import com.icity.activity.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 城市选择的Activity
 */
public class CityChooseActivity extends BaseActivity<CityChooseModel> implements
        AdapterView.OnItemClickListener {
    /**
     * Tag
     */
    private static final String TAG = "CityChooseActivity";

    /**
     * 传递城市数据的Key
     */
    public static final String CITY_RESULT = "city";

    @UinInjectView(id = R.id.city_list)
    private CityListView mCityListView = null;
    @UinInjectView(id = R.id.cityLetterListView)
    private CityLetterListView mLetterListView = null;
    /**
     * Maps each distinct nameSort value to its section index (0, 1, 2, ...), not to a list row.
     * Use mSectionRows to turn that index into a row.
     */
    private HashMap<String, Integer> mAlphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
    /**
     * Section index to nameSort, the reverse of mAlphaIndexer; it is sized to the row count, so
     * only the first section-count slots are filled.
     */
    private String[] mSections;// 存放存在的汉语拼音首字母
    /**
     * Handler that times the overlay hide; initView replaces it on every resume.
     */
    private Handler handler;
    private OverlayThread mOverlayThread; // 隐藏首字母提示框
    /**
     * Floating letter view added straight to the WindowManager; it is null whenever it is not
     * attached, which is what initOverlay checks.
     */
    private TextView mOverlay;
    /**
     * Rows shown by the adapter; row 0 is the location placeholder, whose name and region a
     * successful location result overwrites in place.
     */
    private List<CityEntity> mCityNames;
    private CityListAdapter mCityListAdapter; // 城市Adapter类对象
    /**
     * Section letters in list order, handed to the letter bar so its entries line up with section
     * indexes.
     */
    private List<String> mCityNameSort = new ArrayList<String>();
    /**
     * Section index to the row where that section starts.
     */
    private HashMap<Integer, Integer> mSectionRows = new HashMap<Integer, Integer>();
    /**
     * Last clicked row, read later by getCityCategoryCallback once the model answers.
     */
    private CityEntity mChooseCity = new CityEntity();

    /**
     * 定位失败
     */
    private final static int HANDLER_LOCATION_ERROR = 1;

    @Override
    public void onDataFinish(Bundle savedInstanceState) {
        super.onDataFinish(savedInstanceState);
        // Built once here, so mSectionRows and mCityNameSort, which are never cleared, are filled
        // only once.
        mCityNames = getCityNames();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Location results come back as messages to mHandler.
        getModel().startLocation(mHandler);
        // Runs on every resume, recreating the adapter, handler and overlay that onPause tears
        // down.
        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissDialog();
        WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        // The overlay is its own window, not part of the layout, so it has to be taken off the
        // WindowManager here.
        wm.removeView(mOverlay);
        // 下次onResume时重新添加overlay
        handler.removeCallbacks(mOverlayThread);
        mOverlay = null;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void initView() {
        mLetterListView.setLetters(mCityNameSort);
        mLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
        mLetterListView.invalidate();
        // Created on the thread running onResume, so posted runnables run there as well.
        handler = new Handler();
        mOverlayThread = new OverlayThread();
        // Adds the overlay window only when mOverlay is null.
        initOverlay();

        mCityListAdapter = new CityListAdapter(getApplicationContext(), mCityNames);
        mCityListView.setAdapter(mCityListAdapter);
        mCityListView.setOnItemClickListener(this);
        mCityListView.setOverScrollMode(View.OVER_SCROLL_NEVER); // 设置不允许滑动过最顶端
        mCityListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Looks up the section index of the first visible row.
                String nameSort = mCityNames.get(firstVisibleItem).getNameSort();
                int position = mAlphaIndexer.get(nameSort);
                // Section 0 highlights the first letter and resets the list's first item index.
                // Section 1, the "?" default row, changes nothing, and a section n of 2 or more
                // highlights letter n-1. With sorts #, ?, A, A, B, row 4 is section 3 and selects
                // letter 2.
                if (position == 0) {
                    mLetterListView.setChoose(position);
                    mCityListView.setFirstItemIndex(0);
                } else {
                    if (position >= 2) {
                        mLetterListView.setChoose(position - 1);
                    }
                }
            }
        });
    }

    /**
     * 城市分类列表的回调
     *
     * @param cityCategory
     */
    public void getCityCategoryCallback(ArrayList<CityCategoryEntity> cityCategory) {
        dismissDialog();
        // A null or empty list means the city switch failed.
        if (cityCategory == null || cityCategory.size() == 0) {
            // back to the saved city, so tapping the new one again loads it again
            ContextApplication.getApp().setCityEntity(ContextApplication.getApp().getCityFromShared());
            CToast.showToast(this, getString(R.string.toast_choose_city_failed));
        } else {
            // && binds tighter than ||, so the fallback applies when there is no chosen city or
            // when it has neither a Baidu city id nor a region id.
            if (mChooseCity == null || (TextUtils.isEmpty(mChooseCity.getBaiduCityId())) && (TextUtils.isEmpty(mChooseCity.getRegionId()))) {
                // 选择默认成都
                AppHelper.setUserSortCount(-1);
                mChooseCity = new CityEntity();
                mChooseCity.setRegionId("238");
                mChooseCity.setCityName("成都");
            }

            UinLog.i(TAG, "城市Code:" + mChooseCity.getRegionId());
            // The chosen city and its categories are stored before the result is reported.
            ContextApplication.getApp().saveCity(mChooseCity);
            ContextApplication.getApp().setCityCategoryList(cityCategory);
            Intent intent = new Intent();
            intent.putExtra("parcelable", mChooseCity);
            intent.putExtra("isCityChange", true);
            // Uses the result code defined by MainNavigationFragment rather than RESULT_OK, with
            // the city under "parcelable" and isCityChange true.
            this.setResult(MainNavigationFragment.CITY_CHOOSE_RESULT_CODE, intent);
            finishActivity();
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_city_choose;
    }

    @Override
    public IModel initModel() {
        return new CityChooseModel(this);
    }

    /**
     * 城市列表，含定位项和默认城市
     *
     * @return
     */
    private ArrayList<CityEntity> getCityNames() {
        // Row 0 is the "#" location placeholder and row 1 the "?" default city with region 238;
        // loaded cities follow.
        ArrayList<CityEntity> names = new ArrayList<CityEntity>();
        CityEntity locatingCity = new CityEntity();
        locatingCity.setCityName("定位中...");
        locatingCity.setNameSort("#");
        names.add(locatingCity);

        CityEntity defaultCity = new CityEntity();
        defaultCity.setCityName("成都");
        defaultCity.setNameSort("?");
        defaultCity.setRegionId("238");
        names.add(defaultCity);

        // Prefers the application's in-memory city list and falls back to the on-disk cache; if
        // both are null, only the two fixed rows remain.
        List<CityEntity> cityEntities = ContextApplication.getApp().getCityList();
        if (cityEntities == null) {
            // TypeToken keeps the generic element type so the cache loader can deserialize a list
            // of CityEntity.
            Type type = new TypeToken<ArrayList<CityEntity>>() {
            }.getType();
            cityEntities = CacheUtils.loadDataEntity(this, AppConfig.Cache.CITY_LIST, type);
        }
        if (cityEntities != null)
            names.addAll(cityEntities);

        int i, pos = 0;
        String currentStr, previewStr, name;
        // 初始化首字母和位置的map
        mAlphaIndexer = new HashMap<String, Integer>();
        mSections = new String[names.size()];
        // A section starts wherever nameSort differs from the previous row, so rows must already
        // be grouped by nameSort. Sorts #, ?, A, A, B give sections 0 to 3 starting at rows 0, 1,
        // 2 and 4, and B maps to section 3.
        for (i = 0; i < names.size(); i++) {
            // 当前汉语拼音首字母
            currentStr = names.get(i).getNameSort();
            // 上个首字母，如果不存在为" "
            previewStr = (i - 1) >= 0 ? names.get(i - 1).getNameSort() : " ";
            if (!previewStr.equals(currentStr)) {
                name = names.get(i).getNameSort();
                mAlphaIndexer.put(name, pos);
                mSections[pos] = name;
                mSectionRows.put(pos, i);
                pos++;
                mCityNameSort.add(name);
            }
        }
        return names;
    }

    /**
     * Turns a touch on the letter bar into a jump to the first row of that letter's section and a
     * brief overlay showing the letter.
     */
    private class LetterListViewListener implements CityLetterListView.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(final String letter) {
            // Letters with no section are ignored.
            if (mAlphaIndexer.get(letter) == null) {
                return;
            }
            int position = mAlphaIndexer.get(letter);
            mCityListView.setSelection(mSectionRows.get(position));
            // The first section pins the list's first item index to 0; the others pass the
            // section's starting row.
            if (position == 0) {
                mCityListView.setFirstItemIndex(0);
            } else {
                mCityListView.setFirstItemIndex(mSectionRows.get(position));
            }
            mOverlay.setText(mSections[position]);
            mOverlay.setVisibility(View.VISIBLE);
            // Removing the pending hide first restarts the one-second timer, so the overlay stays
            // up while the finger keeps moving across letters.
            handler.removeCallbacks(mOverlayThread);
            // 延迟一秒后执行，让overlay为不可见
            handler.postDelayed(mOverlayThread, 1000);
        }
    }

    // 设置overlay不可见
    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            mOverlay.setVisibility(View.GONE);
        }
    }

    // 初始化汉语拼音首字母弹出提示框
    private void initOverlay() {
        if (mOverlay == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            // Inflated with no parent because it is placed as a window of its own below.
            mOverlay = (TextView) inflater.inflate(R.layout.layout_weight_city_overlay, null);
            mOverlay.setVisibility(View.INVISIBLE);
            // A WRAP_CONTENT application window that is neither touchable nor focusable, so
            // touches and keys keep reaching the activity; TRANSLUCENT allows a see-through
            // background.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
            wm.addView(mOverlay, lp);
        }
    }

    /**
     * 城市列表点击事件
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked entity is kept for getCityCategoryCallback.
        mChooseCity = (CityEntity) parent.getItemAtPosition(position);
        String cityName = mChooseCity.getCityName();
        String regionId = mChooseCity.getRegionId();

        // A row with no name is ignored, and so is the location row while it still shows its
        // placeholder name.
        if (cityName != null && !cityName.equals("定位中...")) {
            Intent intent = new Intent();
            intent.putExtra(CITY_RESULT, cityName);
            // A row without a region id falls back to region 238 after the toast, but mChooseCity
            // keeps its own missing id.
            if (null == regionId) {
                CToast.showToast(getApplicationContext(), getString(R.string.toast_no_this_city));
                regionId = "238";
            }
            ContextApplication app = ContextApplication.getApp();
            String cityNumber = app.getCityEntity().getRegionId();
            // A different city is set on the application now and confirmed only when
            // getCityCategoryCallback receives categories; on failure the callback restores the
            // saved city.
            if (!regionId.equals(cityNumber)) {
                CityEntity newCity = new CityEntity();
                newCity.setRegionId(regionId);
                newCity.setCityName(cityName);
                app.setCityEntity(newCity);
                showLoadDialog();
                getModel().getCityCategoryList(regionId);
            } else {
                // Same city: the name goes back under CITY_RESULT with RESULT_OK and isCityChange
                // false, and no request is made.
                intent.putExtra("isCityChange", false);
                CityChooseActivity.this.setResult(RESULT_OK, intent);
                finishActivity();
            }
        }
        UinLog.d(TAG, "选择的城市 ：" + cityName);
    }

    @Override
    public void onClick(View v) {
        // Both the back and close buttons just finish without setting a result.
        switch (v.getId()) {
            case R.id.back:
            case R.id.btn_citychoose_close:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event finishes; repeats from a held key go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 定位结果的handler回调
     */
    public Handler mHandler = new Handler() {
        // Messages that arrive after finishing has begun are dropped.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (CityChooseActivity.this.isFinishing()) {
                return;
            }
            switch (msg.what) {
                // A success message carries the located city as a parcelable under "city".
                case 0: // 成功
                    Bundle bundle = msg.getData();
                    CityEntity locationCity = bundle.getParcelable("city");
                    if (null == locationCity)
                        return;
                    String city = locationCity.getCityName();
                    String cityCode = locationCity.getBaiduCityId();
                    if (null != city && !city.equals("error")) {
                        // Drops a trailing 市, so "成都市" becomes "成都".
                        if (city
                                .substring(city.length() - 1, city.length())
                                .equals("市")) {
                            city = city.substring(0, city.length() - 1);
                        }
                        // Translates the located Baidu city code into the app's region id using
                        // the application's city list; with no match, row 0 keeps its placeholder
                        // and stays unclickable.
                        String regionId=ICUtils.getCityCodeWithCode(ContextApplication.getApp().getCityList(),cityCode);
                        if (regionId!=null) {
                            mCityNames.get(0).setRegionId(regionId);
                            mCityNames.get(0).setCityName(city);
                        }
                        // The adapter is null until initView has run.
                        if (mCityListAdapter != null) {
                            mCityListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // 定位失败
                        mHandler.sendEmptyMessage(HANDLER_LOCATION_ERROR);
                    }
                    break;
                // Offers a dialog whose positive button opens the system wireless settings.
                case HANDLER_LOCATION_ERROR: // 失败
                    if (CityChooseActivity.this.isFinishing())
                        return;
                    AlertDialog.Builder builder = new AlertDialog.Builder(CityChooseActivity.this);
                    builder.setMessage(getString(R.string.toast_location_error));
                    builder.setTitle("提示");
                    builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(
                                    Settings.ACTION_WIRELESS_SETTINGS);
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // show() can throw when the activity window is no longer valid, so the error
                    // is printed and no dialog appears.
                    try {
                        builder.create().show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
