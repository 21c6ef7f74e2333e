/*
 * Lists the user's collected cards from the server, followed by phone contacts the user has not
 * deleted before, and lets a long press delete a row. request shows a wait dialog and asks for the
 * collection. mHandler reads the "deletlist" preferences, loads contacts through getPhoneLinkMan,
 * drops those whose mobile is stored, appends the rest after the server items, fills the adapter
 * and writes every real name to the "list" preferences. A confirmed long press removes the row,
 * records its mobile in "deletlist" so later loads leave it out, and sends a delete request on a
 * new thread, whose reply sHandler only parses. SBaseData, linkMans and the two preference files
 * are the state these paths share.
 */
package com.ms100.mscards.app.v1.activity.fragment;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.PhoneLookup;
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
import com.ms100.mscards.app.v1.activity.adapter.CollectCardAdaper;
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

public class MycollectFragment extends BaseFragment implements
		AdapterView.OnItemLongClickListener {

	private LinearLayout loading;

	private ListView listview;
	private CollectCardAdaper mycardAdapter;
	private View view;
	private Context mContext;
	/**
	 * Time on this screen is reported to analytics under PubBuzCardFragment's simple name.
	 */
	protected static final String PUB_MY_CARD = PubBuzCardFragment.class
			.getSimpleName();
	private LinearLayout my_card;
	private static final String[] PHONES_PROJECTION = new String[] {
			Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID,
			Phone.CONTACT_ID, };

	/** 联系人显示名称 **/
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;

	/** 电话号码 **/
	private static final int PHONES_NUMBER_INDEX = 1;

	/** 头像ID **/
	private static final int PHONES_PHOTO_ID_INDEX = 2;

	/** 联系人的ID **/
	private static final int PHONES_CONTACT_ID_INDEX = 3;
	private ArrayList<String> mContactsName = new ArrayList<String>();
	private ArrayList<String> mContactsNumber = new ArrayList<String>();
	private ArrayList<Bitmap> mContactsPhonto = new ArrayList<Bitmap>();
	/**
	 * Contacts read from the phone, one entry per phone number, so a contact with two numbers
	 * yields two entries.
	 */
	private ArrayList<DoPubBuzCardResp> linkMans = new ArrayList<DoPubBuzCardResp>();
	List<DoPubBuzCardResp> SBaseData = new ArrayList<DoPubBuzCardResp>();
	/**
	 * Cards deleted by this fragment instance. Each delete appends its mobile to "deletlist" after
	 * the stored ones, e.g. after two deletes from empty: size=2, _d0 and _d1.
	 */
	List<DoPubBuzCardResp> SmBaseData = new ArrayList<DoPubBuzCardResp>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("ExampleFragment--onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.listview_mycard, container, false);

		AppContext.instance().initLoginInfo();

		initview();
		request();
		setOnClickListener();
		return view;

	}

	private void setOnClickListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position indexes the adapter's data list, which holds server cards
				// first and contact rows after them.
				UIHelper.showinformationii(
						MycollectFragment.this.getActivity(),
						(DoPubBuzCardResp) mycardAdapter.getmBaseData().get(
								position));
			}
		});
	}

	private void initview() {
		mycardAdapter = new CollectCardAdaper(getActivity(), FileUtils.getItems());
		my_card = (LinearLayout) this.view.findViewById(R.id.my_card);
		loading = (LinearLayout) this.view.findViewById(R.id.loadingface);

		listview = (ListView) this.view.findViewById(R.id.listView);
		listview.setAdapter(mycardAdapter);

		listview.setOnItemLongClickListener(this);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UIHelper.showinformationii(
						MycollectFragment.this.getActivity(),
						(DoPubBuzCardResp) mycardAdapter.getmBaseData().get(
								position));
			}
		});
	}

	private void request() {
		// Both reply paths of mHandler hide this dialog again.
		showWaitDialog(R.string.load_ing);
		DoReq req = new DoReq();
		MsApi.docollect(req, mHandler, getActivity());
	}

	private AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {

			try {
				MycardResp resp = JsonUtils.fromJson(response,
						MycardResp.class);
				Result res = resp.getValidate();
				if (res.OK()) {
					SharedPreferences sp = getActivity().getSharedPreferences(
							"deletlist", Context.MODE_PRIVATE);
					// The number of stored deletions, 0 when nothing has been deleted yet; keys
					// _d0 to _d(size-1) hold their mobiles.
					int size = sp.getInt("size", 0);
					int jindex = 0;
					getPhoneLinkMan();

					// drop phone contacts the user has deleted before
					while (jindex < size) {
						for (int m = 0; m < linkMans.size(); m++) {
							String s = sp.getString("_d" + jindex, "");
							// This is an exact string match, so the same number stored with
							// different spacing or prefixes does not match.
							if (s.equals(linkMans.get(m).getUser_mobile())) {
								// m-- after the removal rechecks index m, where the next element
								// has shifted; e.g. with mobiles [a,b,b] and a stored b, m=1
								// removes b, m returns to 1 and removes the second b, leaving [a].
								linkMans.remove(m--);
							}
						}

						jindex++;
					}
					// Server items come first and contacts are appended to that same list, e.g. 2
					// cards and 3 contacts give 5 rows, with the contacts at positions 2 to 4.
					SBaseData = resp.getItem();

					for (int i = 0; i < linkMans.size(); i++) {
						SBaseData.add(linkMans.get(i));
					}
					if (SBaseData.size() > 0) {
						my_card.setVisibility(View.GONE);
					} else {
						my_card.setVisibility(View.VISIBLE);

					}
					loading.setVisibility(View.GONE);
					mycardAdapter.setListPageItemDatas(SBaseData);
					mycardAdapter.notifyDataSetChanged();

					// The key "size" holds the current count; keys p_i from a longer earlier list
					// stay stored, so only "size" tells how many of them are current.
					SharedPreferences sps = getActivity().getSharedPreferences(
							"list", Context.MODE_PRIVATE);
					Editor editor = sps.edit();// 获取编辑器
					List<String> list = new ArrayList<String>();
					for (int m = 0; m < SBaseData.size(); m++) {
						list.add(SBaseData.get(m).getReal_name());
					}
					editor.putInt("size", list.size());
					for (int i = 0; i < list.size(); i++) {
						editor.putString("p_" + i, list.get(i));
					}
					// commit writes synchronously and returns whether the write succeeded.
					editor.commit();
				}

			} catch (Exception e) {
				e.printStackTrace();
				onFailure(statusCode, headers, response, e);
			}
			// Also runs after onFailure, so on the exception path the dialog is hidden twice.
			loading.setVisibility(View.GONE);
			hideWaitDialog();

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] response,
				Throwable throwable) {
			loading.setVisibility(View.GONE);
			hideWaitDialog();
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
								// The card is saved in SmBaseData before it leaves SBaseData, so
								// its mobile can be recorded below.
								SmBaseData.add(SBaseData.get(position));
								SBaseData.remove(position);
								SharedPreferences sp = getActivity()
										.getSharedPreferences("deletlist",
												Context.MODE_PRIVATE);
								Editor editor = sp.edit();// 获取编辑器
								// Deletions are stored by user_mobile, the same key the load
								// step filters on, after those stored on earlier visits.
								int size = sp.getInt("size", 0);
								editor.putString("_d" + size, SmBaseData.get(SmBaseData.size() - 1).getUser_mobile());
								editor.putInt("size", size + 1);
								editor.commit();
								mycardAdapter.notifyDataSetChanged();
								VibratorUtil.Vibrate(getActivity(), 500);
								Toast.makeText(getActivity(), "您已成功删除名片",
										Toast.LENGTH_SHORT).show();
								Runnable deleteRun = new Runnable() {
									@Override
									public void run() {

										DeleteReq deleteReq = new DeleteReq();

										// The card id is read from the tag of the pressed row
										// view, captured when the row was long-pressed.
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
		return true;
	}

	private AsyncHttpResponseHandler sHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {

			// The validate result does not change the list; only a parse error reaches onFailure,
			// which hides the loading view.
			try {
				MycardResp resp = JsonUtils.fromJson(response,
						MycardResp.class);
				Result res = resp.getValidate();
				res.OK();

			} catch (Exception e) {
				e.printStackTrace();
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

	/** 得到手机通讯录联系人信息 **/
	public void getPhoneLinkMan() {
		// Cleared first so that repeated loads do not add the same contacts again.
		linkMans.clear();
		ContentResolver cr = getActivity().getContentResolver();
		// Reads every contact, then queries that contact's phone rows by CONTACT_ID.
		Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
				null, null, null);
		while (cursor.moveToNext()) {

			int nameFieldColumnIndex = cursor
					.getColumnIndex(PhoneLookup.DISPLAY_NAME);
			String contact = cursor.getString(nameFieldColumnIndex);
			String ContactId = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
			Cursor phone = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID
					+ "=" + ContactId, null, null);
			// Each number becomes one card with the contact's display name as its real name and an
			// empty user_face.
			while (phone.moveToNext()) {
				String PhoneNumber = phone.getString(phone
						.getColumnIndex(Phone.NUMBER));
				DoPubBuzCardResp man  = new DoPubBuzCardResp();
				man.setReal_name(contact);
				man.setUser_mobile(PhoneNumber);
				man.setUser_face("");
				linkMans.add(man);
			}
			// Each phone cursor is closed before the next contact is read; the contacts cursor is
			// closed once the loop ends.
			phone.close();

		}
		cursor.close();
	}
}
