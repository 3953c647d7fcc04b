/*
 * Measures a string once for a font and render context, taking width from the string bounds and
 * ascent and descent from a TextLayout.
 */
package app.table;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;

class TextBounds {
    double width;
    float ascent;
    float descent;
    String text;
    
    TextBounds(String textIn, Font font, FontRenderContext frc) {
        text = textIn;
        // An empty text makes this constructor throw.
        TextLayout tl = new TextLayout(text,font,frc);
        width = font.getStringBounds(text,frc).getWidth();
        ascent = tl.getAscent();
        descent = tl.getDescent();
    }

}
