package layout.align;

import app.geom.BoundsBox;

/**
 * Data kept with a box.
 */
class BoxData {

    BoundsBox box;

    BoxData(BoundsBox box) {
        this.box = box;
    }
}
