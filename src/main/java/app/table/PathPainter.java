package app.table;

import java.awt.Graphics2D;

/**
 * Two paint entry points: one for a given edge view path and one driven by debug flags. Both pass
 * the modifier bits through.
 */
interface PathPainter {

	void paint(Graphics2D gr, int mods, EdgeView path);

	void paint(Graphics2D gr, int mods, Config2 flags);

}
