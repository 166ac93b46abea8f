/*
 * Exercises Adapter end to end against one ChatServer, which startServer launches on a free port
 * before any test runs. Every test opens its own Adapter on the shared port. Server state lasts as
 * long as the class, so each test registers logins that no other test uses. assertFails runs a
 * call that is expected to fail and checks both the code and the message of the
 * NetworkFailException.
 */
package yoba.protocol.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.LinkedList;

import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;

import server.ChatServer;
import yoba.protocol.adapter.network.Connector;
import yoba.protocol.adapter.network.NetworkFailException;
import yoba.protocol.adapter.network.ResponseHandler;
import yoba.protocol.adapter.responses.AcknowledgeResponse;
import yoba.protocol.adapter.responses.Response;

/**
 * The jobs of the library, each through Adapter (or Connector) against the stub chat server.
 */
public class AdapterTest {
    static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port; getPort then reports the one actually bound.
        ChatServer server = new ChatServer(0);
        port = server.getPort();
        Thread thread = new Thread(server);
        // Daemon, because the accept loop never ends on its own and would otherwise keep the JVM
        // alive.
        thread.setDaemon(true);
        thread.start();
    }

    /** Runs the call, which must fail with the given code and reason. */
    static void assertFails(int errorcode, String reason, Runnable call) {
        try {
            call.run();
            // The AssertionError from fail is not caught below, so a call that returns normally
            // fails the test.
            fail("no NetworkFailException");
        } catch (NetworkFailException e) {
            assertEquals(errorcode, e.getErrorCode());
            assertEquals(reason, e.getMessage());
        }
    }

    @Test
    public void connectFailsWhereNothingListens() throws Exception {
        // Binding and then closing a socket gives a port that was free a moment ago, so nothing
        // should be listening there.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        assertFails(-1, "-1: Cant initialize - no connection to remote server",
                () -> new Adapter("127.0.0.1", closed.getLocalPort()));
    }

    @Test
    public void registerUser() {
        Adapter ad = new Adapter("127.0.0.1", port);
        assertNotNull(ad.registerUser("reguser", "pw", "reg@example.org"));
        // The login is already registered, which the server rejects with code 1.
        assertFails(1, "login already taken", () -> ad.registerUser("reguser", "other", "x@example.org"));
    }

    @Test
    public void authorizeUser() {
        Adapter ad = new Adapter("127.0.0.1", port);
        ad.registerUser("authuser", "secret", "auth@example.org");
        String token = ad.authorizeUser("authuser", "secret");
        assertEquals(0, ad.receiveMessages(token).size());
        assertFails(2, "wrong login or password", () -> ad.authorizeUser("authuser", "wrong"));
    }

    @Test
    public void sendAndReceiveMessages() {
        Adapter ad = new Adapter("127.0.0.1", port);
        String aliceToken = ad.registerUser("alice", "pw", "alice@example.org");
        String bobToken = ad.registerUser("bob", "pw", "bob@example.org");
        // Non-ASCII text checks that UTF-8 survives the Base64 framing in both directions.
        String longText = "Привет, Боб! Long enough that its Base64 spans several lines of 76 characters. ✓";
        assertTrue(ad.sendMessage("alice", "bob", "hi", aliceToken));
        assertTrue(ad.sendMessage("alice", "bob", longText, aliceToken));

        LinkedList<Message> received = ad.receiveMessages(bobToken);
        assertEquals(2, received.size());
        assertEquals("hi", received.get(0).getMessage());
        assertEquals(longText, received.get(1).getMessage());
        // The server numbers stored messages from a single counter, so two sends in a row get
        // consecutive ids.
        assertEquals(received.get(0).getId() + 1, (long) received.get(1).getId());
        assertTrue(received.get(1).getDate().matches("\\d\\d:\\d\\d:\\d\\d \\d\\d\\.\\d\\d\\.\\d{4}"));

        // Fetching empties the inbox on the server, so a second fetch returns nothing.
        assertEquals(0, ad.receiveMessages(bobToken).size());
        assertFails(4, "unknown receiver", () -> ad.sendMessage("alice", "nobody", "hi", aliceToken));
    }

    @Test
    public void receiveMatches() {
        Adapter ad = new Adapter("127.0.0.1", port);
        String token = ad.registerUser("searchann", "pw", "ann@example.org");
        ad.registerUser("carol", "pw", "carol@example.org");
        ad.registerUser("searchbill", "pw", "bill@example.org");
        // Matches are logins that contain the query, in order of registration, so carol is left
        // out.
        assertEquals(Arrays.asList("searchann", "searchbill"), ad.receiveMatches("search", token));
    }

    @Test
    public void isAliveThroughConnector() {
        Connector connector = new Connector("127.0.0.1", port);
        String request = Request.isAlive();
        Response r = ResponseHandler.parseRawResponse(connector.makeTransaction(request));
        connector.killSock();
        assertTrue(r instanceof AcknowledgeResponse);
        String id = new JSONObject(request).getString("id");
        // validate compares against the request id that the server echoes back, so any other id
        // fails.
        assertTrue(r.validate(id));
        assertFalse(r.validate(id + "0"));
    }

    @Test
    public void unknownReplyTypeIsMalformed() {
        // NOPE is not a reply type that ResponseHandler knows, which yields code 0.
        assertFails(0, "0:message malformed",
                () -> ResponseHandler.parseRawResponse("{\"id\":\"1\",\"typed\":\"NOPE\",\"usertoken\":\"\",\"data\":[]}"));
    }
}
