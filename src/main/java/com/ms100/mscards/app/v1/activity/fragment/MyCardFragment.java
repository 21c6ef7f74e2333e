/*
 * Shows the user's own published cards in a list loaded from the server, and lets a long press
 * delete one. onCreateView registers a one-shot reload receiver, binds the adapter, sends the
 * first load and sets the tap handler; initview has to run before any reply arrives, because
 * mHandler uses the views and adapter it sets. mHandler fills SBaseData and the adapter from the
 * load reply and toggles the empty view. sHandler handles the delete reply and calls request again
 * on failure, so the load and delete paths share SBaseData, the adapter and the loading view.
 */
package com.ms100.mscards.app.v1.activity.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ms100.mscards.app.v1.AppContext;
import com.ms100.mscards.app.v1.R;
import com.ms100.mscards.app.v1.activity.adapter.MycardAdapter;
import com.ms100.mscards.app.v1.api.remote.MsApi;
import com.ms100.mscards.app.v1.base.BaseFragment;
import com.ms100.mscards.app.v1.model.Result;
import com.ms100.mscards.app.v1.request.DeleteReq;
import com.ms100.mscards.app.v1.request.DoReq;
import com.ms100.mscards.app.v1.response.DoPubBuzCardResp;
import com.ms100.mscards.app.v1.response.MycardResp;
import com.ms100.mscards.app.v1.utils.FileUtils;
import com.ms100.mscards.app.v1.utils.JsonUtils;
import com.ms100.mscards.app.v1.utils.UIHelper;
import com.ms100.mscards.app.v1.utils.VibratorUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyCardFragment extends  BaseFragment implements
		AdapterView.OnItemLongClickListener {

	/**
	 * Loading view; each reply path of both handlers hides it, whatever the outcome.
	 */
	private LinearLayout loading;
	private ListView listview;
	private MycardAdapter mycardAdapter;
	private View view;
	/**
	 * The analytics page name is PubBuzCardFragment's simple name, so time on this screen is
	 * reported under that name.
	 */
	protected static final String PUB_MY_CARD = PubBuzCardFragment.class
			.getSimpleName();
	private LinearLayout my_card;
	/**
	 * Cards from the last OK load, replaced whole by mHandler; a confirmed delete removes the
	 * entry at the pressed row's position.
	 */
	List<DoPubBuzCardResp> SBaseData = new ArrayList<DoPubBuzCardResp>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("ExampleFragment--onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.listview_mycard, container, false);

		// Reloads the list when "cn.abel.action.broadcast" arrives. The receiver unregisters
		// itself on the first match, so each registration gives at most one reload; else
		// onDestroyView unregisters it.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.abel.action.broadcast");
		// Kept in a field so that onDestroyView can find and unregister it.
		getActivity().registerReceiver(receiver = new MyBroadcastReciver(), intentFilter);
		AppContext.instance().initLoginInfo();

		initview();
		request();
		setOnClickListener();
		return view;

	}

	private void initview() {
		// The adapter starts with FileUtils.getItems() until the first OK reply replaces its data.
		mycardAdapter = new MycardAdapter(getActivity(), FileUtils.getItems());
		my_card = (LinearLayout) this.view.findViewById(R.id.my_card);
		loading = (LinearLayout) this.view.findViewById(R.id.loadingface);

		listview = (ListView) this.view.findViewById(R.id.listView);
		listview.setAdapter(mycardAdapter);

		listview.setOnItemLongClickListener(this);

	}

	private MyBroadcastReciver receiver;

	@Override
	public void onDestroyView() {
		// The null check matters because the receiver may already have unregistered itself and
		// cleared the field; unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroyView();
	}

	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter admits only this action, so the check passes for every intent delivered
			// here.
			if (intent.getAction().equals("cn.abel.action.broadcast")) {
				request();
				context.unregisterReceiver(this);
				receiver = null;
			}
		}
	}

	/**
	 * Sends an empty DoReq; the result arrives in mHandler, and unlike the collect screen no wait
	 * dialog is shown.
	 */
	private void request() {
		DoReq req = new DoReq();
		MsApi.domyPubs(req, mHandler, getActivity());
	}

	private ProgressDialog mProgress;
	private AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {

			try {
				MycardResp resp = JsonUtils.fromJson(response,
						MycardResp.class);
				// A reply that parses but is not OK leaves the list and empty view unchanged; the
				// loading view still hides after the try.
				Result res = resp.getValidate();
				if (res.OK()) {
					loading.setVisibility(View.GONE);
					SBaseData = resp.getItem();
					// The placeholder shows only on an empty result, e.g. 0 items make my_card
					// VISIBLE and 3 items make it GONE.
					if (SBaseData.size() > 0) {
						my_card.setVisibility(View.GONE);
					} else {
						my_card.setVisibility(View.VISIBLE);

					}
					mycardAdapter.setListPageItemDatas(SBaseData);
					mycardAdapter.notifyDataSetChanged();

				}

			} catch (Exception e) {
				e.printStackTrace();
				// Parse errors and errors in the UI updates both go to onFailure, which only hides
				// the loading view.
				onFailure(statusCode, headers, response, e);
			}

			loading.setVisibility(View.GONE);

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] response,
				Throwable throwable) {
			loading.setVisibility(View.GONE);
		}
	};

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart(PUB_MY_CARD);
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd(PUB_MY_CARD);
		MobclickAgent.onPause(getActivity());

	}

	private void setOnClickListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position indexes the adapter's own data list, and the item is cast to
				// DoPubBuzCardResp before it is passed on.
				UIHelper.showinformation(
						MyCardFragment.this.getActivity(),
						(DoPubBuzCardResp) mycardAdapter.getmBaseData().get(
								position));
			}
		});
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, final View row,
			final int position, long id) {

		new AlertDialog.Builder(getActivity())
				.setTitle("删除名片")
				.setMessage("你是否同意删除名片")
				.setPositiveButton("是",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// The row is removed and success is shown before the server
								// request is sent. If the delete fails, sHandler says so and
								// reloads the list.
								SBaseData.remove(position);
								mycardAdapter.notifyDataSetChanged();
								VibratorUtil.Vibrate(getActivity(), 500);
								Toast.makeText(getActivity(), "您已成功删除名片",
										Toast.LENGTH_SHORT).show();
								Runnable deleteRun = new Runnable() {
									@Override
									public void run() {

										DeleteReq deleteReq = new DeleteReq();

										// The card id is read from the tag of the pressed row
										// view, which the listener captured at long-press time,
										// and is cast to Integer.
										deleteReq.setId((Integer) row
												.getTag());

										MsApi.dodeletePubs(deleteReq, sHandler,
												getActivity());

									}
								};
								new Thread(deleteRun).start();
								dialog.dismiss();
							}

						})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
		// Returning true consumes the long press, so no item click fires after it.
		return true;
	}

	/**
	 * A delete that is not OK, or fails, is shown as failed and the list is reloaded from the
	 * server; both paths hide the loading view.
	 */
	private AsyncHttpResponseHandler sHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {

			try {
				MycardResp resp = JsonUtils.fromJson(response,
						MycardResp.class);
				Result res = resp.getValidate();
				// A new Throwable routes a non-OK reply into onFailure, so it gets the same error
				// toast and reload as a network failure.
				if (!res.OK()) onFailure(statusCode, headers, response, new Throwable());

			} catch (Exception e) {
				e.printStackTrace();
				onFailure(statusCode, headers, response, e);
			}
			// Also runs after onFailure; hiding an already hidden view has no effect.
			loading.setVisibility(View.GONE);

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] response,
				Throwable throwable) {
			loading.setVisibility(View.GONE);
			AppContext.showToast(R.string.delete_error);
			// Reloading from the server brings back the row that was removed before the request
			// was sent.
			request();
		}
	};
}
