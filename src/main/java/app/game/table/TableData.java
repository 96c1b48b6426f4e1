package app.game.table;

/**
 * The Spades table's own data holder. The table declares one (tableData) and reads no member of
 * it, so it holds none.
 */
public class TableData {
}
