/*
 * Screen for filling in and publishing a business card with a face photo. Choosing send in the
 * options menu runs prepareForPubBuzCard, which checks connectivity, the face file, the name and
 * the mobile number, and fills req. handleSubmit then uploads the face image. fUpdateHandler puts
 * the returned URL into req and sends the card, and mUpdateHandler handles the reply to that. The
 * avatar is chosen through onClick (album or camera) and onActivityResult, which preview the image
 * and save it. Choosing, preview and upload all use one file, face.png at the external storage
 * root, so whether that file exists decides whether a card can be sent.
 */
package com.ms100.mscards.app.v1.activity.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ms100.mscards.app.v1.AppContext;
import com.ms100.mscards.app.v1.R;
import com.ms100.mscards.app.v1.activity.user.CutPicActivity;
import com.ms100.mscards.app.v1.activity.user.TestPicActivity;
import com.ms100.mscards.app.v1.api.remote.MsApi;
import com.ms100.mscards.app.v1.base.BaseFragment;
import com.ms100.mscards.app.v1.model.Result;
import com.ms100.mscards.app.v1.request.DoPubBuzCardReq;
import com.ms100.mscards.app.v1.response.Resp;
import com.ms100.mscards.app.v1.ui.CircleImageView;
import com.ms100.mscards.app.v1.utils.FileUtils;
import com.ms100.mscards.app.v1.utils.JsonUtils;
import com.ms100.mscards.app.v1.utils.StringUtils;
import com.ms100.mscards.app.v1.utils.TDevice;
import com.ms100.mscards.app.v1.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.Header;

public class PubBuzCardFragment extends BaseFragment {
    /**
     * Page name handed to MobclickAgent, which starts and ends the page in onResume and onPause.
     */
    private static final String USER_PUB_BUZ_CARD_SCREEN = "user_pub_buz_card_screen";
    private EditText etCmpyName;                            //公司名称
    private EditText etCmpyTel;                             //公司电话
    private EditText etCmpyCulture;                         //公司文化
    private EditText etCmpyWeb;                             //公司网址
    private EditText etCmpyAddr;                            //公司地址
    private EditText etUserName;                            //姓名
    private EditText etPostName;                            //归属部门
    private EditText etUserMobile;                          //手机号码
    private EditText etUserEmail;                           //邮箱
    private EditText post;
    private CheckBox chkIsPub;                              //公开名片

    private String mCmpyName;
    private String mCmpyTel;
    private String mUserName;
    private String mPostName;
    private String mUserMobile;
    private String mUserEmail;
    private String mPost;
    private String mCmpyCulture;
    private String mCmpyWeb;
    private String mCmpyAddr;

    /**
     * Built fresh by prepareForPubBuzCard on every submit. fUpdateHandler adds the uploaded face
     * URL before the card is sent.
     */
    private DoPubBuzCardReq req;
    private DoPubBuzCardReq reqface;
    private CircleImageView header;
    private CircleImageView user_header;
    /**
     * Face URL returned by the upload; set in fUpdateHandler and copied into req.
     */
    private String url;

