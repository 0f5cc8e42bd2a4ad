package unnamed;

// object with name and code pair
public final class NamedCode
{
	public String code;
	public String name;

	/**
	 *
	 * @param	code	String containing the code, can't be null.
	 * @param	name	String containing the name, can't be null.
	 */
	public NamedCode(String code, String name)
	{
		if (code == null)
		{
			throw new IllegalArgumentException("code is null");
		}
		if (name == null)
		{
			throw new IllegalArgumentException("name is null");
		}

		this.code = code;
		this.name = name;
	}

	/**
	 * Builds new String instances; the copy is equal to this object under equals.
	 */
	public synchronized NamedCode copy()
	{
		return new NamedCode(new String(this.code), new String(this.name));
	}

	/**
	 * Overrides Object.equals().
	 *
	 * @return	true if the given object is a NamedCode and has the same code
	 *			and name value pairs as this NamedCode, otherwise it returns
	 *			false.
	 */
	public boolean equals(Object obj)
	{
		// Compares classes exactly; since the class is final, this matches an instanceof check
		// apart from null.
		if (obj == null ||
		obj.getClass().equals(this.getClass()) == false)
		{
			return false;
		}

		NamedCode nc = (NamedCode) obj;
		if (nc.code.equals(this.code))
		{
			if (nc.name.equals(this.name))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Overrides Object.hashCode().
	 *
	 * @return	int value based on the code and name values.
	 */
	public int hashCode()
	{
		// Uses both fields, like equals. Code "a" and name "b" give 37 * (37 * 8 + 97) + 98 =
		// 14639.
		int result = 8;

		result = 37 * result + this.code.hashCode();
		result = 37 * result + this.name.hashCode();

		return result;
	}
}
