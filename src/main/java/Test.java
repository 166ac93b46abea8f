import java.io.IOException;
import java.util.LinkedList;

import yoba.protocol.adapter.Adapter;
import yoba.protocol.adapter.Message;

public class Test {

    public static void main (String[] args) throws IOException {
        // The constructor connects at once, so an unreachable server fails here with
        // NetworkFailException.
        Adapter ad = new Adapter("127.0.0.1", 1527);

        LinkedList<Message> messages = ad.receiveMessages("YOUR_USER_TOKEN");
        // receiveMessages gives null for a reply that is neither a message list nor FAIL.
        if (messages == null) messages = new LinkedList<Message>();

        for (Message message : messages) {

            System.out.println("!!111");
            System.out.println(message.getId() + " " + message.getMessage() + " " + message.getDate());
        }

        ad.close();
    }
}
