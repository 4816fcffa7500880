/*
 * JUnit tests that launch Main, wait for its form, and check the report items against the MIDlet's
 * own gSP and gSCT arrays. They then move to the canvas through the memtest command and read
 * fields that the canvas and its thread update. Each test gets a fresh launch from start, and each
 * wait polls every 10 ms up to 500 times.
 */
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.*;

/**
 * Starts the MIDlet as the phone does, through MicroEmulator's headless host, and works each job
 * through the host's own command and key dispatch.
 */
public class MainTest {
    Main main;
    DisplayAccess host;

    @Before
    public void start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        // Launches Main with an in-memory record store and the system class loader, so the current
        // MIDlet can be cast to this test's Main class.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Main"});
        main = (Main) MIDletBridge.getCurrentMIDlet();
        host = MIDletBridge.getMIDletAccess(main).getDisplayAccess();
        // Every test assumes the report form is already current when it begins.
        waitFor(main.form);
    }

    /** Display.setCurrent takes effect a little later in the emulator: polls for up to 5 seconds. */
    void waitFor(Displayable d) throws InterruptedException {
        for (int i = 0; i < 500 && main.display.getCurrent() != d; i++) Thread.sleep(10);
        assertSame(d, main.display.getCurrent());
    }

    /**
     * Polls canv.ch the same way, because the left soft key flips it after a delay.
     */
    void waitForCh(boolean on) throws InterruptedException {
        for (int i = 0; i < 500 && main.canv.ch != on; i++) Thread.sleep(10);
        assertEquals(on, main.canv.ch);
    }

    /**
     * Throws ClassCastException if the item at that index is not a StringItem.
     */
    String text(int item) {
        return ((StringItem) main.form.get(item)).getText();
    }

    void showCanvas() throws InterruptedException {
        host.commandAction(main.memtest, main.form);
        waitFor(main.canv);
    }

    @Test
    public void report() {
        assertEquals("Отчёт", main.form.getTitle());
        String report = text(0);
        int w = main.canv.getWidth(), h = main.canv.getHeight();
        // For a 240*320 screen the report must contain "Экран: 240*320" and "Пикселей: 76800".
        assertTrue(report, report.contains("\nЭкран: " + w + "*" + h + "\nПикселей: " + (w * h) + "\n"));
        assertNull(System.getProperty("bluetooth.system.state"));
        assertNull(System.getProperty("microedition.sensor.version"));
        assertTrue(report, report.contains("\nСостояние bluetooth: Не определено\n"));
        assertTrue(report, report.endsWith("\nВерсия сенсора: Не определено\nПоддерживаемые протоколы: ("
                + main.gSP.length + ")"));
        // Item 0 is the report, items 1 to gSP.length are protocols, then the formats header, then
        // the formats. With 3 protocols and 2 formats, the header is at 4, the formats are at 5
        // and 6, and the size is 7.
        int formats = 1 + main.gSP.length;
        assertEquals("\nПоддерживаемые форматы: (" + main.gSCT.length + ")", text(formats));
        assertEquals(formats + 1 + main.gSCT.length, main.form.size());
        for (int i = 0; i < main.gSP.length; i++) assertEquals("\n" + main.gSP[i], text(1 + i));
        for (int i = 0; i < main.gSCT.length; i++) assertEquals("\n" + main.gSCT[i], text(formats + 1 + i));
    }

    @Test
    public void resumeKeepsReportAndCanvas() throws Exception {
        showCanvas();
        Form form = main.form;
        ICanvas canv = main.canv;
        // Pausing and then starting again acts as a resume, and the MIDlet must keep the same form
        // and canvas objects.
        MIDletBridge.getMIDletAccess(main).pauseApp();
        MIDletBridge.getMIDletAccess(main).startApp();
        assertSame(form, main.form);
        assertSame(canv, main.canv);
        assertSame(canv, main.display.getCurrent());
    }

    @Test
    public void memoryTest() throws Exception {
        showCanvas();
        ICanvas c = main.canv;
        // The thread writes the three fields one after another: wait for a pass read whole.
        boolean whole = false;
        for (int i = 0; i < 500 && !whole; i++) {
            long tot = c.totmem, free = c.freemem, used = c.grabmem;
            // Re-reading tot and free and finding them unchanged shows that all three values came
            // from one pass.
            whole = tot > 0 && free > 0 && used == tot - free && tot == c.totmem && free == c.freemem;
            if (!whole) Thread.sleep(10);
        }
        assertTrue("used = total - free", whole);
    }

    @Test
    public void leftSoftKeyTogglesCleaning() throws Exception {
        showCanvas();
        assertFalse(main.canv.ch);
        // -6 is the left soft key code and -7 the right one.
        host.keyPressed(-6);
        waitForCh(true);
        host.keyPressed(-6);
        waitForCh(false);
    }

    @Test
    public void rightSoftKeyGoesBack() throws Exception {
        showCanvas();
        host.keyPressed(-7);
        waitFor(main.form);
    }

    @Test
    public void exitEndsMidlet() throws Exception {
        host.commandAction(main.exit, main.form);
        // Waits until the bridge no longer reports main as the current MIDlet.
        for (int i = 0; i < 500 && MIDletBridge.getCurrentMIDlet() == main; i++) Thread.sleep(10);
        assertNotSame(main, MIDletBridge.getCurrentMIDlet());
    }
}
