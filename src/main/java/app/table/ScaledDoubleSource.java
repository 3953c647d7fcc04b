package app.table;

import app.util.Scale;

/**
 * Passes the values of another scale through, divided by one.
 */
class ScaledDoubleSource implements Scale {

	private final Scale scale;
	private final ScaleContext outer;
	
	ScaledDoubleSource(ScaleContext outer, Scale scale) {
		this.outer = outer;
		this.scale = scale;
	}
	
	public double getScaleX() {
		// Dividing by 1.0 returns the wrapped value unchanged.
		return scale.getScaleX() / 1.0;
	}

	public double getScaleY() {
		return scale.getScaleY() / 1.0;
	}

}
