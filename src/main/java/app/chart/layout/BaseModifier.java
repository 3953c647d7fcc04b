/*
 * Base for layout penalty modifiers: it holds a Context and an Axis, set through setContext and
 * setAxis and cleared by reset, and offers hooks whose defaults do nothing, return 0 or return
 * true. applyPenalties walks the samples and stores computePenalty's result for each one in
 * penalties. A subclass therefore either overrides computePenalty per sample or replaces
 * applyPenalties as a whole, as GridReentryPenalty does.
 */
package app.chart.layout;

import app.table.LayoutDebugFlags;

import java.util.List;

public abstract class BaseModifier {

    private Context context;
    private Axis axis;
    /**
     * Samples not yet handled by the running applyPenalties call; set to samples.length at its
     * start and counted down by one per sample.
     */
    private int remaining;

    protected Context getContext() {
        return context;
    }

    protected Axis getAxis() {
        return axis;
    }

    protected void setContext(Context context) {
        this.context = context;
    }

    protected void setAxis(Axis axis) {
        this.axis = axis;
    }

    protected void onAxisSet(Axis axis) {
    }

    protected void onPartsChanged(List parts) {
    }

    protected double penaltyFor(Probe probe) {
        return 0;
    }

    protected double computePenalty(Probe probe, Anchor anchor, Sample sample, GraphView view, double existing) {
        return 0;
    }

    /**
     * Index i of samples, views, existing and penalties refers to the same sample, so each array
     * must be at least samples.length long.
     */
    void applyPenalties(Probe probe, Anchor anchor, Sample[] samples, GraphView[] views, double[] penalties, double[] existing) {
        boolean debug = LayoutDebugFlags.debug;

        remaining = samples.length;
        for (int i = 0; i < samples.length; i++) {
            double penalty = computePenalty(probe, anchor, samples[i], views[i], existing[i]);
            penalties[i] = penalty;
            remaining--;
            if (debug) {
                return;
            }
        }
    }

    protected double getLimit(Probe probe) {
        return 0;
    }

    protected boolean isEnabled(Probe probe) {
        return true;
    }

    protected void onVisit(Visitor visitor) {
    }

    protected void onAxisInit(Axis axis) {
    }

    protected void onAxisUpdate(Axis axis) {
    }

    protected void onAxisRemove(Axis axis) {
    }

    protected void onListener(Listener listener) {
    }

    protected void reset() {
        context = null;
        axis = null;
    }

    void traceValue(String label, double value, boolean b) {
    }

    void traceLabel(String label, double value, boolean b) {
    }

    void traceArray(String label, double[] values, boolean b) {
    }
}
