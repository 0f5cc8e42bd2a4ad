/*
 * Lazily creates one VolumeLevels, synchronized so concurrent first calls share it.
 */
package unnamed;

public final class SharedInstances
{
	private static VolumeLevels instance;

	public static synchronized VolumeLevels getInstance()
	{
		if (instance == null)
		{
			instance = new VolumeLevels();
		}
		return instance;
	}
}
