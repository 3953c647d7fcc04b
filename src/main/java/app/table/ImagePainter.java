/*
 * Draws the image at its natural size with its top-left corner at the rectangle's x and y, so the
 * rectangle's width and height only matter for getBounds, which returns a copy.
 */
package app.table;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

class ImagePainter
  implements Painter
{
  private final BufferedImage image;
  private final Rectangle rectangle;

  ImagePainter(BufferedImage image, Rectangle rectangle)
  {
    this.image = image;
    this.rectangle = rectangle;
  }

  public void prepare(Graphics2D g)
  {

  }

  public void paint(Graphics2D g)
  {
    g.drawImage(image, rectangle.x, rectangle.y, null);
  }

  public Rectangle getBounds()
  {
    return new Rectangle(rectangle);
  }

}
