/*
 * Holds a route's optimization, vehicle type and avoid bit flags, and converts them to three
 * forms: a binary stream, a "route-style" data node and display text. The stream constructor and
 * write use the same order of three ints, so each can read what the other wrote. The fields are
 * public, so only the two setters check ranges. Values outside the known codes become empty names
 * and labels instead of raising errors.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class RouteOptions {
	// Avoid flags: 1 = highways, 2 = toll roads, 4 = HOV lanes.
	// Optimizations: 0 = fastest, 1 = shortest, 2 = easiest.
	// Vehicle types: 0 = car, 1 = truck, 2 = bicycle, 3 = pedestrian.
	public int optimization, vehicleType;
	public int avoidFlags;

	/**
	 * Constructs a default set of options.
	 */
	public RouteOptions() {
		this.optimization = 0;
		this.vehicleType = 0;
		// The default avoids only HOV lanes (flag 4).
		this.avoidFlags = 4;
	}


	/**
	 * Constructs from a <code>DataInputStream</code>.
	 */
	public RouteOptions(DataInputStream dis) throws IOException {
		// Reads in the same order that write produces: optimization, vehicle type, then avoid
		// flags.
		this.optimization = dis.readInt();
		this.vehicleType = dis.readInt();
		this.avoidFlags = dis.readInt();
	}


	/**
	 * Clones the contents of the given set of route options.
	 */
	public final void copyFrom(RouteOptions other) {
		// A null source is a no-op that leaves the current values unchanged.
		if (other == null)
			return;

		this.optimization = other.optimization;
		this.vehicleType = other.vehicleType;
		this.avoidFlags = other.avoidFlags;
	}


	/**
	 * Performs an equality test between this and the given
	 * set of route options.
	 */
	public final boolean isSameAs(RouteOptions style) {
		// Null never matches; otherwise all three fields must be equal.
		return !(style == null || this.optimization != style.optimization || this.vehicleType != style.vehicleType || this.avoidFlags != style.avoidFlags);
	}


	/**
	 * Saves the route options as a route style document node.
	 */
	public final DataNode toElement() {
		DataNode node = new DataNode("route-style");

		// Each avoided flag becomes its own "avoid" child node, in the order hov, toll, highway;
		// with flags 0 no child is added.
		addAvoidAttributes(node);
		addOptimizeAttribute(node);
		addVehicleTypeAttribute(node);

		return node;
	}

	private void addAvoidAttributes(DataNode node) {
		if (isAvoiding(4))
			addAvoidItem(node, "hov");

		if (isAvoiding(2))
			addAvoidItem(node, "toll");

		if (isAvoiding(1))
			addAvoidItem(node, "highway");
	}

	private boolean isAvoiding(int flag) {
		// Tests for all bits of the flag, so a multi-bit argument matches only if every bit is
		// set.
		return ((this.avoidFlags & flag) == flag);
	}

	private static void addAvoidItem(DataNode parent, String value) {
		DataNode node = new DataNode("avoid", parent);
		ElementAttributes.set(node, "value", value);
	}

	private void addOptimizeAttribute(DataNode node) {
		ElementAttributes.set(node, "optimize", optimizationName());
	}

	private void addVehicleTypeAttribute(DataNode node) {
		ElementAttributes.set(node, "vehicle-type", vehicleTypeName());
	}


	//
	// Formatting info
	//

	public static String describeAvoid(int flags) {
		StringBuffer text = new StringBuffer();

		// Appends a comma separator only after a previous name, so flags 3 give "Highways, Toll
		// Roads" and 0 gives "None".
		if (flags != 0) {
			if ((flags & 1) == 1) {
				text.append("Highways");
			}

			if ((flags & 2) == 2) {
				if (text.length() > 0)
					text.append(", ");

				text.append("Toll Roads");
			}

			if ((flags & 4) == 4) {
				if (text.length() > 0)
					text.append(", ");

				text.append("HOV Lanes");
			}
		} else {
			text.append("None");
		}

		return text.toString();
	}

	/**
	 * The lowercase names are what toElement writes; an unknown code yields "".
	 */
	private String optimizationName() {
		String name = "";

		switch (optimization) {
		case 0: name = "fastest"; break;
		case 1: name = "shortest"; break;
		case 2: name = "easiest"; break;
		}

		return name;
	}

	private String vehicleTypeName() {
		String name = "";

		switch (vehicleType) {
		case 0: name = "car"; break;
		case 1: name = "truck"; break;
		case 2: name = "bicycle"; break;
		case 3: name = "pedestrian"; break;
		}

		return name;
	}

	public static String optimizationLabel(int value) {
		String name = "";

		switch (value) {
		case 0: name = "Fastest"; break;
		case 1: name = "Shortest"; break;
		// The display label for code 2 is "Simplest", while the serialized name is "easiest".
		case 2: name = "Simplest"; break;
		}

		return name;
	}

	public static String vehicleTypeLabel(int type) {
		String name = "";

		switch (type) {
		case 0: name = "Car/Motorcycle"; break;
		case 1: name = "Truck"; break;
		case 2: name = "Bicycle"; break;
		case 3: name = "Pedestrian"; break;
		}

		return name;
	}


	public final void setOptimization(int value) {
		// Only 0 to 2 are accepted, matching the cases of the label and name switches.
		if (value < 0 || value > 2) {
			throw new IllegalArgumentException("optimization is not valid");
		}

		this.optimization = value;
	}

	public final void setVehicleType(int value) {
		if (value < 0 || value > 3) {
			throw new IllegalArgumentException("vehicleType is not valid");
		}

		this.vehicleType = value;
	}

	public final String toString() {
		StringBuffer text = new StringBuffer();

		text.append(optimizationLabel(this.optimization));
		text.append("; ");
		text.append(vehicleTypeLabel(this.vehicleType));
		text.append(";");

		// With the default options this yields "Fastest; Car/Motorcycle; Avoid: HOV Lanes"; with
		// no flags the text ends at "Car/Motorcycle;".
		if (this.avoidFlags != 0) {
			text.append(" Avoid: ");
			text.append(describeAvoid(this.avoidFlags));
		}

		return text.toString();
	}

	public final void write(DataOutputStream dos) throws IOException {
		dos.writeInt(this.optimization);
		dos.writeInt(this.vehicleType);
		dos.writeInt(this.avoidFlags);
	}

}
