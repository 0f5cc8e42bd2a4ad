/*
 * Holds no fields; its constructor takes a title, flags, sizes and row and column counts and keeps
 * none of them.
 */
package unnamed;

public final class TextFieldConfig {
    public TextFieldConfig(String title, int flags, int maxLength, int maxSize, int rows, int cols) {
    }
}
