/*
 * Holds one location in a single mutable shape whose type field says which fields matter: 1 for
 * address fields, 2 for a street pair, 3 for an airport, 4 for bare coordinates, and 5 to 8 for
 * markers that carry nothing but the type. Each method that assigns a type first calls reset, so
 * fields from an earlier kind never survive, while the single-field setters change one field and
 * keep the type. The constructor and reset use empty strings, and equals and hashCode call methods
 * on every string field, so none may be null.
 */
package unnamed;

public final class PostalAddress {
	public String city;
	public String state;
	public String street1;
	public String street2;
	public String zip;
	public String country;
	public String county;
	public String district;
	public String neighborhood;
	public String airportCode;
	public String number;
	public String airport;
	public int type;

	/**
	 * -999 marks an unknown coordinate, outside the valid range of both latitude and longitude.
	 */
	public double latitude;
	public double longitude;

	/**
	 * Returns every field to its empty state; type becomes 0, which no setter assigns.
	 */
	private void reset() {

		type = 0;
		city = "";
		state = "";
		street1 = "";
		street2 = "";
		zip = "";
		country = "";
		county = "";
		district = "";
		neighborhood = "";
		airportCode = "";
		number = "";
		airport = "";
		latitude = -999.0D;
		longitude = -999.0D;

	}

	public PostalAddress() {
		city = "";
		state = "";
		street1 = "";
		street2 = "";
		zip = "";
		country = "";
		county = "";
		district = "";
		neighborhood = "";
		airportCode = "";
		number = "";
		airport = "";
		latitude = -999.0D;
		longitude = -999.0D;
		reset();
		new StringBuffer();
	}

	/**
	 * Builds a new instance and copies each field into fresh String objects, so the copy shares no
	 * string instances with this one.
	 */
	public final synchronized PostalAddress copy() {
		PostalAddress localPostalAddress = new PostalAddress();
		localPostalAddress.type = this.type;
		localPostalAddress.city = new String(this.city);
		localPostalAddress.state = new String(this.state);
		localPostalAddress.street1 = new String(this.street1);
		localPostalAddress.street2 = new String(this.street2);
		localPostalAddress.zip = new String(this.zip);
		localPostalAddress.country = new String(this.country);
		localPostalAddress.county = new String(this.county);
		localPostalAddress.district = new String(this.district);
		localPostalAddress.neighborhood = new String(this.neighborhood);
		localPostalAddress.airportCode = new String(this.airportCode);
		localPostalAddress.number = new String(this.number);
		localPostalAddress.airport = new String(this.airport);
		localPostalAddress.latitude = this.latitude;
		localPostalAddress.longitude = this.longitude;
		return localPostalAddress;
	}

	/**
	 * Equal only to an object of exactly the same class with equal type, strings and coordinates.
	 * Coordinates compare by bit pattern, so NaN equals NaN but 0.0 differs from -0.0, matching
	 * hashCode.
	 */
	public final boolean equals(Object other) {
		if ((other == null) || (!other.getClass().equals(getClass())))
			return false;
		PostalAddress localPostalAddress = (PostalAddress) other;
		if (localPostalAddress.type != this.type)
			return false;
		if (!localPostalAddress.city.equals(this.city))
			return false;
		if (!localPostalAddress.state.equals(this.state))
			return false;
		if (!localPostalAddress.street1.equals(this.street1))
			return false;
		if (!localPostalAddress.street2.equals(this.street2))
			return false;
		if (!localPostalAddress.zip.equals(this.zip))
			return false;
		if (!localPostalAddress.country.equals(this.country))
			return false;
		if (!localPostalAddress.county.equals(this.county))
			return false;
		if (!localPostalAddress.district.equals(this.district))
			return false;
		if (!localPostalAddress.neighborhood.equals(this.neighborhood))
			return false;
		if (!localPostalAddress.airportCode.equals(this.airportCode))
			return false;
		if (!localPostalAddress.number.equals(this.number))
			return false;
		if (!localPostalAddress.airport.equals(this.airport))
			return false;
		if (Double.doubleToLongBits(localPostalAddress.latitude) != Double
				.doubleToLongBits(this.latitude))
			return false;
		if (Double.doubleToLongBits(localPostalAddress.longitude) != Double
				.doubleToLongBits(this.longitude))
			return false;
		return true;
	}

