/*
 * Turns a raw JSON user-search reply into logins: the constructor passes the parsed object to
 * Response's basicInit, then appends each element of "data".
 */
package yoba.protocol.adapter.responses;

import java.util.LinkedList;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * User search reply, one matching login per bare string element of "data", kept in array order.
 */
public class SearchResponse extends Response {
  LinkedList<String> userMatches = new LinkedList<String>();

  /**
   * Returns the field itself, not a copy, so a caller's changes show in this response.
   */
  public LinkedList<String> getUserMatches() {
    return userMatches;
  }

  public SearchResponse(String jsonString) {
    JSONObject obj = new JSONObject(jsonString);
    basicInit(obj);
    JSONArray data = obj.getJSONArray("data");
    for (int i = 0; i < data.length(); i++) {
      userMatches.add(data.getString(i));
    }
  }
}
