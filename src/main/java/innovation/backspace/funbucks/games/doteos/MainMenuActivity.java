package innovation.backspace.funbucks.games.doteos;

import androidx.appcompat.app.AppCompatActivity;

public class MainMenuActivity extends AppCompatActivity {
}
