/*
 * Produces random 32-character strings from regex character classes through Generex: uppercase
 * alphanumeric tokens, and mixed-case alphanumeric local parts for placeholder email addresses.
 */
package unnamed;

import com.mifmif.common.regex.Generex;

public class RandomStrings {

    public static String generateToken() {
        return new Generex("[0-9A-Z]{32}").random();
    }

    public static String generateFakeEmail() {
        return new Generex("[A-Za-z0-9]{32}").random().concat("@virtual.com");
    }
}
