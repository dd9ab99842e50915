// Stand-in for the app's backend: the persisted state (users, tokens, device keys, codes, objects).
package server;

import java.util.LinkedHashMap;
import java.util.Map;

/** Everything the backend stand-in remembers; saved as dataDir/state.json. */
class State {
    Map<String, UserRec> users = new LinkedHashMap<>();          // user uuid -> user
    Map<String, String> tokens = new LinkedHashMap<>();          // token -> user uuid
    Map<String, String> deviceKeys = new LinkedHashMap<>();      // device id -> PEM public key
    Map<String, String> devices = new LinkedHashMap<>();         // device id -> user uuid
    Map<String, Pending> pending = new LinkedHashMap<>();        // "user:<uuid>" / "device:<id>" -> code
    Map<String, Map<String, Obj>> objects = new LinkedHashMap<>(); // user uuid -> object uuid -> object

    /** A user record: the JSON the app sees plus server-side data. */
    static class UserRec {
        UserJson info = new UserJson();
        String publicKey;
        String resetCode;
        String pushToken;
    }

    /** The user as the app parses it. */
    static class UserJson {
        String uuid;
        String email;
        String hash;
        boolean activated;
        String activationDate;
        String app;
        String candidateEmail;
        String createdAt;
        boolean subscriptionActivated;
        boolean trialActivated;
        String trialExpires;
        Subscription subscription = new Subscription();
    }

    static class Subscription {
        boolean trialActivated;
        boolean subscriptionActivated;
        String trialExpires;
        String subscriptionExpires;
        long basicStorageLimit = 104857600L;
        long premiumStorageLimit = 10737418240L;
        long storageLimit = 104857600L;
    }

    /** A code "e-mailed" and waiting for users/verify. */
    static class Pending {
        String code;
        String email;
        String user;   // the user who asked (null for a forgotten-PIN code keyed by device)

        Pending(String code, String email, String user) {
            this.code = code;
            this.email = email;
            this.user = user;
        }
    }

    /** A stored album or file object. */
    static class Obj {
        String uuid;
        String name;
        String modified;
        long size;
        String parent;
        String hash;
        String contentHash;
        String extraInfo;
        boolean preinstalled;
        boolean isFile;
    }
}