	/**
	 * Folds the same fields equals compares, in the same order, multiplying by 37 at each step
	 * from a seed of 8; doubles fold by XOR of their high and low 32 bits. Example: with type 1,
	 * the first step gives 37 * 8 + 1 = 297.
	 */
	public final int hashCode() {
		int i = 8;
		i = 37 * i + this.type;
		i = 37 * i + this.city.hashCode();
		i = 37 * i + this.state.hashCode();
		i = 37 * i + this.street1.hashCode();
		i = 37 * i + this.street2.hashCode();
		i = 37 * i + this.zip.hashCode();
		i = 37 * i + this.country.hashCode();
		i = 37 * i + this.county.hashCode();
		i = 37 * i + this.district.hashCode();
		i = 37 * i + this.neighborhood.hashCode();
		i = 37 * i + this.airportCode.hashCode();
		i = 37 * i + this.number.hashCode();
		i = 37 * i + this.airport.hashCode();
		long l = Double.doubleToLongBits(this.latitude);
		i = 37 * i + (int) (l ^ l >>> 32);
		l = Double.doubleToLongBits(this.longitude);
		i = 37 * i + (int) (l ^ l >>> 32);
		return i;
	}

	public final void setState(String value) {
		this.state = TextUtil.nullToEmpty(value);
	}

