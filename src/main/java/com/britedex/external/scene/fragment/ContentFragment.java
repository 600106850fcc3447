/*
 * Shows one ad image, chosen by index from a list shared by every instance, and reports taps on it
 * to one shared listener. newInstance puts the list in a static field and the index in the
 * arguments. onCreate reads the index back, and onCreateView inflates the layout and wires the
 * click. onActivityCreated then loads the image, so it relies on the view already being inflated.
 */
package com.britedex.external.scene.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.britedex.external.scene.cache.AsyncImageLoader;
import com.britedex.external.scene.entity.AD;
import com.icity.activity.R;

import java.util.List;

public class ContentFragment extends Fragment {
	private static final String DATA_EXTRA = "extra_data";
	private View rootView;
	private ImageView imageView;
	/**
	 * Static, so the list passed to the most recent newInstance call is the one every instance
	 * indexes into.
	 */
	private static List<AD> imageInfos;
	private AsyncImageLoader imageLoader ;
	/**
	 * -1 means no index was supplied, and onActivityCreated then skips loading.
	 */
	private int index = -1;
	
	public static ContentFragment newInstance(int index,List<AD> list) {
		ContentFragment f = new ContentFragment();
		ContentFragment.imageInfos = list;
		Bundle args = new Bundle();
		args.putInt(DATA_EXTRA, index);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = new AsyncImageLoader();
		index = getArguments() != null ? getArguments().getInt(DATA_EXTRA) : -1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ictity_scene_view_content, container, false);
		imageView = (ImageView) rootView.findViewById(R.id.vc_image);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.clicked();
			}
		});
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Returns early if there is no view, no index or no ad at it (an empty list), leaving the
		// layout's own image in place.
		if(imageView==null||index==-1||imageInfos==null||index>=imageInfos.size()) return;
		String imageUrl = imageInfos.get(index).getPath();
		imageUrl = imageUrl.contains("://")?imageUrl:"http://"+imageUrl;
		imageLoader.loadBgBitmap(imageView, getActivity(), imageUrl, R.drawable.ictity_scene_ad_default);
	}
	
	/**
	 * Static, so the last listener set handles taps from every instance.
	 */
	public static ClickImageListener mListener ;
	
	public static void setClickImageListener(ClickImageListener l){
		mListener = l;
	} 
	
	public interface ClickImageListener{
		public void clicked();
	}
	
}
