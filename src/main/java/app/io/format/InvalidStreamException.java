package app.io.format;

import java.io.IOException;

/**
 * The stream does not hold what its reader expects, such as a format version it does not know.
 */
public class InvalidStreamException extends IOException {
    public InvalidStreamException() {
    }
}
