/*
 * Builds rows for search results from BuzCards items: company, person and contact text, plus a
 * face image loaded by URL. It has no default-card icon. A ViewHolder stored in each row's tag
 * lets recycled rows skip the view lookups.
 */
package com.ms100.mscards.app.v1.activity.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ms100.mscards.app.v1.R;
import com.ms100.mscards.app.v1.base.ListBaseAdapter;
import com.ms100.mscards.app.v1.model.BuzCards;
import com.ms100.mscards.app.v1.ui.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Rows use the v1_list_cell_search_cards layout; the data list comes from ListBaseAdapter.
 */
public class PubSearchAdapter extends ListBaseAdapter {

    @SuppressLint("InflateParams")
    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A recycled view without a holder tag is inflated again rather than cast.
        if (convertView == null || convertView.getTag() == null) {
            convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.v1_list_cell_search_cards, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Items in _data must be BuzCards; any other type throws ClassCastException here.
        BuzCards result = (BuzCards) _data.get(position);

        vh.tvCmpyName.setText(result.getCmpyName());
        // The name view's tag gives code holding that view access to the row's card.
        vh.tvCmpyName.setTag(result);
        vh.tvCmpyCulture.setText(result.getCmpyCulture());

        // Loading by URL through ImageLoader replaces any face left in a recycled row.
        ImageLoader.getInstance().displayImage(result.getFace(), vh.ivFace);
        vh.tvUserName.setText(result.getUserName());
        vh.tvPostName.setText(result.getPostName());
        vh.tvCmpyMobile.setText(result.getUserMobile());
        vh.tvCmpyTel.setText(result.getCmpyTel());
        vh.tvCmpyEmail.setText(result.getUserEmail());
        vh.tvCmpyWeb.setText(result.getCmpyWeb());
        vh.tvCmpyAddr.setText(result.getCmpyAddr());

        return convertView;
    }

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


        /**
         * Looks up each field view once by id; the ids match the ones in the pub card layout, so
         * the two holders read alike.
         */
        public ViewHolder(View convertView) {
            tvCmpyName = (TextView) convertView.findViewById(R.id.listitem_cmpy_name);
            tvCmpyCulture = (TextView) convertView.findViewById(R.id.listitem_cmpy_culture);
            ivFace = (CircleImageView) convertView.findViewById(R.id.listitem_cmpy_avatar);
            tvUserName = (TextView) convertView.findViewById(R.id.listitem_user_name);
            tvPostName = (TextView) convertView.findViewById(R.id.listitem_post_name);
            tvCmpyMobile = (TextView) convertView.findViewById(R.id.listitem_cmpy_mobile);
            tvCmpyTel = (TextView) convertView.findViewById(R.id.listitem_cmpy_tel);
            tvCmpyEmail = (TextView) convertView.findViewById(R.id.listitem_cmp_email);
            tvCmpyWeb = (TextView) convertView.findViewById(R.id.listitem_cmpy_web);
            tvCmpyAddr = (TextView) convertView.findViewById(R.id.listitem_cmpy_addr);
        }
    }
}
