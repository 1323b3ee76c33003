/**
 * The strips that loadFrames(1) to loadFrames(25) copy into the stage map. Each is 8 rows by 20
 * columns of tile ids, row 0 at the top: 7 is empty, 0 is ground and 2 the ground below it. Units
 * walk on row 5, so the pickups lie on that row: fruit 26 and 27 and the animal 21. Strip 2 starts
 * stage 1 with the dialogue tile 20 and strip 1 starts stage 2 with 241; strips 13 to 24 are the
 * middle strips of both stages, and only strip 13 also holds the health tile 17.
 */
public class FarmModel
{
    static final int[] SKY = {7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7};
    static final int[] GROUND = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    static final int[] BELOW = {2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
    static final int[] FOOD_ROW = {7, 7, 7, 7, 26, 7, 7, 7, 21, 7, 7, 7, 27, 7, 7, 7, 7, 7, 7, 7};
    static final int[] HEALTH_ROW = {7, 7, 7, 7, 26, 7, 7, 7, 21, 7, 7, 7, 27, 7, 7, 7, 17, 7, 7, 7};
    static final int[] TALK_ROW = {7, 7, 7, 7, 7, 7, 7, 7, 20, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7};
    static final int[] CALL_ROW = {7, 7, 7, 7, 7, 7, 7, 7, 241, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7};
    static final int[][] PLAIN = {SKY, SKY, SKY, SKY, SKY, SKY, GROUND, BELOW};
    static final int[][] FOOD = {SKY, SKY, SKY, SKY, SKY, FOOD_ROW, GROUND, BELOW};
    static final int[][] HEALTH = {SKY, SKY, SKY, SKY, SKY, HEALTH_ROW, GROUND, BELOW};
    static final int[][] TALK = {SKY, SKY, SKY, SKY, SKY, TALK_ROW, GROUND, BELOW};
    static final int[][] CALL = {SKY, SKY, SKY, SKY, SKY, CALL_ROW, GROUND, BELOW};

    int[][] frames1 = CALL;
    int[][] frames2 = TALK;
    int[][] frames3 = PLAIN;
    int[][] frames4 = PLAIN;
    int[][] frames5 = PLAIN;
    int[][] frames6 = PLAIN;
    int[][] frames7 = PLAIN;
    int[][] frames8 = PLAIN;
    int[][] frames9 = PLAIN;
    int[][] frames10 = PLAIN;
    int[][] frames11 = PLAIN;
    int[][] frames12 = PLAIN;
    int[][] frames13 = HEALTH;
    int[][] frames14 = FOOD;
    int[][] frames15 = FOOD;
    int[][] frames16 = FOOD;
    int[][] frames17 = FOOD;
    int[][] frames18 = FOOD;
    int[][] frames19 = FOOD;
    int[][] frames20 = FOOD;
    int[][] frames21 = FOOD;
    int[][] frames22 = FOOD;
    int[][] frames23 = FOOD;
    int[][] frames24 = FOOD;
    int[][] frames25 = PLAIN;
}
