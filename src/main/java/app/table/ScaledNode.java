package app.table;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import app.graph.EdgeCursor;
import app.graph.NodeCursor;
import app.io.format.InvalidStreamException;
import app.table.hierarchy.HierarchyManager;

/**
 * Configurable Node that scales it's content to fit.
 */
public class ScaledNode extends BaseNode {
	
	/**
	 * Explicit content; when null, getContent falls back to the node's inner graph from the
	 * hierarchy.
	 */
	private Graph content;
	private boolean drawsOverlay;
	private boolean clipToBounds;
	private boolean scaleToFit;
		
	public ScaledNode() {
		resetDefaults();
	}
	
	/**
	 * Only another ScaledNode supplies content and flags; any other source gets the defaults. The
	 * content graph reference is shared with the source, not copied.
	 */
	public ScaledNode(Config2 source) {
		super(source);
		if(source instanceof ScaledNode){
			ScaledNode other = (ScaledNode) source;
			content = other.content;
			drawsOverlay = other.drawsOverlay;
			clipToBounds = other.clipToBounds;
			scaleToFit = other.scaleToFit;
		} else {
			resetDefaults();
		}
		
	}
	
	private void resetDefaults() {
		drawsOverlay = true;
		clipToBounds = false;
		scaleToFit = true;	
	}
	
	/**
	 * Set whether or not the content of the overlay will be clipped to the
	 * dimensions of the node. The default is false.
	 * @param value true if the overlay is clipped
	 */
	public void setClipToBounds(boolean value) {
		clipToBounds = value;
	}
	
	/**
	 * Sets whether or not the content should be scaled to fit within this
	 * Node's bounds. When true the content will be scaled to fill up most of the
	 * available dimensions. When false the content will be rendered at the
	 * scale that it is encountered in the model. The default is true.
	 * @param value true if the content should be scaled to fit
	 */
	public void setScaleToFit(boolean value) {
		scaleToFit = value;
	}
	
	/**
	 * Determines if the content is scaled to fit.
	 * @return true if the content is scaled to fit.
	 */
	public boolean isScaleToFit() {
		return scaleToFit;
	}
	
	/**
	 * Determines whether or not the content of the overlay will be clipped to
	 * the dimensions of the node. The default is false.
	 * @return true if the overlay is clipped
	 */
	public boolean isClipToBounds() {
		return clipToBounds;
	}
	
	/**
	 * Set whether or not the content overlay is drawn.
	 * 
	 * @param value true if the overlay is drawn
	 */
	public void setDrawsOverlay(boolean value) {
		if (value != drawsOverlay) {
			drawsOverlay = value;
		}	
	}
	
	public boolean isDrawsOverlay() {
		return drawsOverlay;
	}

	public void setContent(Graph content) {
		this.content = content;
	}
	
	/**
	 * Any exception while looking up the inner graph yields null, so callers must handle a null
	 * result.
	 */
	public Graph getContent() {
		if (content != null) {
			return content;
		}
		// fall back to the inner graph of this node
		try {
			return HierarchyManager.forGraph((Graph) getNode().getGraph()).getInnerGraph(getNode());
		} catch (Exception e) {
			return null;
		}
	}

	protected void paintComponent(Graphics2D g) {
		super.paintComponent(g);
		if(isDrawsOverlay()) {
			drawContent(g);
		}
	}
	
	/**
	 * Unlike paintComponent, the overlay is drawn here only when a level-of-detail hint is set and
	 * is below Double.MAX_VALUE.
	 */
	public void paint(Graphics2D g) {
		if(!isVisible()) return;		
		super.paint(g);
		if(isDrawsOverlay()){
			Double lodObj = (Double) g.getRenderingHint(ViewHints.LEVEL_OF_DETAIL);
			if(lodObj != null && lodObj < Double.MAX_VALUE) {
				drawContent(g);
			}
		}
	}