	/**
	 * Switches to type 4: everything else is cleared, then only the coordinates are stored.
	 */
	public final void setCoordinates(double latitude, double longitude) {

		reset();
		this.type = 4;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public final void setAlongRoute() {

		reset();
		this.type = 6;
	}

	/**
	 * Rejects null before storing, unlike setCity and most other single-field setters, which hand
	 * null on to TextUtil.nullToEmpty.
	 */
	public final void setAirportCode(String value) {
		if (value == null)
			throw new IllegalArgumentException("airportCode is null");
		this.airportCode = TextUtil.nullToEmpty(value);
	}

	/**
	 * Changes only the coordinates and keeps the type and all strings, unlike setCoordinates,
	 * which resets first.
	 */
	public final void setLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public final void setIntersection() {

		reset();
		this.type = 7;
	}

	public final void setCity(String value) {
		this.city = TextUtil.nullToEmpty(value);
	}

	public final void setInMyDirection() {

		reset();
		this.type = 8;
	}

	public final void setZip(String value) {
		this.zip = TextUtil.nullToEmpty(value);
	}

	public final void setMyGpsLocation() {

		reset();
		this.type = 5;
	}

	public final void setCountry(String value) {
		this.country = TextUtil.nullToEmpty(value);
	}

	public final void setCounty(String value) {
		this.county = TextUtil.nullToEmpty(value);
	}

	public final void setStreet2(String value) {
		if (value == null)
			throw new IllegalArgumentException("street2 is null");
		this.street2 = TextUtil.nullToEmpty(value);
	}

	public final void setDistrict(String value) {
		this.district = TextUtil.nullToEmpty(value);
	}

	public final void setNeighborhood(String value) {
		this.neighborhood = TextUtil.nullToEmpty(value);
	}

	public final void setStreet1(String value) {
		if (value == null)
			throw new IllegalArgumentException("street1 is null");
		this.street1 = TextUtil.nullToEmpty(value);
	}

	/**
	 * Type 1 without coordinates: after reset, latitude and longitude stay at -999, and street2,
	 * airportCode, number and airport stay empty.
	 */
	public final void setFields(String city, String state,
			String street1, String zip, String country,
			String county, String district, String neighborhood) {

		reset();
		this.type = 1;
		this.city = TextUtil.nullToEmpty(city);
		this.state = TextUtil.nullToEmpty(state);
		this.street1 = TextUtil.nullToEmpty(street1);
		this.zip = TextUtil.nullToEmpty(zip);
		this.country = TextUtil.nullToEmpty(country);
		this.county = TextUtil.nullToEmpty(county);
		this.district = TextUtil.nullToEmpty(district);
		this.neighborhood = TextUtil.nullToEmpty(neighborhood);
	}

	/**
	 * Same as setFields but also stores the given coordinates.
	 */
	public final void setFieldsWithCoordinates(String city,
			String state, String street1, String zip,
			String country, String county, String district,
			String neighborhood, double latitude, double longitude) {

		reset();
		this.type = 1;
		this.city = TextUtil.nullToEmpty(city);
		this.state = TextUtil.nullToEmpty(state);
		this.street1 = TextUtil.nullToEmpty(street1);
		this.zip = TextUtil.nullToEmpty(zip);
		this.country = TextUtil.nullToEmpty(country);
		this.county = TextUtil.nullToEmpty(county);
		this.district = TextUtil.nullToEmpty(district);
		this.neighborhood = TextUtil.nullToEmpty(neighborhood);
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * Type 3 with only the code and city; the code is stored as given once it passes the null
	 * check.
	 */
	public final void setAirportAndCity(String airportCode,
			String city) {
		if (airportCode == null)
			throw new IllegalArgumentException("airportCode is null");

		reset();
		this.type = 3;
		this.airportCode = airportCode;
		this.city = TextUtil.nullToEmpty(city);
	}

	/**
	 * Fullest airport form: code, airport name, city, state, country and coordinates, all under
	 * type 3.
	 */
	public final void set(String code, String name, String city,
			String state, String country, double latitude, double longitude) {
		if (code == null)
			throw new IllegalArgumentException("airportCode is null");

		reset();
		this.type = 3;
		this.airportCode = code;
		this.airport = TextUtil.nullToEmpty(name);
		this.city = TextUtil.nullToEmpty(city);
		this.state = TextUtil.nullToEmpty(state);
		this.country = TextUtil.nullToEmpty(country);
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * Airport form that carries zip, county and neighborhood instead of state and country.
	 */
	public final void setAirportDetails(String airportCode,
			String city, String zip, String county,
			String neighborhood, double latitude, double longitude) {
		if (airportCode == null)
			throw new IllegalArgumentException("airportCode is null");

		reset();
		this.type = 3;
		this.airportCode = airportCode;
		this.city = TextUtil.nullToEmpty(city);
		this.zip = TextUtil.nullToEmpty(zip);
		this.county = TextUtil.nullToEmpty(county);
		this.neighborhood = TextUtil.nullToEmpty(neighborhood);
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * Type 2 needs both street names; they are stored as given, the optional fields go through
	 * TextUtil.nullToEmpty, and coordinates stay at -999.
	 */
	public final void setStreets(String street1, String street2,
			String zip, String country, String county,
			String district, String neighborhood) {
		if (street1 == null)
			throw new IllegalArgumentException("street1 is null");
		if (street2 == null)
			throw new IllegalArgumentException("street2 is null");

		reset();
		this.type = 2;
		this.street1 = street1;
		this.street2 = street2;
		this.zip = TextUtil.nullToEmpty(zip);
		this.country = TextUtil.nullToEmpty(country);
		this.county = TextUtil.nullToEmpty(county);
		this.district = TextUtil.nullToEmpty(district);
		this.neighborhood = TextUtil.nullToEmpty(neighborhood);
	}

	/**
	 * Same as setStreets plus the given coordinates.
	 */
	public final void setStreetsWithCoordinates(String street1,
			String street2, String zip, String country,
			String county, String district, String neighborhood,
			double latitude, double longitude) {
		if (street1 == null)
			throw new IllegalArgumentException("street1 is null");
		if (street2 == null)
			throw new IllegalArgumentException("street2 is null");

		reset();
		this.type = 2;
		this.street1 = street1;
		this.street2 = street2;
		this.zip = TextUtil.nullToEmpty(zip);
		this.country = TextUtil.nullToEmpty(country);
		this.county = TextUtil.nullToEmpty(county);
		this.district = TextUtil.nullToEmpty(district);
		this.neighborhood = TextUtil.nullToEmpty(neighborhood);
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
