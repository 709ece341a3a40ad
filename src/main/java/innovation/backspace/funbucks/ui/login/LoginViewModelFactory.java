/*
 * Supplies LoginViewModel to ViewModelProvider. It builds the model with the repository returned
 * by LoginRepository.getInstance, given new local and remote data sources, and refuses any other
 * requested class.
 */
package innovation.backspace.funbucks.ui.login;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import innovation.backspace.funbucks.data.LoginLocalDataSource;
import innovation.backspace.funbucks.data.LoginRemoteDataSource;
import innovation.backspace.funbucks.data.LoginRepository;

/**
 * ViewModel provider factory to instantiate LoginViewModel.
 * Required given LoginViewModel has a non-empty constructor
 */
public class LoginViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // This passes for LoginViewModel.class and for any supertype of it, such as ViewModel
        // itself. Asking for an unrelated ViewModel subclass falls through to the exception below.
        if (modelClass.isAssignableFrom(LoginViewModel.class)) {
            return  (T) new LoginViewModel(LoginRepository.getInstance(new LoginLocalDataSource(),
                    new LoginRemoteDataSource()));
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
