/*
 * Turns each BuzCards item into a list row showing company, person and contact text, a face image
 * loaded by URL, and an icon marking the card whose isDefault is 1. A ViewHolder kept in each
 * row's tag is reused when a row view is recycled, so views are looked up only once per inflated
 * row.
 */
package com.ms100.mscards.app.v1.activity.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms100.mscards.app.v1.R;
import com.ms100.mscards.app.v1.base.ListBaseAdapter;
import com.ms100.mscards.app.v1.model.BuzCards;
import com.ms100.mscards.app.v1.ui.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Items come from ListBaseAdapter's _data; this class only builds row views.
 */
public class PubBuzCardsAdapter extends ListBaseAdapter {

    @SuppressLint("InflateParams")
    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A recycled view without a holder tag is treated like a missing one and inflated again.
        if (convertView == null || convertView.getTag() == null) {
            convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.v1_list_cell_pub_buz_cards, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Every item is cast to BuzCards; any other type in _data throws ClassCastException.
        BuzCards result = (BuzCards) _data.get(position);

        vh.tvCmpyName.setText(result.getCmpyName());
        // The row's card is kept as the tag of the name view, so code holding that view can reach
        // the card.
        vh.tvCmpyName.setTag(result);
        vh.tvCmpyCulture.setText(result.getCmpyCulture());

        // ImageLoader loads the face by URL into this view, so a recycled row gets the new row's
        // image instead of the old one.
        ImageLoader.getInstance().displayImage(result.getFace(), vh.ivFace);
        vh.tvUserName.setText(result.getUserName());
        vh.tvPostName.setText(result.getPostName());
        vh.tvCmpyMobile.setText(result.getUserMobile());
        vh.tvCmpyTel.setText(result.getCmpyTel());
        vh.tvCmpyEmail.setText(result.getUserEmail());
        vh.tvCmpyWeb.setText(result.getCmpyWeb());
        vh.tvCmpyAddr.setText(result.getCmpyAddr());

        // Only an isDefault value of 1 makes the icon visible; a reused row hides it for the others.
        if (result.getIsDefault() == 1) {
            vh.ivIcon.setVisibility(View.VISIBLE);
        } else {
            vh.ivIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the row's views, found once by id when the row is inflated.
     */
    static class ViewHolder {

        public TextView tvCmpyName;                 //公司名称
        public TextView tvCmpyCulture;              //公司文化
        public CircleImageView ivFace;                  //人脸照片
        public TextView tvUserName;                 //真实名字
        public TextView tvPostName;                 //归属部门
        public TextView tvCmpyMobile;               //手机号码
        public TextView tvCmpyTel;                  //公司电话
        public TextView tvCmpyEmail;                //电子邮件
        public TextView tvCmpyWeb;                  //公司网址
        public TextView tvCmpyAddr;                 //公司地址
        public ImageView ivIcon;

        public ViewHolder(View view) {
            tvCmpyName = (TextView) view.findViewById(R.id.listitem_cmpy_name);
            tvCmpyCulture = (TextView) view.findViewById(R.id.listitem_cmpy_culture);
            ivFace = (CircleImageView) view.findViewById(R.id.listitem_cmpy_avatar);
            tvUserName = (TextView) view.findViewById(R.id.listitem_user_name);
            tvPostName = (TextView) view.findViewById(R.id.listitem_post_name);
            tvCmpyMobile = (TextView) view.findViewById(R.id.listitem_cmpy_mobile);
            tvCmpyTel = (TextView) view.findViewById(R.id.listitem_cmpy_tel);
            tvCmpyEmail = (TextView) view.findViewById(R.id.listitem_cmp_email);
            tvCmpyWeb = (TextView) view.findViewById(R.id.listitem_cmpy_web);
            tvCmpyAddr = (TextView) view.findViewById(R.id.listitem_cmpy_addr);
            ivIcon = (ImageView) view.findViewById(R.id.listitem_iv_icon);
        }
    }
}
