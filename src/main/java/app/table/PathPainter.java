package app.table;

import java.awt.Graphics2D;

/**
 * Two paint entry points: one for a given edge view and one for a given node view. Both pass
 * the level through.
 */
interface PathPainter {

	void paint(Graphics2D gr, int level, EdgeView view);

	void paint(Graphics2D gr, int level, Config2 view);

}