    private byte[] mContent;
    private SharedPreferences sp;

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_CUT = 2;// 结果
    private static final int PHOTO_REQUEST_ALBUM = 3;// 从相册中选择
    /**
     * External storage root as a string; with picname and ".png" it gives the face.png path read
     * by the album branch of onActivityResult.
     */
    private String filepath = Environment.getExternalStorageDirectory() + "";
    private Bitmap myBitmap;
    private Bitmap headerBitmap;
    private String filepathimg = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked and the send item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v1_fragment_make_cards, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.public_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the send item does anything, but true is returned for every item, so the event is
        // consumed either way.
        switch (item.getItemId()) {
            case R.id.public_menu_send:
                handleSubmit();
                break;
        }
        return true;
    }

    /**
     * Does nothing when validation fails, since prepareForPubBuzCard has already shown its own
     * toast.
     */
    private void handleSubmit() {
        try {
            if (prepareForPubBuzCard()) {
                showRoundProcessDialog(getActivity(), R.layout.loading_process_dialog_anim);
                // This is the same file whose existence prepareForPubBuzCard just checked. It is
                // sent as the multipart part named "face".
                String path = Environment.getExternalStorageDirectory() + "/face.png";
                File file = new File(path);
                RequestParams params=new RequestParams();
                // RequestParams.put with a File throws FileNotFoundException when the file cannot
                // be opened, which is the case the catch below handles.
                params.put("face", file);

                // Only the image goes out here. The card itself is sent from fUpdateHandler once
                // the image URL is known.
                MsApi.doaddface(reqface, params, fUpdateHandler);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false after a toast at the first failing check: no internet, no face.png, empty
     * name, or a mobile number that StringUtils.isMobileNO rejects. Company, phone, email, web,
     * address and culture are copied without checks, so empty strings are allowed.
     */
    private boolean prepareForPubBuzCard() {
        if (!TDevice.hasInternet()) {
            AppContext.showToastShort(R.string.tip_no_internet);
            return false;
        }
        mUserMobile = etUserMobile.getText().toString();
        mUserName = etUserName.getText().toString();
        mCmpyName = etCmpyName.getText().toString();
        mCmpyTel = etCmpyTel.getText().toString();
        mUserEmail = etUserEmail.getText().toString();
        mPost = post.getText().toString();

        mPostName = etPostName.getText().toString();
        mCmpyWeb = etCmpyWeb.getText().toString();
        mCmpyAddr = etCmpyAddr.getText().toString();
        mCmpyCulture = etCmpyCulture.getText().toString();
        // New objects on each attempt, so values from an earlier failed attempt do not carry over.
        req = new DoPubBuzCardReq();
        reqface = new DoPubBuzCardReq();
        String path = Environment.getExternalStorageDirectory() + "/face.png";
        File file = new File(path);
        if (!file.exists()) {
            AppContext.showToastShort(R.string.msg_load_image_noface);
            return false;
        }
        // A failed check also moves focus to the offending field, so the user lands on what the
        // toast names.
        if (StringUtils.isEmpty(mUserName)) {
            AppContext.showToastShort(R.string.msg_login_name_null);
            etUserName.requestFocus();
            return false;
        } else req.setReal_name(mUserName);

        if (!StringUtils.isMobileNO(mUserMobile)) {
            AppContext.showToastShort(R.string.msg_login_usermobile_null);
            etUserMobile.requestFocus();
            return false;
        } else req.setUser_mobile(mUserMobile);

        req.setCmp_name(mCmpyName);
        req.setUser_email(mUserEmail);
        req.setCmp_addr(mCmpyAddr);
        req.setUser_post(mPost);
        req.setCmp_addr(mCmpyAddr);
        req.setCmp_website(mCmpyWeb);
        req.setUser_tel(mCmpyTel);
        req.setCmp_signature(mCmpyCulture);
        // The user id stored in the "userInfo" preferences; 0 when it was never saved.
        req.setUser_id(sp.getInt("USER_ID", 0));
        System.out.println(url + "jdjfjfjjfj");
        // is_main follows the checkbox, which initViews ticks by default.
        req.setIs_main(true);
        if (!chkIsPub.isChecked()) req.setIs_main(false);

        return true;
    }

    /**
     * Binds the form and pre-fills the name and mobile from the "userInfo" preferences. It also
     * shows a face.png left from an earlier pick, so the user does not have to choose the photo
     * again.
     */
    private void initViews(View view) {
        user_header = (CircleImageView) view.findViewById(R.id.header);


        etCmpyName = (EditText) view.findViewById(R.id.et_cmpy_name);
        etUserName = (EditText) view.findViewById(R.id.et_user_name);

        etUserMobile = (EditText) view.findViewById(R.id.et_user_mobile);
        etUserEmail = (EditText) view.findViewById(R.id.mail);
        etCmpyTel = (EditText) view.findViewById(R.id.et_user_tel);
        etPostName = (EditText) view.findViewById(R.id.et_cmpy_post);
        etCmpyWeb = (EditText) view.findViewById(R.id.et_user_web);
        post = (EditText) view.findViewById(R.id.et_cmpy_post);

        etCmpyCulture = (EditText) view.findViewById(R.id.et_user_culture);
        etCmpyAddr = (EditText) view.findViewById(R.id.et_user_addr);


        header = (CircleImageView) view.findViewById(R.id.header);
        // Taps on the avatar go to onClick below, which offers album or camera.
        header.setOnClickListener(this);

        chkIsPub = (CheckBox) view.findViewById(R.id.chkIsPub);
        chkIsPub.setChecked(true);
        // Kept in a field because prepareForPubBuzCard later reads USER_ID from it.
        sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        etUserName.setText(sp.getString("REAL_NAME", ""));
        etUserMobile.setText(sp.getString("TELEPHONE", ""));
        String path = Environment.getExternalStorageDirectory() + "/face.png";
        File file = new File(path);
        if(file.exists()){
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            header.setImageBitmap(bitmap);
        }
    }

    /**
     * First step of sending. It parses the upload reply and closes the loading dialog. On an OK
     * result it stores the image URL and starts the card request with mUpdateHandler.
     */
    private AsyncHttpResponseHandler fUpdateHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
            try {
                Resp resp = JsonUtils.fromJson(responseBytes, Resp.class);
                Result res = resp.getValidate();
                hideWaitDialog();
                // A non-OK result is passed into onFailure, so a server refusal and a network
                // error show the same toast.
                if (res.OK()) {
                    url = resp.getPubBuzCardReq().getUrl();
                    req.setUser_face(url);
                    MsApi.doPubBuzCardInfo(req, mUpdateHandler);
                }
                else onFailure(statusCode, headers, responseBytes, new Throwable());
            } catch (Exception e) {
                e.printStackTrace();
                onFailure(statusCode, headers, responseBytes, e);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
            hideWaitDialog();
            AppContext.showToastShort(R.string.progress_upload_error_info);
        }
    };
    /**
     * Handles the card submission. Success shows the server message, tells the card lists to
     * reload and closes the hosting activity.
     */
    private AsyncHttpResponseHandler mUpdateHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
            try {
                Resp resp = JsonUtils.fromJson(responseBytes, Resp.class);
                Result res = resp.getValidate();
                hideWaitDialog();
                if (res.OK()) {
                    AppContext.showToastShort(res.getMessage());
                    getActivity().sendBroadcast(new Intent("cn.abel.action.broadcast"));
                    getActivity().finish();
                } else onFailure(statusCode, headers, responseBytes, new Throwable());
            } catch (Exception e) {
                e.printStackTrace();
                onFailure(statusCode, headers, responseBytes, e);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
            hideWaitDialog();
            AppContext.showToastShort(R.string.progress_upload_error_info);
        }
    };


    /**
     * Shows a two-button dialog. The negative button opens TestPicActivity for an album pick
     * (PHOTO_REQUEST_ALBUM); the positive button starts the camera (PHOTO_REQUEST_CAMERA).
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header:
                new AlertDialog.Builder(getActivity()).setTitle("设置头像...").setNegativeButton("相册", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent1 = new Intent(getActivity(), TestPicActivity.class);
                        intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent1, PHOTO_REQUEST_ALBUM);


                    }

                }).setPositiveButton("拍照", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // EXTRA_OUTPUT makes the camera app write the full picture to face.png
                        // instead of returning it in the result intent, so onActivityResult reads
                        // the file rather than data.
                        intent2.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"face.png")));
                        startActivityForResult(intent2, PHOTO_REQUEST_CAMERA);
                    }
                }).show();
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause so the analytics time covers
        // only the visible period.
        MobclickAgent.onPageStart(USER_PUB_BUZ_CARD_SCREEN);
        MobclickAgent.onResume(getActivity());
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(USER_PUB_BUZ_CARD_SCREEN);
        MobclickAgent.onPause(getActivity());
    }

    /**
     * PNG is lossless, so Bitmap.compress ignores bitmapQuality here. Base64.DEFAULT wraps the
     * output with line breaks.
     */
    public String bitmaptoString(Bitmap bitmap, int bitmapQuality) {
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, bitmapQuality, bStream);
        return Base64.encodeToString(bStream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Returns null for null bytes, and also when BitmapFactory cannot decode them. Null opts means
     * default decoding.
     */
    public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
        if (bytes != null)
            if (opts != null) {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
                        opts);
            } else {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        return null;
    }

    /**
     * Copies the stream in chunks of at most 1024 bytes until read returns -1; a 2500-byte stream
     * takes three or more reads. The input stream is closed here, so callers must not reuse it.
     */
    public static byte[] readStream(InputStream in) throws Exception {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = in.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        in.close();
        return data;
    }

    private Dialog mDialog;

    /**
     * Shows a bare dialog whose content is the given layout. Returning true for HOME and SEARCH
     * consumes those keys; BACK and every other key fall through to normal dialog handling.
     */
    public void showRoundProcessDialog(Context mContext, int layout) {
        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        };
        // Each call replaces mDialog, so hideWaitDialog can dismiss only the most recent dialog.
        mDialog = new AlertDialog.Builder(mContext).create();
        mDialog.setOnKeyListener(keyListener);
        mDialog.show();
        // 注意此处要放在show之后
        mDialog.setContentView(layout);
    }

    /** The send's handlers close the loading dialog that showRoundProcessDialog showed. */
    @Override
    protected void hideWaitDialog() {
        if (mDialog != null) mDialog.dismiss();
    }

    /**
     * The camera result goes on to CutPicActivity. That activity returns under
     * PHOTO_REQUEST_ALBUM, so the album branch handles both an album pick and the edited camera
     * photo.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PHOTO_REQUEST_CAMERA: {
                // No photo was taken: nothing to crop.
                if (resultCode != Activity.RESULT_OK) break;
                String path = Environment.getExternalStorageDirectory() + "/face.png";

                Intent intent3 = new Intent(getActivity(), CutPicActivity.class);
                intent3.putExtra("bitmappath", path);
                // Using PHOTO_REQUEST_ALBUM here sends the edited result to the same branch that
                // reloads face.png.
                startActivityForResult(intent3, PHOTO_REQUEST_ALBUM);
                break;
            }
            // Takes a bitmap from the result's "data" extra, not from a file.
            case PHOTO_REQUEST_CUT:
                if (data != null) {
                    sentPicToNext(data);
                }
                break;
            // Relies only on the file on disk; resultCode and data are not checked. A cancelled
            // pick therefore still shows whatever face.png already exists.
            case PHOTO_REQUEST_ALBUM: {
                filepathimg = filepath + "/" + picname + ".png";
                File f = new File(filepathimg);
                if (f.exists()) {
                    Bitmap bm = BitmapFactory.decodeFile(filepathimg);
                    // A file that cannot be decoded is deleted, so the next submit fails the face
                    // check instead of uploading it.
                    if (null == bm) {
                        f.delete();
                    } else {
                        header.setImageBitmap(Util.toRoundBitmap(bm));
                        headerBitmap = Util.toRoundBitmap(bm);
                        // The rounded copy, not the original, is what gets saved under picname.
                        FileUtils.saveMyBitmap(picname, headerBitmap);
                    }
                } else {
                    // With no face file, the avatar returns to the default drawable.
                    header.setImageResource(R.drawable.head_default);
                }
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Base name joined with ".png" wherever the face file path is built in this class.
     */
    private String picname = "face";

    /**
     * Shows the "data" bitmap, saves it through FileUtils.saveMyBitmap, and also writes it as
     * picname.png under filepath.
     */
    private void sentPicToNext(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");

            header.setImageBitmap(photo);
            headerBitmap = photo;

            FileUtils.saveMyBitmap(picname, headerBitmap);

            storeImageToSDCARD(headerBitmap, picname, filepath);
        }
    }

    /**
     * mkdir creates only the last directory level. createNewFile returns false on an existing
     * file, but FileOutputStream still truncates and overwrites it. Write errors are only printed.
     */
    public void storeImageToSDCARD(Bitmap colorImage, String ImageName, String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        File imagefile = new File(file, ImageName + ".png");
        try {
            imagefile.createNewFile();
            FileOutputStream fos = new FileOutputStream(imagefile);
            colorImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
