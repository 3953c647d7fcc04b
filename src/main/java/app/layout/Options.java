package app.layout;

/**
 * What a layout run is given: the layouter to run.
 */
public class Options {
    private final Layouter layouter;

    public Options(Layouter layouter) {
        this.layouter = layouter;
    }

    public Layouter getLayouter() {
        return layouter;
    }
}
