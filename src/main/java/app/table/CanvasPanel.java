/*
 * Swing panel that keeps a fixed reference to the GraphView it is given at construction.
 */
package app.table;

import java.awt.Graphics;

import javax.swing.JPanel;

class CanvasPanel extends JPanel {
   private final GraphView view;

   CanvasPanel(GraphView view) {
      this.view = view;
   }

   protected void paintComponent(Graphics g) {
   }
}
