/*
 * Server answer with a status and a list of cards.
 */
package com.ms100.mscards.app.v1.response;

import com.ms100.mscards.app.v1.model.Result;

import java.util.List;

/**
 * Answer that carries a list of cards.
 */
public class MycardResp {
	private Result validate;
	/**
	 * Null if the answer has no "item" key.
	 */
	private List<DoPubBuzCardResp> item;

	public Result getValidate() {
		return validate;
	}

	public List<DoPubBuzCardResp> getItem() {
		return item;
	}
}
