package app.table;

/**
 * A view mode that also gives the order in which items are hit: the high-level filter at or above
 * the view's detail threshold, the low-level filter below it.
 */
public interface HitTestMode extends ViewMode {
    HitFilter getHighLevelFilter();

    HitFilter getLowLevelFilter();
}
