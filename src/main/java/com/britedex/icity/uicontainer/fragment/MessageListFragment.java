/*
 * Shows stored push messages in a list. onDataFinish sets up the empty view, the loading state and
 * an adapter over mMessageData. Each onResume asks MessageListModel for messages, and
 * getMessageCallback replaces the list's contents and ends loading. Tapping an unread message
 * marks it read, saves it through DBMessage and notifies the host activity. Messages whose type is
 * not "0" also open their target through TurnHelper.
 */
package com.britedex.icity.uicontainer.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.britedex.icity.adapter.MessageListAdapter;
import com.britedex.icity.core.BaseFragment;
import com.britedex.icity.model.MessageListModel;
import com.britedex.icity.model.database.DBMessage;
import com.britedex.icity.model.helper.TurnHelper;
import com.britedex.icity.structure.push.PushMessageEntity;
import com.britedex.ui.widget.UinListLoadDataView;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.britedex.unicorn.core.inf.IModel;
import com.icity.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MessageListFragment extends BaseFragment<MessageListModel> {

	public static MessageListFragment newInstance(){
		return new MessageListFragment();
	}

	@UinInjectView(id = R.id.message_list_view)
	private ListView mListView;
	@UinInjectView(id = R.id.empty_layout)
	private View mEmptyLayout;
	@UinInjectView(id = R.id.load_data_view)
	private UinListLoadDataView mLoadDataView;

	/**
	 * The adapter holds this same list instance, so the callback changes its contents in place
	 * rather than assigning a new list.
	 */
	public List<PushMessageEntity> mMessageData;
	public MessageListAdapter mAdapter;
	private OnDataChangeListener mOnChangeListener;

	public interface OnDataChangeListener{
		void onDataChangeListener();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_message_table, container,
				false);
	}

	@Override
	public void onDataFinish(Bundle savedInstanceState) {
		super.onDataFinish(savedInstanceState);
		initView();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement OnDataChangeListener; otherwise this cast throws when
		// the fragment attaches.
		mOnChangeListener = (OnDataChangeListener) activity;
	}

	private void initView(){
		// The empty layout appears whenever the adapter has no rows, and the load view shows a
		// loading state until getMessageCallback completes it.
		mListView.setEmptyView(mEmptyLayout);
		mLoadDataView.setContentView(mListView);
		mLoadDataView.onLoading();
		mMessageData = new ArrayList<>();
		mAdapter = new MessageListAdapter(getActivity(),mMessageData);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mListItemClickListener);
	}



	private AdapterView.OnItemClickListener mListItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			PushMessageEntity item = (PushMessageEntity) adapterView.getItemAtPosition
					(position);
			if(item!=null){
				// Already-read messages skip the database write and the host notification and go
				// straight to opening.
				if (!item.isRead()) {
					item.setRead(true);
					// The read flag is stored and the list redrawn before the host is told, so its
					// listener runs after the change is saved.
					new DBMessage().update(item);
					mAdapter.notifyDataSetChanged();
					mOnChangeListener.onDataChangeListener();
				}
				if (!item.getType().equals("0")) {
					TurnHelper.turnMessage(getActivity(), item);
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking for analytics starts here and ends in onPause under the same name.
		MobclickAgent.onPageStart("PushMessageFragment");
		// Runs on every resume, not only the first, so the list is reloaded each time the fragment
		// returns to the foreground.
		getModel().findMessages();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PushMessageFragment");
	}

	@Override
	public IModel initModel() {
		return new MessageListModel(this);
	}

	/**
	 * The list is cleared before adding the results, so repeated resumes replace the rows instead
	 * of duplicating them.
	 */
	public void getMessageCallback(ArrayList<PushMessageEntity> result){
		mLoadDataView.onComplete();
		mMessageData.clear();
		mMessageData.addAll(result);
		mAdapter.notifyDataSetChanged();
	}

}
