/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.client.contributor;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import pl.edu.sybeto.model.bwmeta.y.YContributor;

/**
 * Helpers on contributors.
 */
public class ContributorUtil {

	/**
	 * The MD5 (hex) of the contributor's first name text, trimmed and in lower case, so the same
	 * person gets the same key in every document.
	 */
	public String generateContributorMd5(YContributor contributor) {
		String name = contributor.getOneName() == null ? "" : contributor.getOneName().getText();
		try {
			byte[] digest = MessageDigest.getInstance("MD5")
					.digest(name.trim().toLowerCase(Locale.ENGLISH).getBytes(Charset.forName("UTF-8")));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
