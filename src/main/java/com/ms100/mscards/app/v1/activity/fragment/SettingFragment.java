/*
 * A settings screen of tappable rows and four on/off switches (push, shake, sound and update).
 * Their states are restored from the "settings" preferences each time the view is built. Rows
 * handled in onClick open other screens or start an update check, and the update listener set by
 * that check is cleared when the view is destroyed. Turning a switch on also gives feedback: a
 * vibration, a sound, or an update check. MyReceive prints package information for any intent it
 * receives, and page visibility is reported for analytics.
 */
package com.ms100.mscards.app.v1.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ms100.mscards.app.v1.AppContext;
import com.ms100.mscards.app.v1.R;
import com.ms100.mscards.app.v1.activity.NamecardImageGallery;
import com.ms100.mscards.app.v1.activity.data.PrefSettings;
import com.ms100.mscards.app.v1.activity.data.StaticRecFromCamera;
import com.ms100.mscards.app.v1.base.BaseFragment;
import com.ms100.mscards.app.v1.model.WiperSwitch;
import com.ms100.mscards.app.v1.utils.UIHelper;
import com.ms100.mscards.app.v1.utils.VibratorUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * This fragment is both the click listener for every row and the change listener for the four
 * switches.
 */
public class SettingFragment extends BaseFragment implements WiperSwitch.OnChangedListener {
    private LinearLayout friend;
    private LinearLayout push;
    private LinearLayout sound;
    private LinearLayout shark;
    private LinearLayout check;
    private LinearLayout aboutus;
    private LinearLayout automatic;
    private LinearLayout collectcard;
    private LinearLayout card;
    private LinearLayout scancard;
    /**
     * These flags are read from the "settings" preferences when the view is built, and OnChanged,
     * the only code that flips them, saves them there.
     */
    public boolean shakebool = false;
    public boolean updatebool = false;
    public boolean soundbool = false;
    public boolean pushbool = false;
    /**
     * Kept so initview can look up rows in the layout inflated by onCreateView.
     */
    private View view;
    private SharedPreferences settings;

    private static final String SETTING_SCREEN = "setting_screen";