	/**
	 * Fits the content into the node minus a 10 pixel pad on every side and minus the label's
	 * extent. Example: a 100x80 node leaves 80x60 before the label is taken off.
	 */
	protected void drawContent(Graphics2D g) {
		boolean debug = LayoutDebugFlags.debug;
		Graph graph = getContent();
		if(graph != null) {
			final double pad = 10.0;
			double height = getHeight() - (pad * 2.0);
			double width = getWidth() - (pad * 2.0);
			double ox = getCenterX();
			double oy = getCenterY();
			LabelOwner l = getLabel();
			// leave room for the label
			switch(l.getModel()){
				case 1:
					switch(l.getPosition()){
						case 102:
							height -= l.getHeight();
							oy += l.getHeight() / 2.0;
							if (!debug) break; 
						case 101:
							height -= l.getHeight();
							oy -= l.getHeight() / 2.0;
							if (!debug) break; 
						case 115:
							width -= l.getWidth();
							ox += l.getWidth() / 2.0;
							if (!debug) break;
						case 116:
							width -= l.getWidth();
							ox -= l.getWidth() / 2.0;
						default:										
					}
				default:
			}
			
			// An area of 5 or less in either dimension is skipped; returning here leaves the clip
			// and transform untouched.
			if((width <= 5.0) || (height <= 5.0)) {
				return;
			}
			
			// prepare parameters for scaling and panning and constrain rendering
			// to the dimensions of this node
			Shape constraint = null;
			double scaleX = 1.0, scaleY = 1.0, scale = 1.0;
			AffineTransform xformSave = g.getTransform();
			
			if(isClipToBounds()) {
				// The previous clip is kept so it can be restored after painting.
				constraint = g.getClip();
				g.clip(new Rectangle2D.Double(
						ox - width / 2.0, oy - height / 2.0, width, height));
			}
			
			g.translate(ox, oy);		
			
			if(isScaleToFit()) {
				Rectangle contentBounds = graph.getBoundingBox();
				// The smaller ratio is used for both axes to keep the aspect ratio. Example: area
				// 80x60, content 160x60 gives scaleX 0.5, scaleY 1.0, scale 0.5.
				scaleX = width / contentBounds.getWidth();
				scaleY = height / contentBounds.getHeight();
				scale = Math.min(scaleX, scaleY);
				g.scale(scale, scale);
				// Moves the content center onto the origin, which the earlier translate placed at
				// the node center.
				g.translate(-contentBounds.getCenterX(), -contentBounds.getCenterY());
			}		
			
			// Effective on-screen scale, the content scale times the view's zoom.
			double scalePlusZoom = scale * xformSave.getScaleX();
			
			Double lodObj = (Double) g.getRenderingHint(ViewHints.LEVEL_OF_DETAIL);
			// Above the level-of-detail value items paint in detail, within a factor of 4 below it
			// they paint plainly, and further below nothing is drawn.
			if(lodObj == null || scalePlusZoom > lodObj){
				// full paint //
				for(NodeCursor ni = graph.nodes(); ni.ok(); ni.next()) {
					graph.getNodeView(ni.node()).paintDetailed(g);
				}
				for(EdgeCursor ei = graph.edges(); ei.ok(); ei.next()) {
					graph.getEdgeView(ei.edge()).paintDetailed(g);
				}
			} else if(lodObj == null || 4 * scalePlusZoom > lodObj){
				// medium paint //
				for(NodeCursor ni = graph.nodes(); ni.ok(); ni.next()) {
					graph.getNodeView(ni.node()).paint(g);
				}
				for(EdgeCursor ei = graph.edges(); ei.ok(); ei.next()) {
					graph.getEdgeView(ei.edge()).paint(g);
				}
			}
			
			if(isClipToBounds()){
				g.setClip(constraint);	
			}
			
			// Restores the transform saved before translating and scaling, so the caller's
			// graphics is unchanged.
			g.setTransform(xformSave);
			
		}
	}
	
	public Config2 duplicate(Config2 source) {
		return new ScaledNode(source);
	}
	
	/**
	 * The leading byte is a format version that readSettings requires to be 0; field order must
	 * match readSettings.
	 */
	public void writeSettings(ObjectOutputStream out) throws IOException {
		out.writeByte(0);
		super.writeSettings(out);
		
		out.writeBoolean(drawsOverlay);
		out.writeBoolean(clipToBounds);
		out.writeBoolean(scaleToFit);
	}
	
	public void readSettings(ObjectInputStream in) throws IOException, 
		ClassNotFoundException {
		// Any version byte other than 0 is rejected.
		switch(in.readByte()){
			case 0:
				super.readSettings(in);
				
				drawsOverlay = in.readBoolean();
				clipToBounds = in.readBoolean();
				scaleToFit = in.readBoolean();
				break;
			default:
				throw new InvalidStreamException();
		}
	}
}
