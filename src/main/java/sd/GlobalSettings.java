package sd;

/** App-wide session state: 1 once the main screen has been destroyed. */
public class GlobalSettings {
    public static int sessionState = 0;
}
