/*
 * Menu entry contract giving an integer code, a label and a target Listing.
 */
package unnamed;

public interface MenuEntry
{
	public int getCode();
	public String getLabel();
	public Listing getTarget();
}
