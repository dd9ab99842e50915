package unnamed;

public class RandomStrings {

    public static String generateToken() {
        RegexStringGenerator xeger = new RegexStringGenerator("[0-9A-Z]{32}");
        return xeger.generate();
    }

    public static String generateFakeEmail() {
        RegexStringGenerator xeger = new RegexStringGenerator("[A-Za-z0-9]{32}");
        return xeger.generate().concat("@virtual.com");
    }
}
