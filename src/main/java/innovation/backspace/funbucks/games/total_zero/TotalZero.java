package innovation.backspace.funbucks.games.total_zero;

import androidx.appcompat.app.AppCompatActivity;

public class TotalZero extends AppCompatActivity {
}
