package app.table;

/**
 * Is told when a tool begins and ends its work.
 */
interface ToolHandler {
    void begin();

    void end();
}
