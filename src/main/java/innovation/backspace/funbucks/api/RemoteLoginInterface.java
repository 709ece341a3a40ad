/*
 * Callback pair reporting a login attempt's Result as success or failure.
 */
package innovation.backspace.funbucks.api;

import innovation.backspace.funbucks.data.Result;

public interface RemoteLoginInterface {
    void  onLoginSuccess(Result result);
    void  onLoginFail(Result result);
}
