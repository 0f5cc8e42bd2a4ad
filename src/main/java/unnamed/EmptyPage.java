/*
 * A BasePage subclass that adds nothing and behaves as BasePage does.
 */
package unnamed;

public final class EmptyPage extends BasePage {
}
