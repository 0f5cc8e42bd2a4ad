/*
 * Holds a search option's text and enabled flag, set by the full constructor or left at their
 * defaults.
 */
package unnamed;

public final class SearchOption {
   public String text;
   public boolean enabled;

   public SearchOption() {
   }

   public SearchOption(String text, String hint, String category, boolean enabled, int width, int height) {
      this.text = text;
      this.enabled = enabled;
   }
}
