/*
 * Builds the JSON text of each client request, one static method per request kind, for Connector
 * to send. Every method makes an outer object holding a fresh id from RequestIdGenerator, a typed
 * code naming the request, a usertoken and a data array. Most methods put one inner object of
 * fields into that array. The methods keep no state of their own, so they can be called in any
 * order. Adapter uses makeRegistration, makeAuthorization, sendMessage, checkMessages and
 * searchUser, and reads the server's reply to each through ResponseHandler.
 */
package yoba.protocol.adapter;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import yoba.protocol.adapter.utils.RequestIdGenerator;

public class Request {
    /// Make a request towards the server to register us.
    public static String makeRegistration(String username, String password, String email) {
        // The three nodes nest as outer.data = [inner], giving text shaped like
        // {"id":…,"typed":"REG","usertoken":"","data":[{"email":…,"password":…,"login":…}]}; key
        // order in the text is up to the JSON library.
        JSONObject outerObject = new JSONObject();
        JSONArray innerArray = new JSONArray();
        JSONObject innerObject = new JSONObject();

        // A new id is drawn on every call, so building the same request twice gives two different
        // ids; the reply is not checked against it here, because Connector simply takes the next
        // framed reply.
        outerObject.put("id", RequestIdGenerator.nextSessionId());
        outerObject.put("typed", "REG");
        // Registration has no token yet, so the field is sent as an empty string rather than left
        // out, which keeps all four outer keys present in this request.
        outerObject.put("usertoken", "");
        outerObject.put("data", innerArray);

        innerArray.put(innerObject);
        innerObject.put("email", email);
        innerObject.put("password", password);
        innerObject.put("login", username);

        return outerObject.toString();
    }

    /// Make a request towards the server to authorize us.
    public static String makeAuthorization(String login, String password) {
        JSONObject outerObject = new JSONObject();
        JSONArray innerArray = new JSONArray();
        JSONObject innerObject = new JSONObject();

        outerObject.put("id", RequestIdGenerator.nextSessionId());
        outerObject.put("typed", "AUTH");
        outerObject.put("usertoken", "");
        outerObject.put("data", innerArray);

        innerArray.put(innerObject);
        innerObject.put("password", password);
        innerObject.put("login", login);

        return outerObject.toString();
    }

    /// Return us a new token
    public static String reassignToken() {
        JSONObject outerObject = new JSONObject();
        JSONArray innerArray = new JSONArray();
        JSONObject innerObject = new JSONObject();

        outerObject.put("id", RequestIdGenerator.nextSessionId());
        outerObject.put("typed", "RNTOK");
        outerObject.put("usertoken", "TOKEN");
        outerObject.put("data", innerArray);

        innerArray.put(innerObject);

        return outerObject.toString();

    }

    /// Invalidate the token
    public static String invalidateToken() {
        JSONObject outerObject = new JSONObject();
        JSONArray innerArray = new JSONArray();
        JSONObject innerObject = new JSONObject();

        outerObject.put("id", RequestIdGenerator.nextSessionId());
        outerObject.put("typed", "INVALTOK");
        outerObject.put("usertoken", "TOKEN");
        outerObject.put("data", innerArray);

        innerArray.put(innerObject);

        return outerObject.toString();
    }

    /// send a message to a friend
    public static String sendMessage (String sender_user_id, String receiver_user_id , String messageText, String usertoken) {
        JSONObject outerObject = new JSONObject();
        JSONArray innerArray = new JSONArray();
        JSONObject innerObject = new JSONObject();

        outerObject.put("id", RequestIdGenerator.nextSessionId());
        outerObject.put("typed", "MSG");
        // The caller's token goes in the outer object, while sender, receiver and text go in the
        // inner data object.
        outerObject.put("usertoken", usertoken);
        outerObject.put("data", innerArray);

        innerArray.put(innerObject);
        innerObject.put("sender",sender_user_id);
        innerObject.put("receiver",receiver_user_id);
        innerObject.put("message",messageText);

        return outerObject.toString();
    }

    /// sending a alive request just to check if we are alive
    public static String isAlive() {
        JSONObject outerObject = new JSONObject();
        JSONArray innerArray = new JSONArray();
        JSONObject innerObject = new JSONObject();

        outerObject.put("id", RequestIdGenerator.nextSessionId());
        // Like REG and AUTH, ALV carries an empty user token, and its data holds one empty object.
        outerObject.put("typed", "ALV");
        outerObject.put("usertoken", "");
        outerObject.put("data", innerArray);

        innerArray.put(innerObject);

        return outerObject.toString();
    }

    /// Placeholder request: ignores the argument and uses a fixed user and time
    public static String getHistory (String user_id ) {
        user_id = "123121";
        JSONObject outerObject = new JSONObject();
        JSONArray innerArray = new JSONArray();
        JSONObject innerObject = new JSONObject();

        outerObject.put("id", RequestIdGenerator.nextSessionId());
        outerObject.put("typed", "HST");
        outerObject.put("usertoken", "TOKEN");
        outerObject.put("data", innerArray);

        innerArray.put(innerObject);
        innerObject.put("target_user", user_id);
        innerObject.put("time", "12:00:00 25.11.2015");

        return  outerObject.toString();
    }

    /// Placeholder request: ignores the argument and uses a fixed file id
    public static String downloadFile (String file_id) {
        file_id = "2131fdassad";
        JSONObject outerObject = new JSONObject();
        JSONArray innerArray = new JSONArray();
        JSONObject innerObject = new JSONObject();

        outerObject.put("id", RequestIdGenerator.nextSessionId());
        outerObject.put("typed", "FILEDOWN");
        outerObject.put("usertoken", "TOKEN");
        outerObject.put("data", innerArray);

        innerArray.put(innerObject);
        innerObject.put("fileid", file_id);

        return outerObject.toString();
    }

    /// Check for new messages
    public static String checkMessages(String usertoken) {
        JSONObject outerObject = new JSONObject();
        // HASMSG sends an empty data array with no inner object, unlike the requests above, so the
        // token is its only input.
        JSONArray nullarray = new JSONArray();

        outerObject.put("id", RequestIdGenerator.nextSessionId());
        outerObject.put("typed", "HASMSG");
        outerObject.put("usertoken", usertoken);
        outerObject.put("data", nullarray);

        return outerObject.toString();
    }

    /// Search for a user on server
    public static String searchUser(String username_search, String token) {
        JSONObject outerObject = new JSONObject();
        JSONArray innerArray = new JSONArray();

        outerObject.put("id", RequestIdGenerator.nextSessionId());
        outerObject.put("typed", "SEARCHUSR");
        outerObject.put("usertoken", token);
        outerObject.put("data", innerArray);

        // The search string is put into the array directly as a string element, not wrapped in an
        // object, so data looks like ["name"].
        innerArray.put(username_search);

        return outerObject.toString();
    }
}
