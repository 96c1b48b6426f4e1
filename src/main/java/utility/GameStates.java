package utility;

/** IdRanges under the name one of the tables imports. */
public class GameStates extends IdRanges {
}
