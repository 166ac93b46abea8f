/*
 * Parses an acknowledgement reply, keeping only the base id and usertoken.
 */
package yoba.protocol.adapter.responses;

import net.sf.json.JSONObject;

public class AcknowledgeResponse extends Response {
	public AcknowledgeResponse(String json) {
		JSONObject obj = new JSONObject(json);
		basicInit(obj);
	}
}
