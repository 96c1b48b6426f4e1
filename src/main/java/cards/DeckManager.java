package cards;

/**
 * The type of the deckManager field that the Gin Rummy and Pinochle screens declare. Nothing
 * creates or reads one yet, so it holds no members.
 */
public class DeckManager {
}
