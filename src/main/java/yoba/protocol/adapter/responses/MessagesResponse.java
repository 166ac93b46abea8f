/*
 * Parses a reply whose data array holds messages. Each element becomes a Message, added in array
 * order, and the count of messages read is recorded.
 */
package yoba.protocol.adapter.responses;

import java.util.LinkedList;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import yoba.protocol.adapter.Message;

public class MessagesResponse extends Response {
  LinkedList<Message> messages = new LinkedList<Message>();
  int messageCount;

  public int getMessageCount() {
    return messageCount;
  }

  public LinkedList<Message> getMessages() {
    return messages;
  }

  public MessagesResponse(String jsonString) {
    JSONObject obj = new JSONObject(jsonString);
    JSONArray data = obj.getJSONArray("data");
    // Each element must carry id, sender, receiver, message and datesent.
    for (int i = 0; i < data.length(); i++) {
      Long id = data.getJSONObject(i).getLong("id");
      String sender = data.getJSONObject(i).getString("sender");
      String receiver = data.getJSONObject(i).getString("receiver");
      String message = data.getJSONObject(i).getString("message");
      // The send date is kept as the raw string and is not parsed.
      String dt = data.getJSONObject(i).getString("datesent");

      messages.add(new Message(id, sender, receiver, message, dt));
    }
    // Equals data.length() after the loop, so an empty array gives zero.
    messageCount = messages.size();
  }
}
