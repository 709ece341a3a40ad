/*
 * The two screen modes; SIGNUP_STATE shows the name and phone fields and calls createAccount.
 */
package innovation.backspace.funbucks.ui.login;

public enum LoginState {
    LOGIN_STATE,
    SIGNUP_STATE
}
