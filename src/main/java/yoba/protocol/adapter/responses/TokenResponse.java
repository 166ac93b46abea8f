/*
 * Parses a token reply, and getToken returns the usertoken read by basicInit.
 */
package yoba.protocol.adapter.responses;

import net.sf.json.JSONObject;

public class TokenResponse extends Response {
	
	public TokenResponse (String json) {
		JSONObject obj = new JSONObject(json);
		basicInit(obj);
	}
	
	public String getToken() {
		return usertoken;
	}

	
}
