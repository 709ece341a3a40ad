/*
 * The bottom navigation maps each item id to a fragment and shows it in the fragment container,
 * replacing whatever was there. Home is shown on first start, and any unknown item id also falls
 * back to Home.
 */
package innovation.backspace.funbucks.ui.main;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import innovation.backspace.funbucks.R;
import innovation.backspace.funbucks.ui.component.NavigationBottom;
import innovation.backspace.funbucks.ui.fragment.AccountFragment;
import innovation.backspace.funbucks.ui.fragment.HomeFragment;
import innovation.backspace.funbucks.ui.fragment.JackpotFragment;
import innovation.backspace.funbucks.ui.fragment.SpinningWheelFragment;

/** The main screen: the gem and reward counters over the tab shown, and the bottom navigation. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        NavigationBottom navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelected(item -> {
            int id = item.getItemId();
            // An id matching none of the three tabs shows Home.
            show(id == R.id.nav_spin ? SpinningWheelFragment.getInstance()
                    : id == R.id.nav_jackpot ? JackpotFragment.getInstance()
                    : id == R.id.nav_account ? AccountFragment.getInstance()
                    : HomeFragment.getInstance());
        });
        // On recreation the fragment manager restores the fragment that was showing, so Home is
        // added only on a fresh start.
        if (savedInstanceState == null) {
            show(HomeFragment.getInstance());
        }
    }

    private void show(Fragment fragment) {
        // replace removes the current fragment in the container before adding the new one.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }
}
