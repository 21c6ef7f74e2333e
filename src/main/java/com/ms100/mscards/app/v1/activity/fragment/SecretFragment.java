/*
 * A screen for entering a four-character code, where the characters are typed into four boxes and
 * focus moves forward as each box is filled. Tapping the face image joins the boxes into one code
 * and sends it to the server three times, 2 s apart, from a background thread. The first two
 * responses go to mHandler and the last one goes to tHandler. Both handlers overwrite the shared
 * SBaseData field and hide the wait dialog on any outcome that ends the attempt. The send menu
 * item only clears the boxes, and page start and end are reported for analytics while the screen
 * is visible.
 */
package com.ms100.mscards.app.v1.activity.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ms100.mscards.app.v1.AppContext;
import com.ms100.mscards.app.v1.R;
import com.ms100.mscards.app.v1.api.remote.MsApi;
import com.ms100.mscards.app.v1.base.BaseFragment;
import com.ms100.mscards.app.v1.model.Result;
import com.ms100.mscards.app.v1.request.CodeDoReq;
import com.ms100.mscards.app.v1.response.DoPubBuzCardResp;
import com.ms100.mscards.app.v1.response.MycardResp;
import com.ms100.mscards.app.v1.ui.CircleImageView;
import com.ms100.mscards.app.v1.utils.JsonUtils;
import com.ms100.mscards.app.v1.utils.UIHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SecretFragment extends BaseFragment {

    private ImageButton face;
    private EditText etNum1;
    private EditText etNum2;
    private EditText etNum3;
    private EditText etNum4;
    /**
     * The four boxes in entry order, filled in initViews before setNumber walks it.
     */
    private List<EditText> number;

    private static final String USER_SECRET_SCREEN = "user_secret_screen";


    /**
     * Starts empty and is only appended to inside the handlers' nested loops.
     */
    List<DoPubBuzCardResp> mBaseData = new ArrayList<>();
    /**
     * Each OK response replaces this list with its items, and tHandler passes it to the result
     * screen.
     */
    List<DoPubBuzCardResp> SBaseData = new ArrayList<>();
    private CircleImageView exchange;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this flag the fragment is never asked to build its menu, so onCreateOptionsMenu
        // would not run.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v1_activity_secret, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.revise_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.public_menu_send:
                handleSubmit();
                break;
        }
        // Returns true for every item, matched or not, so each menu tap is treated as handled
        // here.
        return true;
    }

    /**
     * Only empties the four boxes and sends nothing; sending starts from the face image instead.
     */
    private void handleSubmit() {
        etNum1.setText("");
        etNum2.setText("");
        etNum3.setText("");
        etNum4.setText("");
    }

    private void initViews(View view) {
        etNum1 = (EditText) view.findViewById(R.id.et_num_01);
        etNum2 = (EditText) view.findViewById(R.id.et_num_02);
        etNum3 = (EditText) view.findViewById(R.id.et_num_03);
        etNum4 = (EditText) view.findViewById(R.id.et_num_04);
        face = (ImageButton) view.findViewById(R.id.iv_user_face);


        // Each watcher acts only once its box holds exactly one character, so typing "7" into the
        // first box moves focus to the second box. Deleting back to an empty box moves focus
        // nowhere.
        etNum1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A box holding two characters, for example after a paste, has length 2 and does
                // not advance.
                if (s.toString().length() == 1) {
                    etNum2.requestFocus();
                }
            }
        });
        etNum2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 1) {
                    etNum3.requestFocus();
                }
            }
        });
        etNum3.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 1) {
                    etNum4.requestFocus();
                }
            }
        });

        etNum4.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 1) {
                    // The last box has no next box, so it gives up focus instead.
                    etNum4.clearFocus();
                }
            }
        });


        number = new ArrayList<>();
        number.add(etNum1);
        number.add(etNum2);
        number.add(etNum3);
        number.add(etNum4);

        // This must follow the list setup, because setNumber iterates number. Clearing to ""
        // leaves each box at length 0, so no watcher moves focus.
        setNumber();
        onclik();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must stay paired with the onPageEnd in onPause, which uses the same screen name.
        MobclickAgent.onPageStart(USER_SECRET_SCREEN); //统计页面
        MobclickAgent.onResume(getActivity());      //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(USER_SECRET_SCREEN);
        MobclickAgent.onPause(getActivity());
    }


    /**
     * Wires the face image to the send sequence, and is called once from initViews after the boxes
     * exist.
     */
    public void onclik() {

        face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CodeDoReq codeDoReq = new CodeDoReq();
                // Each box is trimmed before joining, so boxes "1", "2", "3", "4" give "1234". If
                // only the first two boxes are filled, the code is "12". The joined value is sent
                // without any length check.
                String code = etNum1.getText().toString().trim() +
                        etNum2.getText().toString().trim() +
                        etNum3.getText().toString().trim() +
                        etNum4.getText().toString().trim();
                // The handlers hide this dialog on failure, on an error result or on an empty
                // list. An OK response with items in mHandler leaves it open for the next send.
                showWaitDialog(R.string.get_friends);
                // The three sends wait 2 s apart on their own thread, so the screen and its dialog
                // keep drawing.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // the third request uses the handler that opens the result screen
                            for (int i = 0; i < 3; i++) {
                                if (i == 2) {
                                    // The sleep also follows this last send, so the thread lives
                                    // about 6 s in total.
                                    MsApi.secret_signal(codeDoReq, tHandler, code, getActivity());
                                    Thread.sleep(2000);
                                } else {
                                    MsApi.secret_signal(codeDoReq, mHandler, code, getActivity());
                                    Thread.sleep(2000);
                                }
                            }
                        } catch (InterruptedException e) {
                            // An interrupt during a sleep skips the remaining sends.
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });


    }

    /**
     * Handles the final response. After an OK response that parses, even one with no items, it
     * hides the dialog, opens the result screen with SBaseData and finishes the host activity; for
     * no items a toast with the server message is shown first. A response that is not OK only
     * shows the server message.
     */
    private AsyncHttpResponseHandler tHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                MycardResp resp = JsonUtils.fromJson(responseBody, MycardResp.class);
                Result res = resp.getValidate();
                if (res.OK()) {
                    SBaseData = resp.getItem();
                    if (SBaseData.size() != 0) {
                        for (int i = 0; i < mBaseData.size(); i++) {
                            for (int n = 0; n < SBaseData.size(); n++) {
                                if (SBaseData.get(i).getId() != mBaseData.get(n).getId()) {
                                    mBaseData.add(SBaseData.get(n));
                                }
                            }
                        }
                    } else {
                        hideWaitDialog();
                        AppContext.showToast(res.getMessage());
                    }
                } else {
                    hideWaitDialog();
                    AppContext.showToast(res.getMessage());
                    return;
                }
                hideWaitDialog();
                // The cast succeeds only when the parsed list is an ArrayList. Otherwise the
                // exception drops into the catch below and shows the no-friends toast.
                UIHelper.showChange2OtherActivity(getActivity(), (ArrayList<DoPubBuzCardResp>) SBaseData);
                getActivity().finish();
            } catch (Exception e) {
                e.printStackTrace();
                onFailure(statusCode, headers, responseBody, e);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            hideWaitDialog();
            AppContext.showToast(R.string.no_friends);
        }
    };


    /**
     * Handles the first two responses. On an OK response with items it shows nothing and keeps the
     * dialog open, so only tHandler moves on to the result screen.
     */
    private AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                MycardResp resp = JsonUtils.fromJson(responseBody, MycardResp.class);
                Result res = resp.getValidate();
                if (res.OK()) {
                    // This assignment replaces the list that any earlier response stored.
                    SBaseData = resp.getItem();
                    if (SBaseData.size() != 0) {
                        for (int i = 0; i < mBaseData.size(); i++) {
                            for (int n = 0; n < SBaseData.size(); n++) {
                                if (SBaseData.get(i).getId() != mBaseData.get(n).getId()) {
                                    mBaseData.add(SBaseData.get(n));
                                }
                            }
                        }
                    } else {
                        hideWaitDialog();
                        AppContext.showToast(res.getMessage());
                    }
                } else {
                    hideWaitDialog();
                    AppContext.showToast(res.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
                onFailure(statusCode, headers, responseBody, e);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            hideWaitDialog();
            AppContext.showToast(R.string.no_friends);
        }
    };


    /**
     * Empties every box in list order, and the watchers ignore this because each box ends at
     * length 0.
     */
    private void setNumber() {
        for (int i = 0; i < number.size(); i++) {
            number.get(i).setText("");
        }
    }

}