    private WiperSwitch wiperSwitchupdate;
    private WiperSwitch wiperSwitchshark;
    private WiperSwitch wiperSwitchsound;
    private WiperSwitch wiperSwitchpush;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        System.out.println("ExampleFragment--onCreate");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.v1_fragment_setting, container, false);
        // The preferences are opened and read before initview, so each switch is built with its
        // stored state. On first use every flag defaults to false.
        settings = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        shakebool = settings.getBoolean("shake", false);
        updatebool = settings.getBoolean("update", false);
        soundbool = settings.getBoolean("sound", false);
        pushbool = settings.getBoolean("push", false);
        initview();
        AppContext.instance().initLoginInfo();

        return view;
    }


    /**
     * 按控件ID找控件并设置事件
     */
    private void initview() {
        friend = (LinearLayout) view.findViewById(R.id.friend);
        friend.setOnClickListener(this);
        push = (LinearLayout) view.findViewById(R.id.push);
        push.setOnClickListener(this);
        sound = (LinearLayout) view.findViewById(R.id.sound);
        sound.setOnClickListener(this);
        shark = (LinearLayout) view.findViewById(R.id.shark);
        shark.setOnClickListener(this);
        automatic = (LinearLayout) view.findViewById(R.id.automatic);
        automatic.setOnClickListener(this);
        check = (LinearLayout) view.findViewById(R.id.check);
        check.setOnClickListener(this);
        collectcard = (LinearLayout) view.findViewById(R.id.collectcard);
        collectcard.setOnClickListener(this);
        aboutus = (LinearLayout) view.findViewById(R.id.aboutus);
        aboutus.setOnClickListener(this);
        card = (LinearLayout) view.findViewById(R.id.card);
        card.setOnClickListener(this);
        scancard = (LinearLayout) view.findViewById(R.id.scancard);
        scancard.setOnClickListener(this);
        wiperSwitchupdate = (WiperSwitch) view.findViewById(R.id.wiperSwitchupdate);
        // Each stored state is applied before the listener is attached, so setting the initial
        // state cannot reach OnChanged.
        wiperSwitchupdate.setChecked(updatebool);
        wiperSwitchupdate.setOnChangedListener(this);
        wiperSwitchshark = (WiperSwitch) view.findViewById(R.id.wiperSwitchshark);
        wiperSwitchshark.setChecked(shakebool);
        wiperSwitchshark.setOnChangedListener(this);
        wiperSwitchsound = (WiperSwitch) view.findViewById(R.id.wiperSwitchsound);
        wiperSwitchsound.setChecked(soundbool);
        wiperSwitchsound.setOnChangedListener(this);
        wiperSwitchpush = (WiperSwitch) view.findViewById(R.id.wiperSwitchpush);
        wiperSwitchpush.setChecked(pushbool);
        wiperSwitchpush.setOnChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(SETTING_SCREEN); //统计页面
        MobclickAgent.onResume(getActivity());      //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(SETTING_SCREEN);
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onDestroyView() {
        // Drops the update listener created in onClick, whose callbacks use getActivity(), once
        // this view is gone.
        UmengUpdateAgent.setUpdateListener(null);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.check:
                UmengUpdateAgent.update(getActivity());
                // With auto popup off, the update dialog appears only through the listener's
                // status-0 branch.
                UmengUpdateAgent.setUpdateOnlyWifi(false);
                UmengUpdateAgent.setUpdateAutoPopup(false);
                UmengUpdateAgent.setDownloadListener(null);//如果需要下载完成后打开安装界面，接收UmengDownloadListener的回调
                UmengUpdateAgent.setDialogListener(null); //点击对话框中的按钮后的返回值
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                    @Override
                    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                        // Statuses other than 0, 1 and 3 give no feedback.
                        switch (updateStatus) {
                            case 0: // has update
                                UmengUpdateAgent.showUpdateDialog(getActivity(), updateInfo);
                                break;
                            case 1: // has no update
                                Toast.makeText(getActivity(), "当前已是最新版.", Toast.LENGTH_SHORT).show();
                                break;
                            case 3: // time out
                                Toast.makeText(getActivity(), "连接超时，请稍候重试", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
                break;
//关于我们
            case R.id.aboutus:
                UIHelper.showAbout(getActivity());
                break;
//存卡
            case R.id.card:
                startActivity(new Intent(getActivity(), StaticRecFromCamera.class));
                break;
            case R.id.collectcard:
                startActivity(new Intent(getActivity(), NamecardImageGallery.class));
                break;
            //扫描名片界面
            case R.id.scancard:
                startActivity(new Intent(getActivity(), PrefSettings.class));
                break;
        }
    }

    @Override
    public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
        // The checkState argument is ignored, and the matching flag is simply inverted. For
        // example, when pushbool is false, the open_push toast is shown and pushbool becomes true.
        // The switch and the flag stay in step only while each event is one flip.
        switch (wiperSwitch.getId()) {
            case R.id.wiperSwitchpush:

                if (pushbool) {
                    Toast.makeText(getActivity().getApplication(), R.string.close_push, Toast.LENGTH_SHORT).show();
                    pushbool = false;
                } else {
                    Toast.makeText(getActivity().getApplication(), R.string.open_push, Toast.LENGTH_SHORT).show();
                    pushbool = true;
                }
                break;

            case R.id.wiperSwitchshark:
                if (shakebool) {
                    Toast.makeText(getActivity().getApplication(), R.string.close_shake, Toast.LENGTH_SHORT).show();
                    shakebool = false;
                } else {
                    Toast.makeText(getActivity().getApplication(), R.string.open_shake, Toast.LENGTH_SHORT).show();
                    shakebool = true;
//                    振动调用
                    VibratorUtil.Vibrate(getActivity(), 500);
                }
                break;

            case R.id.wiperSwitchsound:
                if (soundbool) {
                    Toast.makeText(getActivity().getApplication(), R.string.close_sound, Toast.LENGTH_SHORT).show();
                    soundbool = false;
                } else {
                    Toast.makeText(getActivity().getApplication(), R.string.open_sound, Toast.LENGTH_SHORT).show();

//                    声音调用
                    final MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.message);
                    // Releasing on completion frees the player once playback ends, since nothing
                    // else keeps a reference to it.
                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();
                    soundbool = true;
                }
                break;

            case R.id.wiperSwitchupdate:
                if (updatebool) {
                    Toast.makeText(getActivity().getApplication(), R.string.close_updates, Toast.LENGTH_SHORT).show();
                    updatebool = false;
                } else {
                    Toast.makeText(getActivity().getApplication(), R.string.open_updates, Toast.LENGTH_SHORT).show();
                    // Turning updates on starts an update check; turning them off does not.
                    UmengUpdateAgent.update(getActivity());
                    updatebool = true;
                }
                break;
        }
        // All four flags are written together after every change event, even for an id not handled
        // above, and apply() writes them in the background.
        settings.edit().putBoolean("shake", shakebool).putBoolean("update", updatebool)
                .putBoolean("sound", soundbool).putBoolean("push", pushbool).apply();
    }


    /**
     * Prints the intent's target package and this app's package name, then logs the context. A
     * failed package lookup is only printed.
     */
    class MyReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String package1 = intent.getPackage();
            System.out.println(package1);
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        0);
                String packageName = info.applicationInfo.packageName;
                System.out.println(packageName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            Log.e("TEST", context.toString());

        }

    }

}
