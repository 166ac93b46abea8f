import java.io.IOException;
import java.util.LinkedList;

import yoba.protocol.adapter.Adapter;
import yoba.protocol.adapter.Message;

public class Test {

    public static void main (String[] args) throws IOException {
        // The constructor connects at once, so an unreachable server fails here with
        // NetworkFailException.
        Adapter ad = new Adapter("127.0.0.1", 1527);

        LinkedList<Message> a = ad.receiveMessages("YOUR_USER_TOKEN");
        // receiveMessages gives null for a reply that is neither a message list nor FAIL.
        if (a == null) a = new LinkedList<Message>();

        for (Message n : a) {

            System.out.println("!!111");
            System.out.println(n.getId() + " " + n.getMessage() + " " + n.getDate());
        }

        ad.close();
    }
}
