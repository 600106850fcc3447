/*
 * Lets the user search by typing a keyword or by tapping a saved history entry. Both paths go
 * through clickSearch, which saves the keyword, asks SearchModel to search, and reloads the
 * history list from the model. Results come back through searchCallback, which either swaps in a
 * new SearchAdapter or switches the load view to its failure state. UinListLoadDataView wraps the
 * result list, and its reload action repeats the search with the current text. The history panel
 * is shown or hidden from the keyboard state that KeyboardRelativeLayout reports.
 */
package com.britedex.icity.uicontainer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.britedex.icity.adapter.SearchAdapter;
import com.britedex.icity.adapter.SearchHistoryAdapter;
import com.britedex.icity.core.BaseActivity;
import com.britedex.icity.model.SearchModel;
import com.britedex.icity.model.entity.SearchEntity;
import com.britedex.icity.model.entity.SearchHistoryEntity;
import com.britedex.ui.widget.KeyboardRelativeLayout;
import com.britedex.ui.widget.UinListLoadDataView;
import com.britedex.ui.widget.inf.InputListener;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.britedex.unicorn.core.inf.IModel;
import com.icity.activity.R;

import java.util.List;

public class SearchActivity extends BaseActivity<SearchModel> {
    @UinInjectView(id = R.id.empty_layout)
    private View mEmptyLayout;//无搜索结果时
    @UinInjectView(id = R.id.search_btn)
    private Button mSearchBtn;//搜索
    @UinInjectView(id = R.id.load_data_view)
    private UinListLoadDataView mLoadDataView;
    @UinInjectView(id = R.id.search_edit)
    private EditText mSearchEdit;
    @UinInjectView(id = R.id.search_history)
    private ListView mHistoryList;
    @UinInjectView(id = R.id.search_data)
    private ListView mSearchDataList;
    @UinInjectView(id = R.id.keyboard_layout)
    private KeyboardRelativeLayout mKeyboardRelativeLayout;
    @UinInjectView(id = R.id.search_history_layout)
    private View mSearchHistoryLayout;

    /**
     * This is the same list instance the history adapter holds, so it is refilled in place rather
     * than reassigned.
     */
    private List<SearchHistoryEntity> mHistoryData;
    private SearchEntity mSearchResultData;
    private SearchAdapter mSearchResultAdapter;

    @Override
    public int getContentView() {
        return R.layout.activity_search;
    }

    @Override
    public void onDataFinish(Bundle savedInstanceState) {
        super.onDataFinish(savedInstanceState);

        // The empty layout shows whenever the result adapter has no rows, including before the
        // first search.
        mSearchDataList.setEmptyView(mEmptyLayout);

        mKeyboardRelativeLayout.setOnInputListener(new InputListener() {
            @Override
            public void onKeyboardStateChange(int keyboardState) {
                setHistoryState(keyboardState);
            }
        });

        mSearchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER://软键盘搜索键
                        // Enter fires on both key down and key up, so acting only on ACTION_UP
                        // runs one search per press. Returning false leaves the event to the
                        // EditText's own handling.
                        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                            clickSearch(mSearchEdit.getText().toString());
                        }
                        break;
                }
                return false;
            }
        });
        initHistoryList();
        initSearchList();

        mLoadDataView.setContentView(mSearchDataList);
        mLoadDataView.setReLoadListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickSearch(mSearchEdit.getText().toString());
            }
        });
    }

    @Override
    public IModel initModel() {
        return new SearchModel(this);
    }

    private void initHistoryList() {
        mHistoryData = getModel().getSearchHistory();
        mHistoryList.setAdapter(new SearchHistoryAdapter(this, mHistoryData));
        mHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String key = mHistoryData.get(position).getKey();
                clickSearch(key);
            }
        });
    }

    private void initSearchList() {
        // Starts with an empty SearchEntity so the list has an adapter before any results arrive.
        mSearchResultData = new SearchEntity();
        mSearchResultAdapter = new SearchAdapter(this, mSearchResultData);
        mSearchDataList.setAdapter(mSearchResultAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.search_btn:
                clickSearch(mSearchEdit.getText().toString());
                break;
        }
    }

    private void clickSearch(String key) {
        // Empty or null text only shows a toast. TextUtils.isEmpty does not trim, so a keyword
        // made of spaces is still searched.
        if (!TextUtils.isEmpty(key)) {
            searchData(key);

            mSearchEdit.setText(key);//由历史搜索进行搜索时同步搜索框中内容
            // This runs after searchData has saved the keyword, so the reloaded history already
            // contains it.
            mHistoryData.clear();
            mHistoryData.addAll(getModel().getSearchHistory());
            ((BaseAdapter) mHistoryList.getAdapter()).notifyDataSetChanged();
        } else {
            showToast("搜索关键字不能为空");
        }
    }

    private void setHistoryState(int keyboardState) {
        // Only keyboard state -3 shows the history panel, and every other state hides it.
        mSearchHistoryLayout.setVisibility(keyboardState == -3 ? View.VISIBLE : View.GONE);
    }

    private void searchData(String key) {
        // Shows loading and hides the keyboard first, then saves the keyword and starts the
        // search.
        mLoadDataView.onLoading();
        hideKeyboard();
        getModel().saveSearchHistory(key);
        getModel().search(key);
    }

    public void searchCallback(SearchEntity searchEntity) {
        // onComplete ends the loading state first. A null entity then switches to the failure
        // view, whose reload listener retries the search.
        mLoadDataView.onComplete();
        if (null == searchEntity) {
            mLoadDataView.onLoadFail();
        } else {
            // A fresh adapter replaces the previous one instead of updating mSearchResultData.
            mSearchResultAdapter = new SearchAdapter(this, searchEntity);
            mSearchDataList.setAdapter(mSearchResultAdapter);
        }
    }
}
