package utility;

/** IdRanges under the name one of the tables imports. */
public class GameConstants extends IdRanges {
}
