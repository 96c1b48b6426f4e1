package cardtable;

/**
 * Source of play hints for the Tonk table, which holds one in its hinter field.
 */
public class HintGenerator {
}
