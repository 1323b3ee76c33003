/**
 * Holds integer counters, boolean flags and one String in package-private fields and has no
 * methods; every field starts at zero, false or null except limit, which starts at 2.
 */
public class Stats
{
    int elseCount = 0;
    int caseIndex;
    int x;
    int tryCount;
    int charIndex;
    int maxValue;
    int limit = 2;
    int height = 0;
    int elapsed;
    int y;
    int lives;
    boolean done = false;
    boolean noFlag = false;
    boolean forFlag = false;
    int jumpCount;
    int level;
    int gameState;
    int flagCount;
    int kind;
    int intValue;
    boolean active = false;
    int counter;
    boolean paused;
    String label;
    int ifCount;
    int byteCount;
    int cursor;
}
