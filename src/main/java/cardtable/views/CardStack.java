package cardtable.views;

/**
 * The stock pile of the Tonk table, which the table holds in its cardStack field.
 */
public class CardStack {
}
