package unnamed;

public final class IdentityRequestBuilder {
    public static Element buildIdentity(ClientIdentity client) {
        DataNode root = new DataNode("iden");
        root.putPart("credential", client.credential.getBytes());
        String placeholder;
        placeholder = "\0";
        root.putText("mdn", placeholder);
        placeholder = "\0";
        root.putText("min", placeholder);
        placeholder = "\0";
        root.putText("platform-id", placeholder);
        root.putText("device", client.device);
        root.putText("language", client.language);
        root.putText("carrier", client.carrier);
        placeholder = "java";
        root.putText("os", placeholder);
        byte[] gpsData = new byte[]{1};
        root.putPart("gps", gpsData);
        AppSettings settings = AppSettings.getInstance();
        String userName = settings.userName;
        if(userName == null || userName.length() == 0) {
            userName = AppContext.generateUuid();
            settings = AppSettings.getInstance();
            settings.userName = userName;
        }
        root.putText("user-name", userName);
        return root;
    }
}
