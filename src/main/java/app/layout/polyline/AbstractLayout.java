package app.layout.polyline;

import app.option.LayoutConfig;
import app.option.ResourceReader;
import app.table.EditorView;
import app.table.GraphView;
import app.table.RenderItem;
import app.util.LayoutData;

import java.util.MissingResourceException;

import javax.swing.SwingUtilities;

/**
 * An abstract base class for all layouters. Derivers implement
 * {@link #doLayout()} and may override {@link #beforeLayout()} and
 * {@link #afterLayout()} for preprocessing and postprocessing steps, or
 * override {@link #performLayout()} directly.
 * <p>
 * Registered {@link LayoutListener}s are notified around each step of the
 * lifecycle and may handle errors that occur during the layout.
 * </p>
 *
 * @see EditorView
 */
public abstract class AbstractLayout {

  /**
   * State set at the start of each run.
   */
  public final static short STATE_READY = 0;

  /**
   * State while the layouter is running.
   */
  public final static short STATE_RUNNING = 1;

  /**
   * State after the layouter has run.
   */
  public final static short STATE_DONE = 2;
  private dK_placeholder_removed_never_used_marker_unused_marker_never_used_unused unusedNever;
}
