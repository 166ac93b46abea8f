/*
 * Unchecked error carrying a numeric code: -1 for connection failures, 0 for unknown reply types.
 */
package yoba.protocol.adapter.network;

public class NetworkFailException extends RuntimeException {
    int errorcode;
    public NetworkFailException(int errorcode, String reason) {
        super(reason);
        this.errorcode = errorcode;
    }

    public int getErrorCode() { return errorcode; }
}
