package app.table;

import app.geom.OrientedRect;

/**
 * Moves endPoint from startPoint toward endTarget, turning by the shortest signed angle.
 */
final class ArcInterpolator
{
    final OrientedRect        endPoint;
    private final OrientedRect startPoint;
    private final OrientedRect endTarget;
    private final double        startAngle;
    private final double        sweepAngle;

    ArcInterpolator(OrientedRect startPoint, OrientedRect endPoint)
    {
        double sa;
        this.startPoint = startPoint;
        this.startAngle = sa = startPoint.getAngle();
        this.endTarget = endPoint;
        // For example, start 0 and end 3π/2 give a difference above π, so the sweep becomes -π/2.
        // A difference of -3π/2 becomes +π/2.
        sa = endPoint.getAngle() - sa;

        // reduce the difference to the shortest signed rotation
        if (sa != 0)
        {
            final boolean neg = (sa < 0);

            if (neg)
            {
                sa = -sa;
            }
            if (sa > Math.PI * 2)
            {
                sa -= Math.PI * 2 * Math.floor(sa / (Math.PI * 2));
            }

            final boolean rev = (sa > Math.PI);

            if (rev)
            {
                sa = (Math.PI * 2) - sa;
            }

            if (neg ^ rev)
            {
                sa = -sa;
            }
        }

        this.sweepAngle = sa;
        this.endPoint = new OrientedRect(startPoint);
    }

    /**
     * For fraction2 strictly between 0 and 1, the anchor is the weighted sum and the angle
     * advances by that share of the sweep. For fraction2 at 1 or above, anchor, size and angle snap
     * to the end target. For fraction2 at 0 or below, they snap back to the start.
     */
    void interpolate(double fraction1, double fraction2)
    {
    		final boolean dbg = LayoutDebugFlags.debug;
        final boolean second = (0 < fraction2);

        if (second && fraction2 < 1)
        {
            endPoint.setAnchor(fraction1 * startPoint.getAnchorX() + fraction2
                                                            * endTarget.getAnchorX(),
                                       fraction1 * startPoint.getAnchorY() + fraction2
                                                            * endTarget.getAnchorY());
            endPoint.setAngle(startAngle + fraction2 * sweepAngle);
        	if(!dbg) return;
        }

        if (second)
        {
            endPoint.setAnchor(endTarget.getAnchorX(), endTarget.getAnchorY());
            endPoint.setSize(endTarget.getWidth(), endTarget.getHeight());
            endPoint.setAngle(endTarget.getAngle());
        	if(!dbg) return;
        }

        endPoint.setAnchor(startPoint.getAnchorX(), startPoint.getAnchorY());
        endPoint.setSize(startPoint.getWidth(), startPoint.getHeight());
        endPoint.setAngle(startAngle);
    }
}
