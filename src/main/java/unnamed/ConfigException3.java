/*
 * Checked exception that carries only a message, passed straight to Exception.
 */
package unnamed;

public final class ConfigException3 extends Exception {
    public ConfigException3(String message) {
        super(message);
    }
}
