package android.support.v7.app;

/**
 * Stand-in for the support library's AppCompatActivity under its shrunk name "c".
 */
public class c extends AppCompatActivity {
}
