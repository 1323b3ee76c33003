/**
 * The strips that loadFrames(76) to loadFrames(100) copy for the timed mountain run, in the form
 * of FarmModel's: strip 77 starts the run with the dialogue tile 241 and the run's one clock, the
 * health tile 17, and strips 89 to 100 are its middle strips, with fruit and an animal.
 */
public class ItemBoard
{
    static final int[] START_ROW = {7, 7, 7, 7, 7, 7, 7, 7, 241, 7, 7, 7, 17, 7, 7, 7, 7, 7, 7, 7};

    int[][] altFrames1 = FarmModel.PLAIN;
    int[][] altFrames2 = {FarmModel.SKY, FarmModel.SKY, FarmModel.SKY, FarmModel.SKY, FarmModel.SKY, START_ROW,
            FarmModel.GROUND, FarmModel.BELOW};
    int[][] altFrames3 = FarmModel.PLAIN;
    int[][] altFrames4 = FarmModel.PLAIN;
    int[][] altFrames5 = FarmModel.PLAIN;
    int[][] altFrames6 = FarmModel.PLAIN;
    int[][] altFrames7 = FarmModel.PLAIN;
    int[][] altFrames8 = FarmModel.PLAIN;
    int[][] altFrames9 = FarmModel.PLAIN;
    int[][] altFrames10 = FarmModel.PLAIN;
    int[][] altFrames11 = FarmModel.PLAIN;
    int[][] altFrames12 = FarmModel.PLAIN;
    int[][] altFrames13 = FarmModel.PLAIN;
    int[][] altFrames14 = FarmModel.FOOD;
    int[][] altFrames15 = FarmModel.FOOD;
    int[][] altFrames16 = FarmModel.FOOD;
    int[][] altFrames17 = FarmModel.FOOD;
    int[][] altFrames18 = FarmModel.FOOD;
    int[][] altFrames19 = FarmModel.FOOD;
    int[][] altFrames20 = FarmModel.FOOD;
    int[][] altFrames21 = FarmModel.FOOD;
    int[][] altFrames22 = FarmModel.FOOD;
    int[][] altFrames23 = FarmModel.FOOD;
    int[][] altFrames24 = FarmModel.FOOD;
    int[][] altFrames25 = FarmModel.FOOD;
}
