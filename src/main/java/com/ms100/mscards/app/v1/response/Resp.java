/*
 * Server answer with a status and the card echoed back.
 */
package com.ms100.mscards.app.v1.response;

import com.ms100.mscards.app.v1.model.Result;
import com.ms100.mscards.app.v1.request.DoPubBuzCardReq;

/**
 * Answer to a face upload or a card submission.
 */
public class Resp {
	private Result validate;
	/**
	 * Filled from the JSON key "pubBuzCardReq", whose url field carries the stored face's address.
	 */
	private DoPubBuzCardReq pubBuzCardReq;

	public Result getValidate() {
		return validate;
	}

	public DoPubBuzCardReq getPubBuzCardReq() {
		return pubBuzCardReq;
	}
}
