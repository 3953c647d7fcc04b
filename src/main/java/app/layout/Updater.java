package app.layout;

/**
 * A layout stage: it runs its core layouter between work of its own before and after.
 */
public abstract class Updater implements Layouter {
    private Layouter coreLayouter;

    public Layouter getCoreLayouter() {
        return coreLayouter;
    }

    public void setCoreLayouter(Layouter coreLayouter) {
        this.coreLayouter = coreLayouter;
    }
}
