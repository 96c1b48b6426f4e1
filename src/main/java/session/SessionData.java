package session;

/**
 * The data of the play session now open. A table hands it to GamePreferences when it is left, so
 * that the home screen reloads with the session's state.
 */
public class SessionData {
    /**
     * One shared instance; not final, so a table can replace it.
     */
    public static SessionData current = new SessionData();
}
