/*
 * Parses a failure reply into the base id and token, plus an error code and description.
 */
package yoba.protocol.adapter.responses;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class FailResponse extends Response {
	Integer errorcode;
	String reason;

	public FailResponse(String json) {
		JSONObject obj = new JSONObject(json);
		basicInit(obj);
		JSONArray data = obj.getJSONArray("data");
		// Only the first element of the data array is read, and any later entries are ignored.
		errorcode=data.getJSONObject(0).getInt("errorcode");
		reason=data.getJSONObject(0).getString("errordescr");
	}
	
  public Integer getErrorcode() {
    return errorcode;
  }

  public String getReason() {
    return reason;
  }
  
}
