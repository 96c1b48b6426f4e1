package utility;

/** GameUtils under the name one of the tables imports. */
public class GameConfig extends GameUtils {
}
