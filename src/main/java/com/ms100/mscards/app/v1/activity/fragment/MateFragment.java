/*
 * Shows the cards handed over in the "man" argument in a grid and, when the face button is
 * pressed, sends their ids to the server to collect them. onclik copies the ids once, when the
 * views are built, and each click writes them into a fixed int array before calling MsApi.scan. On
 * an OK reply, the host activity is finished and a centered success toast is shown. A rejected
 * reply shows the server's message, and a failed one shows a retry toast.
 */
package com.ms100.mscards.app.v1.activity.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ms100.mscards.app.v1.AppContext;
import com.ms100.mscards.app.v1.R;
import com.ms100.mscards.app.v1.activity.adapter.GridButtonView;
import com.ms100.mscards.app.v1.api.remote.MsApi;
import com.ms100.mscards.app.v1.base.BaseFragment;
import com.ms100.mscards.app.v1.model.Result;
import com.ms100.mscards.app.v1.request.ScanReq;
import com.ms100.mscards.app.v1.response.DoPubBuzCardResp;
import com.ms100.mscards.app.v1.response.MycardResp;
import com.ms100.mscards.app.v1.utils.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MateFragment extends BaseFragment {
	private GridButtonView gridView;
	private ImageButton face;
	List<DoPubBuzCardResp> mBaseData;

	private static final String USER_SECRET_SCREEN = "user_secret_screen";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}

	public static MateFragment newInstance() {
		// Returns a fragment with no arguments, so initViews finds no cards, uses an empty list
		// and shows the no-friends toast.
		return new MateFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.successmate, container, false);
		initViews(view);
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	private void initViews(View view) {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// mBaseData is read from this fragment's "man" argument; without it no card matched.
			mBaseData = (List<DoPubBuzCardResp>) bundle.getSerializable("man");
		}
		// Falls back to an empty list so the grid and onclik never see null.
		if (mBaseData == null) {
			mBaseData = new ArrayList<DoPubBuzCardResp>();
		}
		if(mBaseData.size()==0){
			AppContext.showToastShort(R.string.no_friends);
		}
		gridView = (GridButtonView) view.findViewById(R.id.gvhome);
		face = (ImageButton) view.findViewById(R.id.iv_user_face);
		gridView.setGridViewData(mBaseData);
		onclik();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shares its page name with FounderFragment's constant, so analytics records both under
		// one page.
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
		// Sent as at least 10 ints; unused slots stay 0, e.g. ids 4,9,12 give
		// [4,9,12,0,0,0,0,0,0,0].
		final int[] intArray = new int[Math.max(10, mBaseData.size())];
		final List<Integer> ids = new ArrayList<Integer>();
		// Ids come from getId, not from the getUser_id that FounderFragment compares.
		for (int i = 0; i < mBaseData.size(); i++) {
			ids.add(Integer.valueOf(mBaseData.get(i).getId()));
		}
		face.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click overwrites the same leading slots, so repeated clicks send the same
				// array.
				for (int i = 0; i < ids.size(); i++) {
					intArray[i] = ids.get(i);
				}
				ScanReq req = new ScanReq();
				MsApi.scan(req, mHandler, intArray,
						getActivity());
			}
		});
	}
	private AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			try {
				// 获取返回的结果
				MycardResp mycard = JsonUtils.fromJson(response,
						MycardResp.class);
				Result res = mycard.getValidate();
				if (res.OK()) {
					hideWaitDialog();
					getActivity().finish();
					Toast toast = Toast.makeText(getActivity(),
							"您已经成功收藏好友名片", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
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
			// Both parse errors and HTTP failures end here, since the catch in onSuccess forwards
			// to onFailure.
			AppContext.showToast(R.string.select_try);
		}
	};
}
