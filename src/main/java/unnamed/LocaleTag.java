package unnamed;

public final class LocaleTag {
  public String locale;

  public LocaleTag(String locale) {
    this.locale = locale;
  }

  /**
   * Only lengths 2 or 5 pass, such as "en" or "en_US".
   */
  public final boolean isValidLength() {
    return (locale.length() == 5 || locale.length() == 2);
  }

  public final String getLanguage() {
    System.out.println("locale.substring(0, 2):" + locale.substring(0, 2));
    System.out.println("locale:" + locale);

    // Throws for locales shorter than two characters.
    return locale.substring(0, 2);
  }
}
