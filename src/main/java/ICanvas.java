/*
 * Shows a live readout of the VM's total, free and used heap, in bytes, on a full-screen canvas. A
 * background thread started by the constructor loops forever, sampling Runtime into fields that
 * paint then reads, running garbage collection on each pass while the toggle flag is set, and
 * requesting a repaint.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ICanvas extends Canvas implements Runnable {
    Main main;
    Runtime rnt;
    long freemem, totmem, grabmem;
    Thread thread;
    int width, height;
    Font Shrift;
    /**
     * Garbage-collection toggle, flipped by the left soft key and read by the polling thread on
     * every pass.
     */
    boolean ch;

    public void run() {
        for (;;) {
            rnt = Runtime.getRuntime();
            totmem = rnt.totalMemory();
            freemem = rnt.freeMemory();
            // Used memory is derived here: for example, 2,000,000 total minus 1,500,000 free gives
            // 500,000.
            grabmem = totmem - freemem;
            try {thread.sleep(1);}
            catch (Exception e) {}
            if (ch) {
                System.gc();
                rnt.gc();
            }
            repaint();
        }
    }
    
    public void paint(Graphics g) {
        int hh = 0;
        Shrift = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, width, height);
        g.setFont(Shrift);
        g.setColor(255, 255, 255);
        g.drawString("Всего RAM: " + totmem, 0, hh, Graphics.LEFT|Graphics.TOP);
        hh+= Shrift.getHeight();
        g.drawString("Свободно RAM: " + freemem, 0, hh, Graphics.LEFT|Graphics.TOP);
        hh+= Shrift.getHeight();        
        g.setColor(255, 255, 255);        
        g.drawString("Занято RAM: " + grabmem, 0, hh, Graphics.LEFT|Graphics.TOP);
        g.setColor(0, 255, 0);
        String s = "Назад";
        // The label is right-aligned by subtracting its width from the canvas width and put on the
        // bottom row by subtracting one font height.
        g.drawString(s, width - Shrift.stringWidth(s), height-Shrift.getHeight(), Graphics.LEFT|Graphics.TOP);
        g.drawString("Чистка памяти", 0, height-Shrift.getHeight(), Graphics.LEFT|Graphics.TOP);
    }
    
    protected void keyPressed(int i) {
        // -7 and -6 are the right and left soft keys
        switch(i) {
            case -7 :
                Display.getDisplay(main).setCurrent(main.form);
                break;
            case -6 :
                if (!ch) ch = true;
                else  { ch = false; }
                break;
        }
    }
    
    public ICanvas(Main m) {
        main = m;
        // This is set before the size is read at the end of the constructor, so the stored width
        // and height reflect full-screen mode.
        setFullScreenMode(true);
        totmem = 0;
        freemem = 0;
        grabmem = 0;
        ch = false;
        thread = new Thread(this);
        thread.start();
        width = getWidth();
        height = getHeight();
    }
    
}
