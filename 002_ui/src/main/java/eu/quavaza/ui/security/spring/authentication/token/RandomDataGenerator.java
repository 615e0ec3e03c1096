/*
 * Builds a string of the requested length, drawing each character on its own from a fixed
 * 62-symbol alphabet with one shared SecureRandom.
 */
package eu.quavaza.ui.security.spring.authentication.token;

import java.security.SecureRandom;

/**
 * Random strings of letters and digits, from a secure random source.
 */
public class RandomDataGenerator {

  private static final String       CHARS  = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

  private static final SecureRandom RANDOM = new SecureRandom();

  public static String randomString(int length) {
    StringBuilder result = new StringBuilder(length);
    for (int i = 0; i < length; i++) {
      // nextInt(62) yields 0 to 61, so each index is in range; a length of 0 gives an empty
      // string.
      result.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
    }
    return result.toString();
  }
}
