/*
 * Splash screen that paints a title, the loaded image if there is one, and a second text line,
 * then hands over to the scheme list. The constructor schedules a one-shot task for 2500 ms later;
 * its run cancels the timer and calls vezerlesVissza on the midlet.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class StartCanvas extends Canvas {
    RandomLotteryMidlet prg;
    private Timer idozito;
    private IdozitettTask idozitettfeladat;

    public StartCanvas(RandomLotteryMidlet prg) {
      this.prg = prg;
      idozito = new Timer();
      idozitettfeladat = new IdozitettTask(this);
      idozito.schedule(idozitettfeladat, 2500);
    }
    
    public void paint(Graphics g) {
      int canvasWidth = getWidth();
      int canvasHeight = getHeight();
      Font f = g.getFont();
      g.setColor(0xffffff);
      g.fillRect(0, 0, canvasWidth, canvasHeight);
      g.setColor(0x000000);
      int topDist = f.getHeight();
      int bottomDist = 2 * f.getHeight();
      if (prg.imgLoaded) {
          g.drawImage(prg.img, canvasWidth / 2, canvasHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
          // The title baseline sits half a font height above the image's top edge and the second
          // line one and a half font heights below its bottom edge. A canvas 320 high with a
          // 100-high image and a 20-high font gives 100 and 240. Without an image, the baselines
          // stay at one and two font heights from the top.
          topDist = (canvasHeight - prg.img.getHeight()) / 2 - f.getHeight() / 2;
          bottomDist = (canvasHeight + prg.img.getHeight()) / 2 + 3 * f.getHeight() / 2;
      } 
      g.drawString("RandomLottery 1.0", canvasWidth / 2, topDist, Graphics.BASELINE | Graphics.HCENTER);
      g.drawString("www.vendor-site.example", canvasWidth / 2, bottomDist, Graphics.BASELINE | Graphics.HCENTER);
    }
    
    private static class IdozitettTask extends TimerTask {
        private final StartCanvas startCanvas;

        private IdozitettTask(StartCanvas startCanvas) {
            this.startCanvas = startCanvas;
        }

        public void run() {
            // Runs on the timer's thread; cancelling lets that thread end, since the task does not
            // repeat.
            startCanvas.idozito.cancel();
            startCanvas.prg.vezerlesVissza();
        }
    }
}
