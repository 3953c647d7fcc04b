package app.table;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * An edge view that the handlers of its profile make, draw, hit and write: the path calculator
 * makes its path, the path painter paints it whole or the path renderer draws its path, the shape
 * intersector hits it, and the edge serializer writes and reads the handlers' state with its shape.
 * It starts with the registry's default profile; {@link ProfileRegistry#activateProfile} sets
 * another. Where the profile has no handler, the plain edge view's way is taken.
 */
public class ProfileHost extends EdgeView {
    private Profile profile = registry().getDefaultProfile();
    private Object state;

    public ProfileHost() {
    }

    /** A copy of the given view; from another host it takes the profile and the state, merged by the edge serializer. */
    public ProfileHost(EdgeView copyOf) {
        super(copyOf);
        if (copyOf instanceof ProfileHost) {
            ProfileHost other = (ProfileHost) copyOf;
            profile = other.profile;
            state = profile.d_edgeSerializer == null ? other.state
                    : profile.d_edgeSerializer.merge(other, other.state, this);
        }
    }

    public EdgeView copyWith(EdgeView newData) {
        return new ProfileHost(newData);
    }

    static Profile profileOf(ProfileHost host) {
        return host.profile;
    }

    static void setProfile(ProfileHost host, Profile profile) {
        host.profile = profile;
    }

    /** The handlers' state, which the edge serializer writes and reads. */
    public Object getState() {
        return state;
    }

    public void setState(Object state) {
        this.state = state;
    }

    /** Computes the path anew and updates the views of the edge's graph. */
    public void refresh() {
        invalidatePath();
        if (edge() != null && edge().getGraph() instanceof Graph) {
            ((Graph) edge().getGraph()).updateViews();
        }
    }

    protected byte computeHitPath(Point2D source, Point2D target) {
        return profile.d_pathCalculator.calculatePath(this, path, source, target);
    }

    public void paint(Graphics2D g) {
        if (!isVisible() || profile.d_pathPainter == null && profile.d_pathRenderer == null) {
            super.paint(g);
        } else if (profile.d_pathPainter != null) {
            profile.d_pathPainter.paint(g, -1, this);
        } else if (isFullPaint()) {
            paintDetailed(g);
        } else {
            renderPlain(g);
        }
    }

    /** With a path renderer: the path it draws, and the labels. */
    public void paintDetailed(Graphics2D g) {
        if (profile.d_pathRenderer == null) {
            super.paintDetailed(g);
            return;
        }
        renderPlain(g);
        for (int i = 0; i < portCount(); i++) {
            getPort(i).paint(g);
        }
    }

    public void renderPlain(Graphics2D g) {
        if (profile.d_pathRenderer == null) {
            super.renderPlain(g);
            return;
        }
        updatePath();
        profile.d_pathRenderer.renderPath(this, null, path, g,
                RenderingHints.VALUE_ANTIALIAS_ON.equals(g.getRenderingHint(RenderingHints.KEY_ANTIALIASING)));
    }

    /** With a shape intersector, whether it finds the path in the rectangle. */
    public boolean intersects(Rectangle2D r, boolean labels) {
        if (profile.d_shapeIntersector == null) {
            return super.intersects(r, labels);
        }
        updatePath();
        return profile.d_shapeIntersector.intersects(this, null, path, r, isSelected());
    }

    /** With a shape intersector, whether it finds the path in the 6 by 6 square around the point. */
    public boolean contains(double x, double y) {
        return profile.d_shapeIntersector == null ? super.contains(x, y)
                : intersects(new Rectangle2D.Double(x - 3, y - 3, 6, 6), false);
    }

    public void writeShape(ObjectOutputStream out) throws IOException {
        super.writeShape(out);
        if (profile.d_edgeSerializer != null) {
            profile.d_edgeSerializer.writeState(this, state, out);
        }
    }

    public void readShape(ObjectInputStream in) throws IOException, ClassNotFoundException {
        super.readShape(in);
        if (profile.d_edgeSerializer != null) {
            state = profile.d_edgeSerializer.readState(this, in);
        }
    }
}
