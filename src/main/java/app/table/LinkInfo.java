package app.table;

import javax.swing.text.Element;

/**
 * A link in a rendered label: its reference and its element, both null for no link.
 */
class LinkInfo {
    String href;
    Element element;

    LinkInfo(Object unused) {
    }
}
