/*
 * Rendering hint key with id 6001 that accepts only Double values, so null is rejected.
 * Constructing a second instance while one exists throws.
 */
package app.table;

import java.awt.RenderingHints;

class PaintDetailThresholdKey extends RenderingHints.Key {
    PaintDetailThresholdKey() {
        super(6001);
    }
    
    public boolean isCompatibleValue(Object val) {
        return val instanceof Double;
    }
    
    public String toString() {
        return "Paint detail threshold key";
    }
}
