/*
 * Runs the example program end to end on a small TGF file, then checks the GML it writes and that
 * an unsupported output name is refused without touching the file.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import app.io.format.GmlFormat;
import app.table.Graph;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExampleTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void tgfNodesArePutOnAGridBeforeWritingAndAnUnknownOutputIsNotTouched() throws Exception {
        File in = tmp.newFile("in.tgf");
        // Two nodes, a '#' separator, then one edge from node 1 to node 2.
        Files.writeString(in.toPath(), "1 a\n2 b\n#\n1 2\n");
        File out = new File(tmp.getRoot(), "out.xgml");
        Example.main(new String[] {in.getPath(), out.getPath()});
        Graph read = new Graph();
        new GmlFormat().readFile(read, out.getPath());
        // After the grid placement, the two nodes end up 90 apart horizontally.
        assertEquals(90, read.getX(read.lastNode()) - read.getX(read.firstNode()), 1e-9);

        File kept = tmp.newFile("out.txt");
        Files.writeString(kept.toPath(), "keep");
        try {
            // The .txt output must be rejected before the existing file is overwritten.
            Example.main(new String[] {in.getPath(), kept.getPath()});
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("keep", Files.readString(kept.toPath()));
        }
    }
}
