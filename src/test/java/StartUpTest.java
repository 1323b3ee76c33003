import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import javax.microedition.media.Player;

import org.junit.Test;

/** Job 1: the MIDlet starts, shows the splash and the title, and a key opens the main menu. */
public class StartUpTest
{
    @Test
    public void splashTitleAndKeyReachTheMainMenuWithTitleMusic()
    {
        GameCanvas canvas = GameDriver.start();
        assertEquals(0, canvas.screenState);
        assertNotNull("first splash image shown", GameDriver.get(canvas, "firstImageA"));

        GameDriver.awaitState(canvas, 10);
        for (String image : new String[] {"firstImageA", "imgSpare2", "imgSpare3", "fourthImage"})
        {
            assertNull(image + " released after the splash", GameDriver.get(canvas, image));
        }
        assertNotNull("game objects made", canvas.enemies[2]);
        assertNotNull(canvas.farmModel);
        assertNotNull(canvas.frameSetB);

        GameDriver.await("the key prompt", () -> canvas.cameraOffset > 10);
        GameDriver.press(canvas, 53);
        GameDriver.awaitState(canvas, 20);

        Player player = canvas.sound.player;
        assertNotNull("title music loaded", player);
        assertEquals(Player.STARTED, player.getState());
        assertEquals("01_title.mid", GameDriver.get(canvas.sound, "currentSound"));

        // The label is drawn in pink (0xFF1493); a CJK font smooths its strokes into the label's
        // frame, so any clearly pink pixel counts.
        BufferedImage frame = GameDriver.screen();
        boolean highlighted = false;
        for (int y = canvas.getHeight() - 65; y < canvas.getHeight() - 20; y++)
        {
            for (int x = 0; x < 80; x++)
            {
                int rgb = frame.getRGB(x, y);
                int red = rgb >> 16 & 0xFF, green = rgb >> 8 & 0xFF, blue = rgb & 0xFF;
                highlighted |= red - green > 100 && blue > green;
            }
        }
        assertTrue("the highlighted menu label is painted", highlighted);
    }
}
