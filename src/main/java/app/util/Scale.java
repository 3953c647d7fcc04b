package app.util;

/**
 * Scale factors along the two axes.
 */
public interface Scale {
    double getScaleX();

    double getScaleY();
}
