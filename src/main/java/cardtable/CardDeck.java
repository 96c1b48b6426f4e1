package cardtable;

/**
 * The type of Tonk's deck field. The deal builds its deck as a local list of Card views, so
 * nothing creates or reads this one yet, and it holds no members.
 */
public class CardDeck {
}
