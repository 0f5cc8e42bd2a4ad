/*
 * Keeps three groups of navigation values: a table of thirteen-value DistanceRule entries, a range
 * in meters, and index-aligned arrays of turn labels and turn costs. loadConfig rebuilds the rules
 * from nav-instruct-distance children and the turn arrays from nav-turn-cost children. A group
 * with no children goes back to its defaults, so reloading a tree without them resets earlier
 * values.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Navigation settings with built-in defaults that can be replaced
 * from a configuration element.
 */
public final class NavigationSettings
{

	private static final DistanceRule[] DEFAULT_DISTANCE_RULES =
	{
		new DistanceRule( 7.999, 37.144, 6, 10, 4, 2,    1, 4, 4, 1000, 300, 1500, 450 ),

		new DistanceRule( 8,     40,     7, 15, 5, 3.5,  2, 5, 4, 1500, 450, 2000, 600 ),

		new DistanceRule( 7.999, 37.144, 4.5, 10, 3, 2,  1, 5, 4, 1000, 300, 1500, 450 ),

		new DistanceRule( 0,     100000, 1.4, 1.5, 1.2, 1, 1, 1.2, 4, 1000, 300, 1500, 450 ),

		new DistanceRule( 7.999, 37.144, 4.5, 10, 3, 2,  1, 5, 4, 1000, 300, 1500, 450 )
	};

	private static final int[] DISTANCE_THRESHOLDS =
	{
		8,
		13,
		18,
		25,
		Integer.MAX_VALUE
	};

	/** The default turn labels. */
	private static final String[] DEFAULT_TURN_LABELS =
	{
		"",
		"TR.L",
		"TR.R",
		"EN.L",
		"EN.R",
		"UT.",
		"RE.",
		"NC."
	};

	/** The default turn costs, one per turn label. */
	private static final int[] DEFAULT_TURN_COSTS =
	{
		15,
		60,
		30,
		60,
		30,
		60,
		30,
		0
	};

	/**
	 * Starts as the shared default table; loadConfig swaps in a new array rather than editing this
	 * one.
	 */
	private DistanceRule[] rules = DEFAULT_DISTANCE_RULES;

	public double rangeMeters = 8046.72;

	/**
	 * turnLabels[i] and turnCosts[i] describe the same turn, and loadConfig replaces the two
	 * arrays together.
	 */
	public String[] turnLabels = DEFAULT_TURN_LABELS;

	public int[] turnCosts = DEFAULT_TURN_COSTS;

	public NavigationSettings()
	{
		new RouteDefaults();
	}

	/**
	 * Loads navigation settings from a configuration element.
	 */
	public final void loadConfig(Element tree)
	{
		RecordFloats.readFloat(tree, "msvh"); // value currently discarded
		RecordIO.readLong(tree, "gps-warn");

		// One Vector serves both passes; it is emptied after the rules are copied and is already
		// empty when none were found.
		Vector list = new Vector();

		Enumeration e = tree.findChildren("nav-instruct-distance");
		while (e.hasMoreElements())
		{
			Element d = (Element)e.nextElement();
			// Each child supplies thirteen floats, passed to DistanceRule in the same order as the
			// default rows.
			double bdm = RecordFloats.readFloat(d, "bdm");
			double bda = RecordFloats.readFloat(d, "bda");
			double adm = RecordFloats.readFloat(d, "adm");
			double cdm = RecordFloats.readFloat(d, "cdm");
			double pdm = RecordFloats.readFloat(d, "pdm");
			double pmm = RecordFloats.readFloat(d, "pmm");
			double idm = RecordFloats.readFloat(d, "idm");
			double xdm = RecordFloats.readFloat(d, "xdm");
			double vdm = RecordFloats.readFloat(d, "vdm");

			double tdi = RecordFloats.readFloat(d, "tdi");
			double tdm = RecordFloats.readFloat(d, "tdm");
			double stdi = RecordFloats.readFloat(d, "stdi");
			double stdm = RecordFloats.readFloat(d, "stdm");
			list.addElement(new DistanceRule(bdm, bda, adm, cdm, pdm, pmm, idm, xdm, vdm, tdi, tdm, stdi, stdm));
		}

		int size = list.size();
		if (size > 0)
		{
			rules = new DistanceRule[size];
			for (int i = 0; i < size; ++i)
			{
				rules[i] = (DistanceRule)list.elementAt(i);
			}
			list.removeAllElements();
		}
		else
		{
			// use defaults
			rules = DEFAULT_DISTANCE_RULES;
		}

		e = tree.findChildren("nav-turn-cost");
		while (e.hasMoreElements())
		{
			// Elements are kept whole here; labels come from the "command" attribute and costs
			// from "time", so two children give two-element arrays.
			list.addElement(e.nextElement());
		}
		size = list.size();
		if (size > 0)
		{
			turnLabels = new String[size];
			turnCosts = new int[size];
			for (int i = 0; i < size; ++i)
			{
				Element e2 = (Element)list.elementAt(i);
				turnLabels[i] = ElementAttributes.getString(e2, "command");
				// The long that is read is narrowed to int.
				turnCosts[i] = (int)RecordIO.readLong(e2, "time");
			}
		}
		else
		{
			// use defaults
			turnLabels = DEFAULT_TURN_LABELS;
			turnCosts = DEFAULT_TURN_COSTS;
		}
	}
}
