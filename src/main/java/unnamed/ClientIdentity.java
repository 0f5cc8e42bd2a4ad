package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * The installation identity sent to the server in the "iden" tree.
 */
public final class ClientIdentity {
    public int mode;
    public String key;
    public String credential;
    public String device;
    public String language;
    public String carrier;

    public ClientIdentity(MIDlet midlet) {
        this.key = "";
        this.credential = "";
        // Missing system or app properties become "", so no field is null; a null midlet gives an
        // empty carrier.
        this.device = valueOf(System.getProperty("microedition.platform"));
        this.language = valueOf(System.getProperty("microedition.locale"));
        this.carrier = valueOf(midlet == null ? null : midlet.getAppProperty("Carrier"));
    }

    private static String valueOf(String s) {
        return s == null ? "" : s;
    }

    public void setKey(String key) {
        this.key = valueOf(key);
        // setKey sets the credential to the same value as the key.
        this.credential = this.key;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
