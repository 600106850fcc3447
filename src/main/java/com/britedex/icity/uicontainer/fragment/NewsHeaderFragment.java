/*
 * Shows one advertisement image, taken from the AdsEntity passed to newInstance, and forwards taps
 * on it to a listener. onDataFinish reads the entity back from the arguments, so newInstance is
 * how this fragment gets its data. The listener is set through setAdsImageClickListener, receives
 * the tapped view and that entity, and is cleared on detach.
 */
package com.britedex.icity.uicontainer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.britedex.icity.core.BaseFragment;
import com.britedex.icity.core.utils.ICUtils;
import com.britedex.icity.model.entity.AdsEntity;
import com.britedex.icity.uicontainer.fragment.inf.OnFragmentInteractionListener;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.icity.activity.R;

public class NewsHeaderFragment extends BaseFragment {
	
	private AdsEntity mEntity;
	private OnFragmentInteractionListener mListener;
	
	public static NewsHeaderFragment newInstance(AdsEntity entity) {
		NewsHeaderFragment fragment = new NewsHeaderFragment();
		Bundle args = new Bundle();
		args.putParcelable("entity", entity);
		fragment.setArguments(args);
		return fragment;
	}
	
	@UinInjectView(id=R.id.ads_image)
	private ImageView mAdsImage;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_news_header, container, false);
	}
	
	@Override
	public void onDataFinish(Bundle savedInstanceState) {
		super.onDataFinish(savedInstanceState);
		// Read under the same "entity" key that newInstance used.
		mEntity = getArguments().getParcelable("entity");
		mAdsImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonPressed(v);
			}
		});
		ICUtils.loadImage(mEntity.getImageUrl(), mAdsImage);
	}
	
	public void setAdsImageClickListener(OnFragmentInteractionListener listener){
		mListener = listener;
	}
	
	public void onButtonPressed(View v) {
		// Taps made before a listener is set, or after detach, are ignored.
		if (mListener != null) {
			mListener.onFragmentInteraction(v,mEntity);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

}
