package com.ms100.mscards.app.v1.request;

/**
 * A request with no fields of its own: MsApi adds the login user id.
 */
public class DoReq {
}
