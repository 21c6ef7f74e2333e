/*
 * Binds a list of cards to rows inflated from one layout, filling name, company and mobile text
 * fields. It keeps the caller's list itself rather than a copy. Each row's tag carries the card's
 * id so that click handlers can tell which card was chosen.
 */
package com.ms100.mscards.app.v1.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ms100.mscards.app.v1.R;
import com.ms100.mscards.app.v1.base.ListBaseAdapter;
import com.ms100.mscards.app.v1.response.DoPubBuzCardResp;

import java.util.List;

/**
 * Rows of cards: name, company and mobile. Each row view's tag is its card's Integer id.
 */
public class MycardAdapter extends ListBaseAdapter {
	private final Context mContext;

	public MycardAdapter(Context context, List<DoPubBuzCardResp> data) {
		mContext = context;
		// Stores the caller's list as given; changes to it appear at the next redraw.
		_data = data;
	}

	/** Shows this very list, so that a caller's later changes to it show too. */
	public void setListPageItemDatas(List<DoPubBuzCardResp> data) {
		// Unlike setData it does not call notifyDataSetChanged, so the caller must do that for the
		// list view to redraw.
		_data = data;
	}

	/**
	 * Returns the live backing list, not a copy.
	 */
	public List<?> getmBaseData() {
		return _data;
	}

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates with the parent but without attaching, as AdapterView requires, so the row
			// gets the parent's layout params.
			convertView = getLayoutInflater(mContext).inflate(R.layout.v1_list_cell_search_cards, parent, false);
		}
		// _data must hold only DoPubBuzCardResp items, or this cast throws.
		DoPubBuzCardResp card = (DoPubBuzCardResp) _data.get(position);
		((TextView) convertView.findViewById(R.id.listitem_user_name)).setText(card.getReal_name());
		((TextView) convertView.findViewById(R.id.listitem_cmpy_name)).setText(card.getCmp_name());
		((TextView) convertView.findViewById(R.id.listitem_cmpy_mobile)).setText(card.getUser_mobile());
		// Text and tag are set again on every bind because a recycled view still carries the
		// previous row's values.
		convertView.setTag(Integer.valueOf(card.getId()));
		return convertView;
	}
}
