/*
 * Turns one reply string into a Response subclass chosen by its typed field: FAIL, ACK, TOK, MSG
 * or MATCHUSR. The full reply text is handed to the chosen constructor, which reads its own fields
 * from it. Any other typed value raises NetworkFailException with code 0, so callers never receive
 * an unrecognised Response.
 */
package yoba.protocol.adapter.network;

import net.sf.json.JSONObject;

import yoba.protocol.adapter.responses.AcknowledgeResponse;
import yoba.protocol.adapter.responses.FailResponse;
import yoba.protocol.adapter.responses.MessagesResponse;
import yoba.protocol.adapter.responses.Response;
import yoba.protocol.adapter.responses.SearchResponse;
import yoba.protocol.adapter.responses.TokenResponse;

public class ResponseHandler {

    public static Response parseRawResponse(String json) {
        JSONObject obj = new JSONObject(json);

        String typed = obj.getString("typed");

        switch (typed) {
            case "FAIL":
                return new FailResponse(json);
            case "ACK":
                return new AcknowledgeResponse(json);
            case "TOK":
                return new TokenResponse(json);
            case "MSG":
                return new MessagesResponse(json);
            case "MATCHUSR":
                return new SearchResponse(json);
            default:
                throw new NetworkFailException(0, "0:message malformed");
        }
    }
}
