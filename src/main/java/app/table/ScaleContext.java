package app.table;

import app.util.Scale;

/**
 * Hands out the scale of a drawing, read live from the given one.
 */
class ScaleContext {
    private final Scale scale;

    ScaleContext(Scale scale) {
        this.scale = scale;
    }

    Scale getScale() {
        return new ScaledDoubleSource(this, scale);
    }
}
