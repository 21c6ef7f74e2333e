/*
 * Shows the card id, passed in the fragment arguments, as a QR code with the launcher icon drawn
 * at its centre. The image is built once when the view is created; an empty id shows a toast
 * instead. The screen also reports its visibility for analytics.
 */
package com.ms100.mscards.app.v1.activity.fragment;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.ms100.mscards.app.v1.AppContext;
import com.ms100.mscards.app.v1.R;
import com.ms100.mscards.app.v1.barcode.encoding.EncodingHandler;
import com.ms100.mscards.app.v1.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

public class UserCardQrFragment extends BaseFragment {
    private ImageView qrImgImageView;
    /**
     * Used when no arguments were given, in which case a code for "0" is drawn.
     */
    private String mId = "0";
    private String mFace = "";
    private static final String USER_CARD_QR_SCREEN = "user_card_qr_screen";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mId = args.getString("BUNDLE_KEY_TAG_ID");
            mFace = args.getString("BUNDLE_KEY_TAG_FACE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v1_fragment_user_card_qr, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        Resources r = getResources();
        Bitmap bitmap;
        qrImgImageView = (ImageView) view.findViewById(R.id.iv_qr_image);
        try {
            // An empty id gives a toast and leaves the image view empty.
            if (!mId.equals("")) {

                Bitmap qrCodeBitmap = EncodingHandler.createQRCode(mId, 600);
                Bitmap logoBmp = BitmapFactory.decodeResource(r, R.drawable.ic_launcher);
                // A new bitmap with the same size and config as the code receives both layers, so
                // the encoder's bitmap is not drawn on.
                bitmap = Bitmap.createBitmap(qrCodeBitmap.getWidth(), qrCodeBitmap.getHeight(), qrCodeBitmap.getConfig());
                Canvas canvas = new Canvas(bitmap);

                // draw the QR code, then the logo centred on top of it
                canvas.drawBitmap(qrCodeBitmap, 0, 0, null);
                // Centres the logo on the code. For a 600-pixel code and a 96-pixel logo, left =
                // (600 − 96) / 2 = 252, and the same is done for the top.
                canvas.drawBitmap(logoBmp, (qrCodeBitmap.getWidth() - logoBmp.getWidth()) / 2, (qrCodeBitmap.getHeight() - logoBmp.getHeight() ) / 2, null);
                qrImgImageView.setImageBitmap(bitmap);
            } else {
                AppContext.showToast(R.string.msg_qr_content_is_null);
            }
        } catch (WriterException e) {
            // If encoding fails, the error is only printed and no image is set.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must stay paired with the onPageEnd in onPause, which uses the same screen name.
        MobclickAgent.onPageStart(USER_CARD_QR_SCREEN); //统计页面
        MobclickAgent.onResume(getActivity());          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(USER_CARD_QR_SCREEN);
        MobclickAgent.onPause(getActivity());
    }
}
