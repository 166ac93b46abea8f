/*
 * Stand-in for the chat server that Adapter talks to, which is not in this repository and cannot
 * be had. It keeps users, tokens and messages in memory and answers the requests that Request
 * builds, framed as Connector frames them. Start: ChatServer [port], port 1527 by default.
 */
package server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import yoba.protocol.adapter.network.Connector;

public class ChatServer implements Runnable {
    private final ServerSocket serverSocket;
    /** login to password, in order of registration */
    private final Map<String, String> passwords = new LinkedHashMap<String, String>();
    /** token to login */
    private final Map<String, String> tokens = new HashMap<String, String>();
    /** login to the messages not yet delivered, oldest first */
    private final Map<String, LinkedList<JSONObject>> inboxes = new HashMap<String, LinkedList<JSONObject>>();
    private long nextMessageId = 1;

    public ChatServer(int port) throws IOException {
        serverSocket = new ServerSocket(port);
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public static void main(String[] args) throws IOException {
        ChatServer server = new ChatServer(args.length > 0 ? Integer.parseInt(args[0]) : 1527);
        System.out.println("Chat server listening on port " + server.getPort());
        server.run();
    }

    /**
     * Accepts connections, each served on a thread of its own, until the socket fails.
     */
    public void run() {
        while (true) {
            final Socket client;
            try {
                client = serverSocket.accept();
            } catch (IOException e) {
                return;
            }
            Thread thread = new Thread(() -> serve(client));
            thread.setDaemon(true);
            thread.start();
        }
    }

    /**
     * Reads frames of Base64 lines ending in Connector.endmarker and answers each in the same
     * framing, until the client closes.
     */
    private void serve(Socket client) {
        try (Socket socket = client;
             BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
             Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8)) {
            StringBuilder frame = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                frame.append(line.replace(Connector.endmarker, ""));
                if (!line.contains(Connector.endmarker)) continue;
                String request = new String(Base64.getDecoder().decode(frame.toString()), StandardCharsets.UTF_8);
                frame.setLength(0);
                String reply = handle(new JSONObject(request)).toString();
                out.write(Base64.getEncoder().encodeToString(reply.getBytes(StandardCharsets.UTF_8)) + Connector.endmarker + "\n");
                out.flush();
            }
        } catch (IOException e) {
            // The client is gone.
        }
    }

    private synchronized JSONObject handle(JSONObject request) {
        String typed = request.getString("typed");
        JSONArray data = request.getJSONArray("data");
        if (typed.equals("REG")) {
            String login = data.getJSONObject(0).getString("login");
            if (passwords.containsKey(login)) return fail(request, 1, "login already taken");
            passwords.put(login, data.getJSONObject(0).getString("password"));
            inboxes.put(login, new LinkedList<JSONObject>());
            return reply(request, "TOK", newToken(login), new JSONArray());
        } else if (typed.equals("AUTH")) {
            String login = data.getJSONObject(0).getString("login");
            if (!data.getJSONObject(0).getString("password").equals(passwords.get(login))) {
                return fail(request, 2, "wrong login or password");
            }
            return reply(request, "TOK", newToken(login), new JSONArray());
        } else if (typed.equals("ALV")) {
            return reply(request, "ACK", request.getString("usertoken"), new JSONArray());
        }

        String user = tokens.get(request.getString("usertoken"));
        if (user == null) return fail(request, 3, "unknown token");
        if (typed.equals("MSG")) {
            JSONObject sent = data.getJSONObject(0);
            LinkedList<JSONObject> inbox = inboxes.get(sent.getString("receiver"));
            if (inbox == null) return fail(request, 4, "unknown receiver");
            JSONObject message = new JSONObject();
            message.put("id", nextMessageId++);
            message.put("sender", sent.getString("sender"));
            message.put("receiver", sent.getString("receiver"));
            message.put("message", sent.getString("message"));
            message.put("datesent", new SimpleDateFormat("HH:mm:ss dd.MM.yyyy").format(new Date()));
            inbox.add(message);
            return reply(request, "ACK", request.getString("usertoken"), new JSONArray());
        } else if (typed.equals("HASMSG")) {
            JSONArray messages = new JSONArray();
            for (JSONObject message : inboxes.get(user)) messages.put(message);
            inboxes.get(user).clear();
            return reply(request, "MSG", request.getString("usertoken"), messages);
        } else if (typed.equals("SEARCHUSR")) {
            JSONArray matches = new JSONArray();
            for (String login : passwords.keySet()) {
                if (login.contains(data.getString(0))) matches.put(login);
            }
            return reply(request, "MATCHUSR", request.getString("usertoken"), matches);
        }
        return fail(request, 5, "unknown request type " + typed);
    }

    private String newToken(String login) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, login);
        return token;
    }

    private static JSONObject reply(JSONObject request, String typed, String usertoken, JSONArray data) {
        JSONObject reply = new JSONObject();
        reply.put("id", request.getString("id"));
        reply.put("typed", typed);
        reply.put("usertoken", usertoken);
        reply.put("data", data);
        return reply;
    }

    private static JSONObject fail(JSONObject request, int errorcode, String errordescr) {
        JSONObject error = new JSONObject();
        error.put("errorcode", errorcode);
        error.put("errordescr", errordescr);
        JSONArray data = new JSONArray();
        data.put(error);
        return reply(request, "FAIL", request.getString("usertoken"), data);
    }
}
