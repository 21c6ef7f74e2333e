/*
 * Shows one business card, passed in as a fragment argument, and turns its contact fields into
 * actions. onCreateView reads the card, binds the views and fills them through setview. Only then
 * does it wire the buttons in setonclik, because setonclik copies the mobile, phone and email
 * texts once, at that moment. The call and web buttons start Android intents, while mail and SMS
 * go through HttpUtils. The face picture is fetched on worker threads and handed back to the
 * header view on the UI thread, and page start and end are reported to analytics while the
 * fragment is resumed.
 */
package com.ms100.mscards.app.v1.activity.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms100.mscards.app.v1.R;
import com.ms100.mscards.app.v1.api.ApiHttpClient;
import com.ms100.mscards.app.v1.base.BaseFragment;
import com.ms100.mscards.app.v1.request.DoPubBuzCardReq;
import com.ms100.mscards.app.v1.response.DoPubBuzCardResp;
import com.ms100.mscards.app.v1.ui.CircleImageView;
import com.ms100.mscards.app.v1.utils.HttpUtils;
import com.umeng.analytics.MobclickAgent;

public class CollectFrgment extends BaseFragment {
	private TextView etCmpyName;
	private TextView etCmpyTel;
	private TextView etCmpyWeb;
	private TextView etCmpyCulture;
	private TextView etCmpyAddr;
	private TextView etUserName;
	private TextView etUserMobile;
	private TextView etUserEmail;
	private TextView etPostName;
	private CircleImageView user_header;
	private DoPubBuzCardResp card;
	private String mUserName;
	private String mCmpyName;
	private String mCmpyTel;
	private String mUserMobile;
	private String mUserEmail;
	private String mCmpyCulture;
	private String mCmpyAddr;
	private String mPostName;
	private DoPubBuzCardReq req;
	private Bitmap myBitmap;
	private CircleImageView header;
	private ImageView sms;
	private ImageView telephone;
	private ImageView iphone;
	private ImageView youjian;
	private TextView post;
	private ImageView web;
	private DoPubBuzCardReq reqface;
	private Bitmap headerBitmap;
	private String url;
	private byte[] mContent;
	private String mPost;
	private SharedPreferences sp;
	private static final String USER_PUB_BUZ_CARD_SCREEN="user_pub_buz_card_screen";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets the host ask this fragment for menu items, though onCreateOptionsMenu below adds
		// none.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.collectinfromation, container,
				false);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// card stays null without arguments, and setview reads it directly, so callers must
			// always supply "user".
			card = (DoPubBuzCardResp) bundle.getSerializable("user");
		}
		initViews(view);
		setview();
		setonclik();
		
		return view;
	}
	
	private void setonclik() {
		// These copies are taken after setview has filled the views, so the SMS, mail and
		// company-call buttons use the card's values as they were then; calling setonclik before
		// setview would capture whatever the layout showed before.
		mUserMobile = etUserMobile.getText().toString();
		mCmpyTel = etCmpyTel.getText().toString();
		mUserEmail = etUserEmail.getText().toString();
		telephone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the mobile text at click time, unlike the SMS button, which uses the copy
				// held in mUserMobile.
				Uri uri = Uri.parse("tel:"+ etUserMobile.getText().toString());  
				 // ACTION_CALL places the call without a dialer confirmation and needs the
				 // CALL_PHONE permission.
				 Intent intent = new Intent(Intent.ACTION_CALL, uri); 
				 startActivity(intent);
			}

			
		});
		iphone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("tel:"+mCmpyTel);  
				 Intent intent = new Intent(Intent.ACTION_CALL, uri); 
				 startActivity(intent);
			}
		});
		youjian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The mail goes to one recipient, the email that was copied when the listeners
				// were set.
				HttpUtils.sendMail(new String[]{mUserEmail}, getActivity());
			}});
		sms.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HttpUtils.sendSMS(mUserMobile, getActivity());
			}
		});
		web.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uri.parse takes the website text exactly as written and adds no scheme.
				Uri uri = Uri.parse(etCmpyWeb.getText().toString());  

				Intent it = new Intent(Intent.ACTION_VIEW, uri);

				startActivity(it); 
			}
		});
		
	}

	/**
	 * Fills every field from card and starts the face download first, so the download can run
	 * while the text is set.
	 */
	public void setview() {
    	setimager(card);
		etUserName.setText(card.getReal_name());
		etUserMobile.setText(card.getUser_mobile());
		etUserEmail.setText(card.getUser_email());
		post.setText(card.getUser_post());
		etCmpyCulture.setText(card.getCmp_signature());
		etUserName.setText(card.getReal_name());
		etCmpyTel.setText(card.getUser_tel());
		etCmpyWeb.setText(card.getCmp_website());
		etCmpyAddr.setText(card.getCmp_addr());
		etCmpyName.setText(card.getCmp_name());
		// Clicks on the website text go to this fragment's onClick, which does nothing, so only
		// the web icon opens the site.
		etCmpyWeb.setOnClickListener(this);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning true marks every menu selection as handled here, so no other handler sees it.
		return true;
	}
	
	private void initViews(View view) {
		etCmpyName = (TextView) view.findViewById(R.id.et_cmpy_name);
		etUserName = (TextView) view.findViewById(R.id.et_user_name);
		etUserMobile = (TextView) view.findViewById(R.id.et_user_mobile);
		etUserEmail = (TextView) view.findViewById(R.id.et_user_email);
		etCmpyTel = (TextView) view.findViewById(R.id.et_user_tel);
		etCmpyWeb = (TextView) view.findViewById(R.id.et_user_web);
		post = (TextView) view.findViewById(R.id.et_cmpy_post);
		sms=(ImageView)view.findViewById(R.id.sms);
		telephone=(ImageView)view.findViewById(R.id.telephone);
		iphone=(ImageView)view.findViewById(R.id.iphone);
		youjian=(ImageView)view.findViewById(R.id.youjian);
		web=(ImageView)view.findViewById(R.id.web);
		etCmpyCulture = (TextView) view.findViewById(R.id.et_user_culture);
		etCmpyAddr = (TextView) view.findViewById(R.id.et_user_addr);
		header = (CircleImageView) view.findViewById(R.id.header);
		// Header clicks also go to the empty onClick below.
		header.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired in onResume and onPause under one name, so analytics
		// measures the time this card screen is visible.
		MobclickAgent.onPageStart(USER_PUB_BUZ_CARD_SCREEN);
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(USER_PUB_BUZ_CARD_SCREEN);
		MobclickAgent.onPause(getActivity());
	}
	

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
	private void setimager(final DoPubBuzCardResp data) {
	  // download the face image in background threads
	  for (int i = 0; i < 5; i++) {
		 
		  Runnable downloadRun = new Runnable() {
			
			@Override
			public void run() {
				// getUser_face() is appended as is to the server's address, so it must be a path
				// that begins with "/", e.g. "/face/7.png".
				String urlname = ApiHttpClient.getApiUrl() + data.getUser_face();
				// bit stays null when returnBitMap throws, and the header is then given a null
				// bitmap, which clears any image it was showing.
				Bitmap bit = null;
				try{
					 bit = HttpUtils.returnBitMap(urlname);
				}catch(Exception e){
					e.printStackTrace();
				}
				
				// A final copy is needed because the inner Runnable can only capture final or
				// effectively final locals, and bit is reassigned above.
				final Bitmap face = bit;
				// Views may only be touched on the UI thread, so the result is posted to header's
				// message queue instead of being set here.
				header.post(new Runnable() {
					@Override
					public void run() {
						header.setImageBitmap(face);
					}
				});
			}
		  };
		  new Thread(downloadRun).start();
	  }
	  header.setDrawingCacheEnabled(true);
	  header.getDrawingCache();
	  header.setDrawingCacheEnabled(false);
	 

	}


	

}
