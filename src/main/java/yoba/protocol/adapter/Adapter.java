/*
 * Gives callers one method per server operation over a single connection opened in the
 * constructor. Each method builds the request text with Request, sends it and waits for the reply
 * through Connector.makeTransaction, then sorts the reply with ResponseHandler. A FAIL reply is
 * rethrown as NetworkFailException with the server's code and reason. The expected reply type
 * yields its value, and any other recognised type yields null, or false from sendMessage. Calls
 * run one after another on the shared connector, and close must come last.
 */
package yoba.protocol.adapter;

import java.util.LinkedList;

import yoba.protocol.adapter.network.Connector;
import yoba.protocol.adapter.network.NetworkFailException;
import yoba.protocol.adapter.network.ResponseHandler;
import yoba.protocol.adapter.responses.AcknowledgeResponse;
import yoba.protocol.adapter.responses.FailResponse;
import yoba.protocol.adapter.responses.MessagesResponse;
import yoba.protocol.adapter.responses.Response;
import yoba.protocol.adapter.responses.SearchResponse;
import yoba.protocol.adapter.responses.TokenResponse;

public class Adapter {
    /**
     * Shared by every call and created once in the constructor, which throws NetworkFailException
     * if the socket cannot open.
     */
    Connector connector;

    public Adapter(String host, int port) {
        connector = new Connector(host, port);
    }

    /**
     * Closes the socket with its reader and writer; the adapter makes no calls afterwards.
     */
    public void close() {
        connector.killSock();
    }

    public String registerUser(String login, String password, String email) {
        Response r = ResponseHandler.parseRawResponse(connector.makeTransaction(Request.makeRegistration(login, password, email)));
        if (r instanceof FailResponse) {
            throw new NetworkFailException(((FailResponse)r).getErrorcode(), ((FailResponse)r).getReason());
        } else if (r instanceof TokenResponse) {
            return ((TokenResponse)r).getToken();
        } else return null;
    }

    public String authorizeUser(String login, String password) {
        Response r = ResponseHandler.parseRawResponse(connector.makeTransaction(Request.makeAuthorization(login, password)));
        if (r instanceof FailResponse) {
            throw new NetworkFailException(((FailResponse)r).getErrorcode(), ((FailResponse)r).getReason());
        } else if (r instanceof TokenResponse) {
            return ((TokenResponse)r).getToken();
        } else return null;
    }

    /**
     * True only for an ACK reply; a TOK, MSG or MATCHUSR reply gives false rather than an
     * exception.
     */
    public boolean sendMessage(String from, String to, String msg, String usertoken) {
        Response r = ResponseHandler.parseRawResponse(connector.makeTransaction(Request.sendMessage(from, to, msg, usertoken)));
        if (r instanceof FailResponse) {
            throw new NetworkFailException(((FailResponse)r).getErrorcode(), ((FailResponse)r).getReason());
        } else return r instanceof AcknowledgeResponse;
    }

    /**
     * The list comes straight from an MSG reply; null means the server answered with another
     * recognised type, for example ACK.
     */
    public LinkedList<Message> receiveMessages(String usertoken) {
        Response r = ResponseHandler.parseRawResponse(connector.makeTransaction(Request.checkMessages(usertoken)));
        if (r instanceof FailResponse) {
            throw new NetworkFailException(((FailResponse)r).getErrorcode(), ((FailResponse)r).getReason());
        } else if (r instanceof MessagesResponse) {
            return ((MessagesResponse)r).getMessages();
        } else return null;
    }

    public LinkedList<String> receiveMatches(String username_search, String usertoken) {
        Response r = ResponseHandler.parseRawResponse(connector.makeTransaction(Request.searchUser(username_search, usertoken)));
        if (r instanceof FailResponse) {
            throw new NetworkFailException(((FailResponse)r).getErrorcode(), ((FailResponse)r).getReason());
        } else if (r instanceof SearchResponse) {
            return ((SearchResponse)r).getUserMatches();
        } else return null;
    }
}
