package unnamed;

/** Common base of page objects. */
public class BasePage {

    /**
     * Holds no state or behaviour of its own; subclasses add both.
     */
    public BasePage() {
    }
}
