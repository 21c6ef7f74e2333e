/*
 * Shows four one-digit boxes filled with random digits. When the face button is pressed, it sends
 * the joined code to the server three times, two seconds apart, from a worker thread. The first
 * two replies go to mHandler, which merges their cards into mBaseData while skipping user ids it
 * already holds. The third goes to tHandler, which opens the next screen with that reply's own
 * item list and finishes this activity. Either handler hides the wait dialog and shows a toast on
 * a rejected or failed reply, and the menu's register item redraws the digits.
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
import android.widget.ImageButton;
import android.widget.TextView;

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
import java.util.Random;

import org.apache.http.Header;

public class FounderFragment extends BaseFragment {
	private TextView etNum1;
	private TextView etNum2;
	private TextView etNum3;
	private TextView etNum4;

	private CircleImageView exchange;
	private ImageButton face;
	private List<TextView> number;
	private int mnumber = 0;
	/**
	 * Cards gathered from the first two replies, without repeated user ids.
	 */
	List<DoPubBuzCardResp> mBaseData = new ArrayList<DoPubBuzCardResp>();
	/**
	 * Item list of the latest OK reply; each one replaces it.
	 */
	List<DoPubBuzCardResp> SBaseData = new ArrayList<DoPubBuzCardResp>();

	private static final String USER_SECRET_SCREEN = "user_secret_screen";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Enables onCreateOptionsMenu, which inflates the renovate menu.
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.founder_member, container, false);
		initViews(view);
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.renovate_ment, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.public_menu_register:
				handleSubmit();
				break;
		}
		// Returns true for every item, including ones the switch does not handle, so selections
		// are never passed on.
		return true;
	}

	private void setNumber() {
		for (int i = 0; i < number.size(); i++) {
			// nextInt(9) yields 0 to 8, so each box shows one digit from that range; a new Random
			// is made for every box.
			int randNum = new Random().nextInt(9);
			number.get(i).setText("" + randNum);
		}
	}

	private void handleSubmit() {
		setNumber();
	}

	private void initViews(View view) {

		etNum1 = (TextView) view.findViewById(R.id.et_num_01);
		etNum2 = (TextView) view.findViewById(R.id.et_num_02);
		etNum3 = (TextView) view.findViewById(R.id.et_num_03);
		etNum4 = (TextView) view.findViewById(R.id.et_num_04);
		face = (ImageButton) view.findViewById(R.id.iv_user_face);

		etNum1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Once the first box holds one character, focus jumps to the next, so a code can
				// be typed straight through; the same chain runs from box 2 to 3 and from 3 to 4.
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
					// The last box just drops focus, which ends the chain.
					etNum4.clearFocus();
				}
			}
		});
		// The list order fixes which box gets which digit in setNumber, and setNumber runs once
		// here so the screen opens with a code already shown.
		number = new ArrayList<TextView>();
		number.add(etNum1);
		number.add(etNum2);
		number.add(etNum3);
		number.add(etNum4);
		setNumber();
		onclik();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Uses the same page name as MateFragment, so analytics records both screens under one
		// page.
		MobclickAgent.onPageStart(USER_SECRET_SCREEN);
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(USER_SECRET_SCREEN);
		MobclickAgent.onPause(getActivity());
	}

	public void onclik() {
		face.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CodeDoReq req = new CodeDoReq();
				// Empty boxes add nothing, so for example 3, 0, empty, 5 gives "305"; the code is
				// four digits only when every box holds one.
				String code = etNum1.getText().toString().trim()
						+ etNum2.getText().toString().trim()
						+ etNum3.getText().toString().trim()
						+ etNum4.getText().toString().trim();
				showWaitDialog(R.string.get_friends);
				// The three sends wait 2 s apart on their own thread, so the screen and its dialog
				// keep drawing.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Passes 0 and 1 use mHandler and pass 2 uses tHandler, so only the
							// third reply can move to the next screen; the thread still sleeps 2 s
							// after the last send before it ends.
							for (int i = 0; i < 3; i++) {
								if (i == 2) {
									MsApi.secret_signal(req, tHandler, code, getActivity());
									Thread.sleep(2000);
								} else {
									MsApi.secret_signal(req, mHandler, code, getActivity());
									Thread.sleep(2000);
								}
							}

						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}

		});

	}

	private AsyncHttpResponseHandler tHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			try {
				// 获取返回的结果
				MycardResp mycard = JsonUtils.fromJson(response,
						MycardResp.class);
				Result res = mycard.getValidate();
				if (res.OK()) {
					SBaseData = mycard.getItem();
				} else {
					hideWaitDialog();
					AppContext.showToast(res.getMessage());
					return;
				}
				// Only an OK reply opens the next screen, with its cards.
				hideWaitDialog();
				// The cast needs getItem to return an ArrayList; any other list type, or a reply
				// that fails to parse, throws into the catch and is shown as the no-friends
				// failure.
				UIHelper.showChange2OtherActivity(getActivity(),(ArrayList<DoPubBuzCardResp>) SBaseData);
				// Finishing the host activity closes this screen once the next one has been
				// started.
				getActivity().finish();

			} catch (Exception e) {
				e.printStackTrace();
				this.onFailure(statusCode, headers, response, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] response,
				Throwable error) {
			hideWaitDialog();
			AppContext.showToast(R.string.no_friends);
		}
	};
	private AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			try {
				// 获取返回的结果
				MycardResp mycard = JsonUtils.fromJson(response,
				MycardResp.class);
				Result res = mycard.getValidate();
				if (res.OK()) {
					SBaseData=mycard.getItem();
					// Example: mBaseData holds user ids 5 and 8 and the reply has 8 and 9, so only
					// 9 is added, leaving 5, 8, 9.
					if(mBaseData.size()!=0){
						// only add cards whose user is not collected yet
						for(int n=0;n<SBaseData.size();n++){
							boolean exists=false;
							for(int i=0;i<mBaseData.size();i++){
								if(SBaseData.get(n).getUser_id()==mBaseData.get(i).getUser_id()){
									exists=true;
								}
							}
							if(!exists){
								mBaseData.add(SBaseData.get(n));
							}
						}
					}else{
						// With nothing held yet, the whole reply is copied without a duplicate
						// check.
						for(int n=0;n<SBaseData.size();n++){
							mBaseData.add(SBaseData.get(n));
						}
					}
				} 
				else {
					// A rejected early reply shows its message, but the remaining sends still go
					// out.
					hideWaitDialog();
					AppContext.showToast(res.getMessage());
				}

			} catch (Exception e) {
				e.printStackTrace();
				this.onFailure(statusCode, headers, response, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] response,
				Throwable error) {
			hideWaitDialog();
			AppContext.showToast(R.string.no_friends);
		}
	};
}
