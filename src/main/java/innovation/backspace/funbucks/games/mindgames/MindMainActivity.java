package innovation.backspace.funbucks.games.mindgames;

import androidx.appcompat.app.AppCompatActivity;

public class MindMainActivity extends AppCompatActivity {
}
