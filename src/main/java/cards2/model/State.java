package cards2.model;

/**
 * The table state that PlayingHearts keeps in its tableState field. Nothing reads or sets it yet,
 * so it has no members.
 */
public class State {
}
