package unnamed;

/** Tab 1 ("Map Location") holder: creates the MapSearchForm when the tab is shown and keeps its state while hidden. */
public final class MapSearchHolder extends Widget {

    public MapSearchForm form;
    public Object savedState;

    public MapSearchHolder(MainTabScreen screen, TextStyle layer, TabBar style, int index) {
        super(screen, layer, style, index);
    }

    public final void setActive(boolean active) {
        // Each call builds a fresh form. What the previous form held comes back only through
        // savedState.
        this.form = new MapSearchForm(this.layer, this.style, this.index);
        this.form.attach(this.screen, this.index);
        this.form.addListener(this.screen);
        if (this.savedState != null) {
            this.form.restoreState(this.savedState);
        }
    }

    public final void update() {
        if (this.form != null) {
            // Saves the form's state and drops the form, so isVisible turns false until setActive
            // runs again.
            this.savedState = this.form.saveState();
        }
        this.form = null;
    }

    public final UiComponent createItem() {
        return this.form;
    }

    public final boolean isVisible() {
        return this.form != null;
    }
}
