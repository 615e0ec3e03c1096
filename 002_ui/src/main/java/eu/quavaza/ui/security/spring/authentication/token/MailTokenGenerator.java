/*
 * Builds unpredictable tokens by hashing identity hash, current time and 130 random bits through
 * Md5Generator.doMd5. It can also append extra fields joined with "||", which the public SPLITTER
 * separates again.
 */
package eu.quavaza.ui.security.spring.authentication.token;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Date;

public class MailTokenGenerator {

  public static final String        TOKEN_SEPARATOR = "||";
  protected static final Joiner     JOINER          = Joiner.on(TOKEN_SEPARATOR).skipNulls();
  public static final Splitter      SPLITTER        = Splitter.on(TOKEN_SEPARATOR);

  private static final SecureRandom RANDOM          = new SecureRandom();

  public MailTokenGenerator() {
  }

  public String generateToken(Object object) {
    // unpredictable part keeps the token from being guessed from object hash and time
    String base = System.identityHashCode(object) + "." + new Date() + "." + new BigInteger(130, RANDOM).toString(32);
    return Md5Generator.doMd5(base);
  }

  public String generateTokenWithSuffix(Object object, String first, String... rest) {
    String mailToken = this.generateToken(object);

    // skipNulls drops null fields instead of leaving empty slots, so positions shift after
    // splitting: token T with fields null and "b" joins to "T||b", not "T||||b". A field that
    // itself contains "||" splits into extra parts.
    return JOINER.join(mailToken, first, rest);
  }
}
