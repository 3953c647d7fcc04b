/*
 * Holds the settings of a stack of layers: its factories in the order added, a colour, visibility,
 * an origin and an offset. getPainter wraps this owner in a new LayerPainter on each call, and the
 * static accessors let classes of the package read the state without public getters.
 */
package app.table;

import app.geom.Point;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * A stack of layers drawn at an origin plus an offset, in one colour; {@link #getPainter()} gives
 * the drawable that a {@link GraphView} paints.
 */
public class LayerOwner {
    /**
     * layers() hands out this list itself, not a copy.
     */
    private final List<LayerFactory> layers = new ArrayList<>();
    private Color color = Color.BLACK;
    private boolean visible = true;
    private Point origin = new Point(0, 0);
    private double offsetX;
    private double offsetY;

    public void addLayer(LayerFactory factory) {
        layers.add(factory);
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setOrigin(Point origin) {
        this.origin = origin;
    }

    /**
     * Both offsets are replaced together; they start at zero.
     */
    public void setOffset(double x, double y) {
        offsetX = x;
        offsetY = y;
    }

    /**
     * Each call builds a new painter over this owner; none is reused.
     */
    public Painter getPainter() {
        return new LayerPainter(this);
    }

    static Color color(LayerOwner owner) {
        return owner.color;
    }

    static List<LayerFactory> layers(LayerOwner owner) {
        return owner.layers;
    }

    static boolean isVisible(LayerOwner owner) {
        return owner.visible;
    }

    static Point origin(LayerOwner owner) {
        return owner.origin;
    }

    static double offsetX(LayerOwner owner) {
        return owner.offsetX;
    }

    static double offsetY(LayerOwner owner) {
        return owner.offsetY;
    }
}
