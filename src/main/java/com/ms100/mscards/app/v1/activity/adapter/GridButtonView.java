/*
 * Grid view that fills itself from a list of cards, one plain text cell for each card's real name.
 */
package com.ms100.mscards.app.v1.activity.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.ms100.mscards.app.v1.response.DoPubBuzCardResp;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid with one cell for each card, showing its name.
 */
public class GridButtonView extends GridView {
	public GridButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Builds a new adapter on each call, replacing the old one; cell positions match the indices
	 * of the given list.
	 */
	public void setGridViewData(List<DoPubBuzCardResp> cards) {
		List<String> names = new ArrayList<String>();
		for (DoPubBuzCardResp card : cards) {
			names.add(card.getReal_name());
		}
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
	}
}
