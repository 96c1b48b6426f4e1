package utility;

/** GameUtils under the name one of the tables imports. */
public class AppConfig extends GameUtils {
}
