package eu.quavaza.ui.security.spring.authentication.token;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * MD5 digest of a string, as 32 lower-case hex digits.
 */
public class Md5Generator {

  public static String doMd5(String text) {
    return DigestUtils.md5Hex(text);
  }
}
