package innovation.backspace.funbucks.games.color.util;

import android.view.View;

import innovation.backspace.funbucks.games.color.MainGameActivity;

public class MediumGameActivity extends MainGameActivity {
    @Override
    public void onClick(View view) {
    }

    @Override
    public void refreshColors() {
    }
}
