package unnamed;

public final class PhoneRecord {
  public String kind;
  public String country;
  public String area;
  public String number;

  public PhoneRecord(Element metadata) {
    this.kind = ElementAttributes.getAttribute(metadata, "kind");
    this.country = ElementAttributes.getAttribute(metadata, "country");
    this.area = ElementAttributes.getAttribute(metadata, "area");
    this.number = ElementAttributes.getAttribute(metadata, "number");
  }

  /**
   * Type codes: secondary 1, national 2, mobile 3, fax 4; any other kind maps to 0.
   */
  public final PhoneNumber toPhone() {
    int type = 0;

    if (kind.equals("secondary")) {
      type = 1;
    } else if (kind.equals("national")) {
      type = 2;
    } else if (kind.equals("mobile")) {
      type = 3;
    } else if (kind.equals("fax")) {
      type = 4;
    }

    return new PhoneNumber(type, country, area, number);
  }
}
