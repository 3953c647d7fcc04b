package app.table;

/**
 * A named set of handlers for edge views, kept by a {@link ProfileRegistry}; a handler it leaves
 * out is null.
 */
final class Profile {
    final String name;
    ViewportHandler d_viewportHandler;
    LayoutHandler d_layoutHandler;
    EdgeFinder d_edgeFinder;
    NodeLocator d_nodeLocator;
    LabelHandler d_labelHandler;
    PathCalculator d_pathCalculator;
    ZoomHandler d_zoomHandler;
    ShapeIntersector d_shapeIntersector;
    EdgeSerializer d_edgeSerializer;
    PathRenderer d_pathRenderer;
    BendHandler d_bendHandler;
    HitTestHandler d_hitTester;
    Sizer d_sizer;
    ColorSource d_colorSource;
    Renderer d_renderer;
    PathPainter d_pathPainter;

    Profile(String name) {
        this.name = name;
    }
}
