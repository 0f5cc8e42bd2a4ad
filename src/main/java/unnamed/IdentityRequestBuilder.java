/*
 * Builds the "iden" element that identifies this client to the server, from the client's
 * credential, device, language and carrier.
 */
package unnamed;

public final class IdentityRequestBuilder {
    public static Element buildIdentity(ClientIdentity client) {
        DataNode root = new DataNode("iden");
        root.putPart("credential", client.credential.getBytes());
        // mdn, min and platform-id are each sent as a single NUL character, and os is always
        // "java".
        root.putText("mdn", "\0");
        root.putText("min", "\0");
        root.putText("platform-id", "\0");
        root.putText("device", client.device);
        root.putText("language", client.language);
        root.putText("carrier", client.carrier);
        root.putText("os", "java");
        root.putPart("gps", new byte[]{1});
        AppSettings settings = AppSettings.getInstance();
        String userName = settings.userName;
        // The first call with no stored user name generates a UUID and writes it into the shared
        // settings, so later calls send the same name.
        if(userName == null || userName.length() == 0) {
            userName = AppContext.generateUuid();
            settings.userName = userName;
        }
        root.putText("user-name", userName);
        return root;
    }
}
