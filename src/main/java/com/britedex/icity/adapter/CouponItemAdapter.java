/*
 * Lists coupons. Each row shows the amount styled by coupon type on a background colour that
 * depends on the type, then the title, the description, the validity range and a status button.
 * Only rows with status 1 (unused) get a click listener. That listener forwards the position, the
 * coupon and the clicked view to an OnComponentClickListener. The listener is taken from the
 * fragment when the fragment implements the interface, and setComponentClickListener can replace
 * it. The context comes from fragment.getActivity() at construction.
 */
package com.britedex.icity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britedex.icity.model.entity.CouponEntity;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.britedex.unicorn.core.entity.UinViewHolder;
import com.britedex.unicorn.utils.DensityUtils;
import com.britedex.unicorn.utils.FontBuild;
import com.britedex.unicorn.utils.TextUtil;
import com.icity.activity.R;

import java.util.ArrayList;
import java.util.List;

public class CouponItemAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * A null list becomes an empty one; any other list is used directly, not copied.
     */
    private List<CouponEntity> mData;

    private OnComponentClickListener mComponentClickListener;

    public CouponItemAdapter(Fragment fragment, List<CouponEntity> data) {
        mContext = fragment.getActivity();
        mData = data;
        if (mData == null) {
            mData = new ArrayList<CouponEntity>();
        }

        // If the fragment does not implement the interface, clicks are ignored until a listener is
        // set.
        if (fragment instanceof OnComponentClickListener) {
            mComponentClickListener = (OnComponentClickListener) fragment;
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_coupon, parent, false);
        }
        // No holder is kept in the view's tag, so a new one is built from the view on every call,
        // including for reused views.
        holder = new ViewHolder(convertView);
        bindView(position, holder);
        return convertView;
    }

    public void setComponentClickListener(OnComponentClickListener componentClickListener) {
        this.mComponentClickListener = componentClickListener;
    }

    private void bindView(int position, ViewHolder holder) {
        CouponEntity couponEntity = (CouponEntity) getItem(position);
        handlerType(position, couponEntity, holder);
        holder.type.setText(TextUtil.trimString(couponEntity.getTitle()));
        holder.description.setText(TextUtil.trimString(couponEntity.getDescription()));
        // The start and end times are joined with a dash and a line break, so the end time shows
        // on a second line.
        holder.validity.setText(TextUtil.trimString(couponEntity.getStartTime() + "-\n" + couponEntity.getEndTime()));
        setButtonState(position, couponEntity, holder.stateButton);
    }

    private void handlerType(int position, CouponEntity couponEntity, ViewHolder holder) {
        // A coupon of unknown type keeps this placeholder text and the first background colour.
        FontBuild fontBuild = FontBuild.build("unknown");

        // The coupon_bg array must have at least three entries, each a colour string that
        // Color.parseColor accepts, such as "#RRGGBB".
        String[] colors = mContext.getResources().getStringArray(R.array.coupon_bg);
        String color = colors[0];
        // The currency sign or discount character is drawn at 20 dp and the amount at 40 dp, both
        // converted to pixels.
        int smallFontSize = DensityUtils.dipToPx(mContext, 20);
        int bigFontSize = DensityUtils.dipToPx(mContext, 40);

        switch (couponEntity.getType()) {
            case 1:
                // Type 1 with number "50" gives "￥50", with the ￥ small and the 50 large, on
                // colour 0.
                fontBuild = FontBuild.build("￥" + couponEntity.getNumber()).setFontSize(smallFontSize, "￥").setFontSize(bigFontSize, couponEntity.getNumber());
                color = colors[0];
                break;
            case 2:
                // Type 2 puts the number before "折" and shows it large, on colour 1.
                fontBuild = FontBuild.build(couponEntity.getNumber() + "折").setFontSize(bigFontSize, couponEntity.getNumber()).setFontSize(smallFontSize, "折");
                color = colors[1];
                break;
            case 3:
                // Type 3 uses the same layout as type 1 but colour 2.
                fontBuild = FontBuild.build("￥" + couponEntity.getNumber()).setFontSize(smallFontSize, "￥").setFontSize(bigFontSize, couponEntity.getNumber());
                color = colors[2];
                break;
            default:
        }
        SpannableString numberString = fontBuild.create();
        holder.number.setText(numberString);
        holder.couponBackground.setBackgroundColor(Color.parseColor(color));

    }

    /**
     * Only unused coupons get a click listener; a reused row's earlier one is dropped first.
     */
    private void setButtonState(final int position, final CouponEntity couponEntity, TextView stateButton) {
        stateButton.setOnClickListener(null);
        switch (couponEntity.getStatus()) {
            case 1: //未使用
                stateButton.setTextColor(mContext.getResources().getColor(R.color.main_red));
                // Both texts leave the button clickable; the listener receives the coupon and
                // decides what to do with its URL.
                if (TextUtils.isEmpty(couponEntity.getUrl())) { //没有URL
                    stateButton .setText(mContext.getString(R.string.text_use_rules));
                } else {
                    stateButton.setText(mContext.getString(R.string.text_use_immediately));
                }
                stateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mComponentClickListener != null) {
                            // The position and coupon are captured when the row is bound, so a
                            // click reports the data this row showed at that time.
                            mComponentClickListener.onComponentClick(position, couponEntity, v);
                        }
                    }
                });
                break;
            // No listener is set for statuses 2 to 4.
            case 2: //已使用
                stateButton.setTextColor(mContext.getResources().getColor(R.color.font_gray_s));
                stateButton.setText(mContext.getString(R.string.text_used));
                break;
            case 3: //已过期
                stateButton.setTextColor(mContext.getResources().getColor(R.color.font_gray_s));
                stateButton.setText(mContext.getString(R.string.text_expired));
                break;
            case 4: //已绑定
                stateButton.setTextColor(mContext.getResources().getColor(R.color.font_gray_s));
                stateButton.setText(mContext.getString(R.string.text_bound));
                break;
            default:
        }
    }

    /**
     * Views are looked up by the ids in the annotations. The description id comes from the
     * com.britedex.ui resources, while the others come from the app's own R.
     */
    class ViewHolder extends UinViewHolder {

        @UinInjectView(id = R.id.coupon_background)
        RelativeLayout couponBackground;

        @UinInjectView(id = R.id.number)
        TextView number;

        @UinInjectView(id = R.id.type)
        TextView type;

        @UinInjectView(id = com.britedex.ui.R.id.description)
        TextView description;

        @UinInjectView(id = R.id.validity)
        TextView validity;

        @UinInjectView(id = R.id.state_button)
        TextView stateButton;

        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Implemented by the hosting fragment, or set through setComponentClickListener, to handle
     * clicks on the status button of unused coupons.
     */
    public interface OnComponentClickListener {

         void onComponentClick(int position, CouponEntity couponEntity, View v);
    }
}
