package unnamed;

/**
 * Road information of a route step ("current-roadinfo" / "turn-roadinfo"): attributes
 * {@code name} and {@code label}, optional child {@code boundary-crossing}.
 */
public final class RouteLabel {
    public String name;
    public String label;
    public boolean boundaryCrossing;

    public RouteLabel(Element element) {
        // Defaults keep name and label non-null, even for a null element.
        this.name = "";
        this.label = "";
        this.boundaryCrossing = false;
        if (element != null) {
            String s = ElementAttributes.getAttributeValue(element, "name");
            if (s != null) {
                this.name = s;
            }
            s = ElementAttributes.getAttributeValue(element, "label");
            if (s != null) {
                this.label = s;
            }
            this.boundaryCrossing = XmlElements.hasChild(element, "boundary-crossing");
        }
    }

    public final String getName() {
        return this.name;
    }

    public final String getLabel() {
        return this.label;
    }

    /** The road name, or the label when the road has no name. */
    public final String getPrimaryText() {
        // Example: name "" and label "A1" give "A1".
        return this.name.length() > 0 ? this.name : this.label;
    }

    /** The label shown under the primary text, empty when it would repeat it. */
    public final String getSecondaryText() {
        // Empty when the name is empty, since the label is then the primary text.
        return this.name.length() > 0 && !this.label.equals(this.name) ? this.label : "";
    }
}
