package unnamed;

/** Target of guidance rendering: a text buffer (TextBuilder) or a single result (ResultHolder). */
public interface Output {
}
