package innovation.backspace.funbucks.games.eat_circle;

import androidx.appcompat.app.AppCompatActivity;

public class EatCircleActivity extends AppCompatActivity {
}
