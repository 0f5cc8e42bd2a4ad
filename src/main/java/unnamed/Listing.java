/*
 * Holds one business listing: name, address, creation time, rating, URL, featured flag and note.
 * It also keeps up to four categories and four phone numbers in fixed arrays, whose used length is
 * categoryCount and phoneCount. Entries are added in order and read back by index, and adding a
 * fifth of either kind throws DataException. copy builds a separate instance, and equals and
 * hashCode use the same subset of fields.
 */
package unnamed;

public final class Listing
{

	public Listing(String name, PostalAddress address)
	{
		this.name = name;
		this.address = address;

		// The timestamp is taken at construction; copy then overwrites it with the source's value.
		timestamp = System.currentTimeMillis();
		categories = new NamedCode[4];
		phoneNumbers = new PhoneNumber[4];
	}

	/**
	 * The name of this place
	 */
	public String name;

	/**
	 * The address of this listing
	 */
	public PostalAddress address;

	/**
	 * The time this listing was created, in milliseconds
	 */
	public long timestamp;




	public synchronized void addCategory(NamedCode category)
	{
		if (category == null)
		{
			throw new IllegalArgumentException("category is null");
		}

		if (categoryCount == categories.length)
		{
			throw new DataException("cannot add more categories");
		}

		categories[categoryCount] = category;

		categoryCount++;
	}

	/**
	 * The rating of this listing
	 */
	public int rating;

	/**
	 * The web site URL if it has one
	 */
	public String url;

	/**
	 * True if the listing is featured
	 */
	public boolean featured;

	/**
	 * A note about this listing
	 */
	public String note;

	/**
	 * Number of used slots in categories, from 0 to 4. Slots at or past it are never read by
	 * equals, hashCode or copy.
	 */
	public int categoryCount;

	public int phoneCount;

	public synchronized void addPhoneNumber(PhoneNumber phoneNumber)
	{
		if (phoneNumber == null)
		{
			throw new IllegalArgumentException("phoneNumber is null");
		}

		if (phoneCount == phoneNumbers.length)
		{
			throw new DataException("cannot add more phone numbers");
		}

		phoneNumbers[phoneCount] = phoneNumber;

		phoneCount++;
	}

	public synchronized Listing copy()
	{
		// Name, address, categories and phone numbers go through new String or their own copy
		// methods. url and note are assigned as the same String references.
		Listing copy = new Listing(new String(name), address.copy());

		for (int i = 0; i < categoryCount; i++)
		{
			copy.categories[i] = categories[i].copy();
		}

		copy.categoryCount = categoryCount;

		for (int i = 0; i < phoneCount; i++)
		{
			copy.phoneNumbers[i] = phoneNumbers[i].copy();
		}

		copy.phoneCount = phoneCount;

		copy.timestamp = timestamp;

		copy.rating = rating;

		copy.url = url;

		copy.featured = featured;

		copy.note = note;

		return copy;
	}

	/**
	 * Gets a category by index. The first category added by calling addCategory() is 0.
	 *
	 * @throws IndexOutOfBoundsException if index is out of range
	 */
	public NamedCode getCategory(int index)
	{
		if (index >= 0 && index < categoryCount)
		{
			return categories[index];
		}

		throw new IndexOutOfBoundsException("index out of bounds");
	}

	private NamedCode[] categories;
	private PhoneNumber[] phoneNumbers;

	/**
	 * Gets a phone number by index
	 *
	 * @throws IndexOutOfBoundsException if index is out of range
	 */
	public PhoneNumber getPhoneNumber(int index)
	{
		if (index >= 0 && index < phoneCount)
		{
			return phoneNumbers[index];
		}

		throw new IndexOutOfBoundsException("index out of bounds");
	}

	public boolean hasPhoneNumbers()
	{
		return phoneCount > 0;
	}

	/**
	 * Only the class, the counts, name, address, and the used categories and phone numbers in
	 * order are compared. timestamp, rating, url, featured and note are ignored, so listings that
	 * differ only in those fields compare equal.
	 */
	public boolean equals(Object o)
	{
		if (o == null || !o.getClass().equals(getClass()))
		{
			return false;
		}

		Listing l = (Listing)o;

		if (categoryCount != l.categoryCount || phoneCount != l.phoneCount)
		{
			return false;
		}

		if (name == null && l.name != null)
		{
			return false;
		}

		if (name != null && ! name.equals(l.name))
		{
			return false;
		}

		if (address == null && l.address != null)
		{
			return false;
		}

		if (address != null && ! address.equals(l.address))
		{
			return false;
		}

		for (int i = 0; i < categoryCount; i++)
		{
			if (! categories[i].equals(l.categories[i]))
			{
				return false;
			}
		}

		for (int i = 0; i < phoneCount; i++)
		{
			if (! phoneNumbers[i].equals(l.phoneNumbers[i]))
			{
				return false;
			}
		}

		return true;
	}

	public int hashCode()
	{
		// Mixes the same fields that equals compares, starting at 5 and multiplying by 37 at each
		// step, so equal listings hash alike. A null name or address adds only the multiplication;
		// for example, a null name leaves 37*5 = 185 after the first step.
		int hashCode = 5;

		if (name != null)
		{
			hashCode = 37*hashCode + name.hashCode();
		}
		else
		{
			hashCode = 37*hashCode;
		}

		if (address != null)
		{
			hashCode = 37*hashCode + address.hashCode();
		}
		else
		{
			hashCode = 37*hashCode;
		}

		// Each count is mixed in before the entries it bounds.
		hashCode = 37*hashCode + categoryCount;
		for (int i = 0; i < categoryCount; i++)
		{
			hashCode = 37*hashCode + categories[i].hashCode();
		}

		hashCode = 37*hashCode + phoneCount;
		for (int i = 0; i < phoneCount; i++)
		{
			hashCode = 37*hashCode + phoneNumbers[i].hashCode();
		}

		return hashCode;
	}

	public synchronized void clearPhoneNumbers()
	{
		// The slots are nulled before the count is reset, so the array no longer refers to the
		// removed numbers.
		for (int i = 0; i < phoneCount; i++)
		{
			phoneNumbers[i] = null;
		}

		phoneCount = 0;
	}

	public void setPhoneNumber(PhoneNumber phoneNumber, int index)
	{
		// Only replaces an existing number and cannot add one, since index must be below
		// phoneCount.
		if (index < 0 || index >= phoneCount)
		{
			throw new IndexOutOfBoundsException("index out of bounds");
		}

		if (phoneNumber == null)
		{
			throw new IllegalArgumentException("phoneNumber is null");
		}

		phoneNumbers[index] = phoneNumber;
	}

	public boolean hasUrl()
	{
		return url != null;
	}

	public boolean hasNote()
	{
		return note != null;
	}
}
