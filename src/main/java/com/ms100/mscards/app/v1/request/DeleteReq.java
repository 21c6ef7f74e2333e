/*
 * Carries only the card id that MsApi sends as "id" alongside "uid".
 */
package com.ms100.mscards.app.v1.request;

/**
 * Deletes a card by its server id.
 */
public class DeleteReq {
	private int id;

	public void setId(int id) {
		this.id = id;
	}
}
