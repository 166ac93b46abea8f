/*
 * Carries each request over one TCP socket opened in the constructor and returns the server's
 * reply text. makeTransaction sends a frame and then blocks while reading one frame back, so calls
 * must not interleave on the same instance. A frame is the UTF-8 text in Base64, followed by
 * endmarker and a newline. Android's Base64 is used when its class loads, otherwise Apache Commons
 * Codec. Any I/O failure becomes NetworkFailException with code -1, and killSock should be the
 * last call.
 */
package yoba.protocol.adapter.network;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

public class Connector {
    public static String endmarker = "~~//END//~~";
    private Socket sock_;
    private BufferedReader sockReader;
    private PrintWriter sockWriter;

    public Connector(String host, int port) {
        try {
            sock_ = new Socket(host, port);
            sockReader = new BufferedReader(new InputStreamReader(sock_.getInputStream()));
            // Autoflush is on, so each println in send goes out at once without a separate flush.
            sockWriter = new PrintWriter(sock_.getOutputStream(), true);
        } catch (IOException e) {
            e.printStackTrace();
            throw new NetworkFailException(-1, "-1: Cant initialize - no connection to remote server");
        }
    }

    private void send(String s) {
        try {
            String toSend;
            try {
                Class.forName("android.util.Base64");
                toSend = (Base64.encodeToString(s.getBytes("UTF-8"), Base64.DEFAULT)) + endmarker;
            } catch (ClassNotFoundException exception) {
                toSend = (org.apache.commons.codec.binary.Base64.encodeBase64String(s.getBytes("UTF-8"))) + endmarker;
            }
            sockWriter.println(toSend);
        } catch (Exception e) {
            throw new NetworkFailException(-1, "-1: Cant initialize - no connection to remote server");
        }
    }

    private String receive() {
        String line;
        StringBuilder sb = new StringBuilder();
        try {
            // Android's DEFAULT encoding breaks long output into lines, so lines are joined until
            // one holding endmarker ends the frame; for example, lines A, B and C~~//END//~~ are
            // decoded as ABC.
            while ((line = sockReader.readLine()) != null) {
                if (line.contains(endmarker)) {
                    sb.append(line.replace(endmarker, ""));
                    try {
                        Class.forName("android.util.Base64");
                        return new String(Base64.decode(sb.toString().getBytes("UTF-8"), Base64.DEFAULT), "UTF-8");
                    } catch (ClassNotFoundException exception) {
                        return new String(org.apache.commons.codec.binary.Base64.decodeBase64(sb.toString().getBytes("UTF-8")), "UTF-8");
                    }
                } else sb.append(line);
            }
        } catch (IOException e) {
            throw new NetworkFailException(-1, "-1: Cant initialize - no connection to remote server");
        }
        // Reaching here means the stream ended before any endmarker arrived.
        throw new NetworkFailException(-1, "-1: Cant initialize - no connection to remote server");
    }

    public void killSock() {
        try {
            sockReader.close();
            sockWriter.close();
            sock_.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String makeTransaction(String s) {
        send(s);
        return receive();
    }
}
