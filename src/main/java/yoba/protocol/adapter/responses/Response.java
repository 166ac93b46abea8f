/*
 * Base for parsed replies, holding the request id and user token that basicInit fills.
 */
package yoba.protocol.adapter.responses;

import net.sf.json.JSONObject;

public abstract class Response {
	protected String id;
	protected String usertoken;
	
	/**
	 * Compares the reply's echoed id with the one that was sent.
	 */
	public boolean validate(String id) {
		return this.id.equals(id);
	}

	public void basicInit(JSONObject json) {
		id = json.getString("id");
		usertoken = json.getString("usertoken");
	}
	
}
