/*
 * One page of the home ad slot. The parent NewsHeaderFragment shows the ad image and routes its
 * clicks, and this subclass only adds an optional blur, read from its arguments.
 */
package com.britedex.icity.uicontainer.fragment;

import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;

import com.britedex.icity.model.entity.AdsEntity;
import com.britedex.icity.uicontainer.fragment.inf.OnFragmentInteractionListener;
import com.icity.activity.R;

/**
 * 首页广告位的一页：与新闻头图相同（一张广告图，点击交给监听者），可选模糊显示
 */
public class AdsFragment extends NewsHeaderFragment {

    /**
     * The entity and the blur flag travel in the arguments Bundle, so they survive fragment
     * re-creation; onDataFinish reads the flag back from there.
     */
    public static AdsFragment newInstance(AdsEntity entity, boolean blur) {
        AdsFragment fragment = new AdsFragment();
        Bundle args = new Bundle();
        args.putParcelable("entity", entity);
        args.putBoolean("blur", blur);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDataFinish(Bundle savedInstanceState) {
        super.onDataFinish(savedInstanceState);
        // Blur is applied only from API level S, where RenderEffect exists; on older devices the
        // image stays sharp.
        if (getArguments().getBoolean("blur") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            getView().findViewById(R.id.ads_image).setRenderEffect(RenderEffect.createBlurEffect(20, 20, Shader.TileMode.CLAMP));
        }
    }

    public void setOnFragmentInteractionListener(OnFragmentInteractionListener listener) {
        setAdsImageClickListener(listener);
    }
}
