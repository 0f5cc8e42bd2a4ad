/*
 * Declares a readiness query and a key handler that returns a boolean.
 */
package unnamed;

public interface InputListener
{
	public boolean isReady();

	public boolean handleKey(int key);
}
