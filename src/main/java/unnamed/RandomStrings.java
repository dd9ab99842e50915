package unnamed;

import com.mifmif.common.regex.Generex;

public class RandomStrings {

    public static String generateToken() {
        Generex xeger = new Generex("[0-9A-Z]{32}");
        return xeger.random();
    }

    public static String generateFakeEmail() {
        Generex xeger = new Generex("[A-Za-z0-9]{32}");
        return xeger.random().concat("@virtual.com");
    }
}
