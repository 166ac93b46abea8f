/*
 * Produces random request ids from one shared SecureRandom.
 */
package yoba.protocol.adapter.utils;

import java.math.BigInteger;
import java.security.SecureRandom;

public final class RequestIdGenerator {
  private static SecureRandom random = new SecureRandom();

  public static String nextSessionId() {
    // 160 random bits give at most 32 base-32 digits, and leading zeros are dropped, so the id
    // length can vary.
    return new BigInteger(160, random).toString(32);
  }
}
