package unnamed;

/** Guidance output that collects rendered text. */
public final class TextBuilder implements Output {
    /**
     * Rendered text accumulates here. It starts empty and is exposed as a field.
     */
    public StringBuffer buffer;

    public TextBuilder() {
        this.buffer = new StringBuffer();
    }
}
