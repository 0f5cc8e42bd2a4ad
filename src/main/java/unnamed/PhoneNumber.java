/*
 * Phone number value with a type code and country, area and local parts, offering equality,
 * hashing and several text forms. The constructor enforces the rules the other methods rely on: a
 * type from 0 to 4, a non-empty number, and null country or area codes stored as empty strings.
 * The formatters differ in what they include. toString adds +country and a parenthesized area
 * code. toDialString and toDisplayString split a plain number of seven or more characters after
 * three digits. toFullDigits concatenates the parts.
 */
package unnamed;

public final class PhoneNumber {
   public int type;
   public String countryCode;
   public String areaCode;
   public String number;

   public PhoneNumber(int type, String countryCode, String areaCode, String number) {
      // Valid types are 0 through 4 inclusive; anything else throws before any field is set.
      if(type >= 0 && type <= 4) {
         if(number == null) {
            throw new IllegalArgumentException("number is null");
         } else if(number.length() == 0) {
            throw new IllegalArgumentException("number is empty");
         } else {
            this.type = type;
            // Null country and area codes become empty strings, so toDialString can call length on
            // areaCode without a null check.
            this.countryCode = countryCode == null?"":countryCode;
            this.areaCode = areaCode == null?"":areaCode;
            this.number = number;
         }
      } else {
         throw new IllegalArgumentException("type is not valid");
      }
   }

   /**
    * Builds the copy through the constructor, so it passes the same checks; new String gives
    * distinct string objects with equal text.
    */
   public final synchronized PhoneNumber copy() {
      return new PhoneNumber(this.type, new String(this.countryCode), new String(this.areaCode), new String(this.number));
   }

   public final boolean equals(Object o) {
      // Requires exactly the same class; each field is then compared, with null treated as equal
      // only to null.
      if(o != null && o.getClass().equals(this.getClass())) {
         PhoneNumber p = (PhoneNumber)o;
         if(this.type != p.type) {
            return false;
         } else if(this.countryCode == null && p.countryCode != null) {
            return false;
         } else if(this.countryCode != null && p.countryCode == null) {
            return false;
         } else if(this.countryCode != null && p.countryCode != null && !this.countryCode.equals(p.countryCode)) {
            return false;
         } else if(this.areaCode == null && p.areaCode != null) {
            return false;
         } else if(this.areaCode != null && p.areaCode == null) {
            return false;
         } else if(this.areaCode != null && p.areaCode != null && !this.areaCode.equals(p.areaCode)) {
            return false;
         } else if(this.number == null && p.number != null) {
            return false;
         } else if(this.number != null && p.number == null) {
            return false;
         } else {
            return this.number == null || p.number == null || this.number.equals(p.number);
         }
      } else {
         return false;
      }
   }

   public final int hashCode() {
      // Combines the type and each part with multiplier 37, using 0 for a null part, consistent
      // with equals; for example, type 1 starts the value at 408.
      int result = 407;
      result = result + this.type;
      if(this.countryCode != null) {
         result = 37 * result + this.countryCode.hashCode();
      } else {
         result = 37 * result;
      }

      if(this.areaCode != null) {
         result = 37 * result + this.areaCode.hashCode();
      } else {
         result = 37 * result;
      }

      if(this.number != null) {
         result = 37 * result + this.number.hashCode();
      } else {
         result = 37 * result;
      }

      return result;
   }

   /**
    * For example, country "1", area "555" and number "1234567" give "+1 (555) 1234567"; empty
    * parts are left out.
    */
   public final String toString() {
      StringBuffer buf = new StringBuffer();
      if(this.countryCode != null && this.countryCode.length() > 0) {
         buf.append('+');
         buf.append(this.countryCode);
      }

      if(this.areaCode != null && this.areaCode.length() > 0) {
         if(buf.length() > 0) {
            buf.append(' ');
         }

         buf.append('(');
         buf.append(this.areaCode);
         buf.append(") ");
      }

      buf.append(this.number);
      return buf.toString();
   }

   /**
    * A number of seven or more characters with no dash is split after three; for example, area
    * "555" and number "1234567" give "555-123-4567".
    */
   public final String toDialString() {
      StringBuffer buf = new StringBuffer();
      if(this.areaCode.length() > 0) {
         buf.append(this.areaCode);
         buf.append('-');
      }

      if(this.number.length() >= 7 && this.number.indexOf('-') == -1) {
         buf.append(this.number.substring(0, 3));
         buf.append('-');
         buf.append(this.number.substring(3));
      } else {
         buf.append(this.number);
      }

      return buf.toString();
   }

   /**
    * Digits of all present parts with no separators, for example "15551234567".
    */
   public final String toFullDigits() {
      StringBuffer buf = new StringBuffer();
      if(this.countryCode != null && this.countryCode.length() > 0) {
         buf.append(this.countryCode);
      }

      if(this.areaCode != null && this.areaCode.length() > 0) {
         buf.append(this.areaCode);
      }

      buf.append(this.number);
      return buf.toString();
   }

   /**
    * Like toDialString but with the area code in parentheses, for example "(555) 123-4567"; the
    * country code is omitted.
    */
   public final String toDisplayString() {
      StringBuffer buf = new StringBuffer();
      if(this.areaCode != null && this.areaCode.length() > 0) {
         buf.append((new StringBuffer()).append("(").append(this.areaCode).append(") ").toString());
      }

      if(this.number.length() >= 7 && this.number.indexOf('-') == -1) {
         buf.append(this.number.substring(0, 3));
         buf.append('-');
         buf.append(this.number.substring(3));
      } else {
         buf.append(this.number);
      }

      return buf.toString();
   }
}
