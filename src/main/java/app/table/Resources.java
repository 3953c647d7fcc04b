package app.table;

import java.awt.geom.Rectangle2D;

/**
 * Scratch objects shared by painting code on the event thread; their contents must not be kept.
 */
final class Resources {
    private static final Resources INSTANCE = new Resources();

    final Rectangle2D.Double tempRect = new Rectangle2D.Double();
    final float[] floatBuffer = new float[6];
    final javax.swing.JLabel label = new javax.swing.JLabel();
    final javax.swing.JEditorPane editorPane = new javax.swing.JEditorPane("text/html", "");
    final Object renderContext = new java.awt.font.FontRenderContext(null, false, false);

    static Resources getInstance() {
        return INSTANCE;
    }
}
