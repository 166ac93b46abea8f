/*
 * Value holder for one chat message, filled once by the constructor; only id, text and date have
 * getters, while sender and receiver are reachable only as package-private fields.
 */
package yoba.protocol.adapter;

/**
 * One chat message from an MSG reply; the date stays the string that the server sent.
 */
public class Message {
    Long id;
    String sender;
    String receiver;
    String message;
    String datesent;

    public Message(Long id, String sender, String receiver, String message, String datesent) {
        this.id = id;
        this.sender = sender;
        this.receiver = receiver;
        this.message = message;
        this.datesent = datesent;
    }

    public Long getId() { return id; }

    public String getMessage() { return message; }

    public String getDate() { return datesent; }
}
