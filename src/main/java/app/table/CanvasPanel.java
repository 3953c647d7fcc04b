package app.table;

import java.awt.Graphics;

import javax.swing.JPanel;

class CanvasPanel extends JPanel {
   private final GraphView this$0;

   CanvasPanel(GraphView this$0) {
      this.this$0 = this$0;
   }

   /**
    * Empty override without super.paintComponent, so JPanel paints no background here.
    */
   protected void paintComponent(Graphics g) {
   }
}
