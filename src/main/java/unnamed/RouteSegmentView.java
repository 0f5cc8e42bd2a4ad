/*
 * Presents a Route as an indexed sequence of points for display. The constructor builds a
 * Navigator context for the route and its destination and renders a summary text into statusItem.
 * getPointInfo turns one index into text, icons, distance and position, and getBounds folds those
 * positions into a bounding box. In getPointInfo, index -3 is the route's origin and -1 reads
 * maneuver 0.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class RouteSegmentView {
	private Route route;



	public PlaceRecord statusItem;

	private Navigator context;



	private boolean isSelected;

	public RouteSegmentView(Route route, boolean isSelected) {

		this.route = route;
		context = new Navigator();
		context.route = route;
		context.destinationPoint = route.destination;
		// The summary is rendered once here; statusItem is not refreshed afterwards.
		String response = AppContext.getTextResource().getText(-1, false,
				AppSettings.getInstance().metricUnits, "static-text", context);

		statusItem = new PlaceRecord();
		statusItem.note = response;

		this.isSelected = isSelected;
	}

	public final int getCount() {
		return route.getManeuverCount();
	}

	/**
	 * Writes the box into element 0 of the four arrays; if any array is null it returns without
	 * writing. Example: count 3 and both indexes -1 give start -3 and end 2, so the origin and
	 * maneuvers 0, 1 and 2 are folded in.
	 */
	public final void getBounds(int startIndex, int endIndex, double[] minLat,
			double[] minLon, double[] maxLat,
			double[] maxLon) {
		int i = getCount();

		double[] latbuf = new double[1];
		double[] lonbuf = new double[1];
		if ((minLat == null) || (minLon == null)
				|| (maxLat == null) || (maxLon == null)) {
			return;
		}
		if (startIndex == -1) {
			startIndex = -3;
		}
		// Origin alone: the box collapses to that single point.
		if ((startIndex == -3) && (endIndex == -3)) {
			PointInfo point = getPointInfo(-3, 0);
			latbuf[0] = point.latitude;
			lonbuf[0] = point.longitude;
			maxLat[0] = latbuf[0];
			minLat[0] = maxLat[0];
			maxLon[0] = lonbuf[0];
			minLon[0] = maxLon[0];
			return;
		}
		if (endIndex == -1) {
			endIndex = i - 1;
		}
		maxLon[0] = -999.0D;
		maxLat[0] = -999.0D;
		minLon[0] = -999.0D;
		minLat[0] = -999.0D;
		// Seeding with the first point gives min and max real values before the loop widens them.
		PointInfo first = getPointInfo(startIndex, 0);
		latbuf[0] = first.latitude;
		lonbuf[0] = first.longitude;
		maxLat[0] = latbuf[0];
		minLat[0] = maxLat[0];
		maxLon[0] = lonbuf[0];
		minLon[0] = maxLon[0];
		// -3 stands for the origin and is followed by the maneuvers from 0
		for (int j = startIndex; (j == -3) || (j <= endIndex); j = j == -3 ? 0 : j + 1) {
			PointInfo pointInfo = getPointInfo(j, 0);
			latbuf[0] = pointInfo.latitude;
			lonbuf[0] = pointInfo.longitude;
			minLat[0] = Math.min(minLat[0],
					latbuf[0]);
			minLon[0] = Math
					.min(minLon[0], lonbuf[0]);
			maxLat[0] = Math.max(maxLat[0],
					latbuf[0]);
			maxLon[0] = Math.max(maxLon[0],
					lonbuf[0]);
		}
	}

	public final Route getRoute() {
		return route;
	}

	public final PointInfo getPointInfo(int index, int flags) {
		String primaryText = "";
		String secondaryText = "";
		String details = null;
		Image icon = null;
		Image largeIcon = null;
		double latitude = -999.0D;
		double longitude = -999.0D;
		double heading = -999.0D;
		// -1 and -3 both read maneuver 0, whose distance is reported for them too.
		RouteStep maneuver = route.getManeuver((index != -1) && (index != -3) ? index : 0);
		// Flag 0x4 asks for text and 0x1 adds the secondary line; before the last maneuver the
		// text comes from the turn road, and at or past it from the destination's two display
		// lines.
		if ((flags & 0x4) != 0) {
			if (index < route.getManeuverCount() - 1) {
				primaryText = maneuver.turnRoad.getPrimaryText();
				if ((flags & 0x1) != 0)
					secondaryText = maneuver.turnRoad.getSecondaryText();
			} else if ((flags & 0x1) != 0) {
				String[] lines = PlaceUtil
						.splitDisplayLines(route.destination);
				primaryText = lines[0];
				secondaryText = lines[1];
			}
		}
		double distance = maneuver.distance;
		if (index == -3) {
			latitude = route.origin.address.latitude;
			longitude = route.origin.address.longitude;
			heading = 0.0D;
		} else if (index == -1) {
			if (maneuver != null) {
				latitude = maneuver.point.lat;
				longitude = maneuver.point.lon;
				heading = maneuver.currentHeading;
			}
		} else {
			if ((flags & 0x4) != 0) {
				details = AppContext.getTextResource().getText(index,
						false, AppSettings.getInstance().metricUnits,
						"static-text", context);

			}
			// 0x10000 and 0x20000 each request an image from the image resource for this index.
			if ((flags & 0x10000) != 0)
				icon = AppContext.getImageResource().getImage(index, false,
						context);

			if ((flags & 0x20000) != 0)
				largeIcon = AppContext.getImageResource().getImage(index,
						false, context);

			latitude = maneuver.point.lat;
			longitude = maneuver.point.lon;
			heading = maneuver.currentHeading;
		}
		return new PointInfo(primaryText, secondaryText,
				distance, details, icon, largeIcon,
				latitude, longitude, heading);
	}

	/**
	 * Fills position and total when they are non-null. A selected view defers to route.locate;
	 * otherwise position is 1-based (index 0 gives 1), total is route.getSize(), and the result is
	 * always true.
	 */
	public final boolean getIndexInfo(int index, int[] position,
			int[] total) {
		if (isSelected)
			return route.locate(index, position, total);
		if (position != null) {
			position[0] = (index + 1);
		}
		if (total != null) {
			total[0] = route.getSize();
		}
		return true;
	}
}
