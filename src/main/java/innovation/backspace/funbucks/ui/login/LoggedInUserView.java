package innovation.backspace.funbucks.ui.login;

/**
 * Class exposing authenticated user details to the UI.
 */
public class LoggedInUserView {
    /**
     * Appended directly after the welcome string in the login toast.
     */
    public String displayName;

    public LoggedInUserView(String displayName) {
        this.displayName = displayName;
    }
}
