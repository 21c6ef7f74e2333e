/*
 * Shows collected cards with exactly the same row layout and id tags as MycardAdapter.
 */
package com.ms100.mscards.app.v1.activity.adapter;

import android.content.Context;

import com.ms100.mscards.app.v1.response.DoPubBuzCardResp;

import java.util.List;

/**
 * Rows of collected cards and contacts, shown like the user's own cards.
 */
public class CollectCardAdaper extends MycardAdapter {
	public CollectCardAdaper(Context context, List<DoPubBuzCardResp> data) {
		super(context, data);
	}
}
