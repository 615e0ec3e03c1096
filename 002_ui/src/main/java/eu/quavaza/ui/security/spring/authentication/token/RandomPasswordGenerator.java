/*
 * Returns a random password from RandomDataGenerator.randomString, called with 9.
 */
package eu.quavaza.ui.security.spring.authentication.token;

public class RandomPasswordGenerator {

  /**
   * Generate random password.
   */
  public String generateRandomPassword() {
    return RandomDataGenerator.randomString(9);
  }
  
}
