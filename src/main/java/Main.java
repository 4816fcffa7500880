/*
 * Collects device and platform capabilities into one scrolling report form: system properties,
 * display and canvas features, and the protocols and content types reported by the multimedia
 * Manager. startApp builds everything once, and commandAction switches to the memory canvas or
 * exits. The canvas keeps a reference back to this MIDlet so that its back key can restore the
 * form held here.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Manager;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet implements CommandListener {
    Form form;
    Display display;
    /**
     * These hold raw System.getProperty values; any that come back null and are not given a
     * fallback appear as "null" in the concatenated report.
     */
    String conf, prof, plat, lang, code, pim, fc, bav, bcdm, bss, mmv;
    int width, height, pixel;
    /**
     * Each boolean capability is paired with a string holding its yes or no label for the report.
     */
    boolean iscol; String iscolr;
    int numcol,alpha;
    boolean iDB; String iDBr;
    boolean hRE; String hREr;
    boolean hPE; String hPEr;
    boolean hPME; String hPMEr;
    String msv;
    String[] gSP, gSCT;
    String cp, gSPr, gSCTr;
    String result;

    Command memtest;
    Command exit;
    
    ICanvas canv;
    
    /**
     * Builds the whole report once. When the app resumes, the form and the canvas with its polling
     * thread are already there and are kept.
     */
    public void startApp() {
        if (form != null) { return; }
        form = new Form("Отчёт");
        memtest = new Command ("Тест памяти", Command.OK, 1);
        exit = new Command("Выход", Command.EXIT, 99);
        display = Display.getDisplay(this);
        // The canvas is created early because its size and input capabilities are queried below;
        // its polling thread starts at once, even before the canvas is shown.
        canv = new ICanvas(this);
        conf = System.getProperty("microedition.configuration");
        prof = System.getProperty("microedition.profiles");
        plat = System.getProperty("microedition.platform");
        lang = System.getProperty("microedition.locale");
        code = System.getProperty("microedition.encoding");
        pim = System.getProperty("microedition.pim.version");
        fc = System.getProperty("microedition.io.file.FileConnection.version");
        cp = System.getProperty("microedition.commports");
        bav = System.getProperty("bluetooth.api.version");
        bcdm = System.getProperty("bluetooth.connected.devices.max");
        bss = System.getProperty("bluetooth.system.state");
        // Only the Bluetooth state and the sensor version get fallback text; other missing
        // properties stay null.
        if (bss == null) { bss = "Не определено"; }
        msv = System.getProperty("microedition.sensor.version");
        if (msv == null) { msv = "Не определено"; }
        mmv = System.getProperty("microedition.m3g.version");
        iscol = display.isColor();
        if (iscol) {iscolr = "Да";}
                            else {iscolr = "Нет";} 
        numcol = display.numColors();   
        alpha = display.numAlphaLevels();
        // Screen size comes from the full-screen canvas rather than the form; for example, 240 by
        // 320 gives 76,800 pixels.
        width = canv.getWidth();
        height = canv.getHeight();
        pixel = width * height;        
        iDB = canv.isDoubleBuffered();
        if (iDB) {iDBr = "Да";}
                            else {iDBr = "Нет";}
        hRE = canv.hasRepeatEvents(); 
        if (hRE) {hREr = "Да";}
                            else {hREr = "Нет";}
        hPE = canv.hasPointerEvents();
        if (hPE) {hPEr = "Да";}
                            else {hPEr = "Нет";}
        hPME = canv.hasPointerMotionEvents();
        if (hPME) {hPMEr = "Да";}
                            else {hPMEr = "Нет";}          
        // Passing null asks for every supported protocol and for content types across all
        // protocols.
        gSP = Manager.getSupportedProtocols(null);
        gSCT = Manager.getSupportedContentTypes(null);
        // The protocol count is turned into text for the header; the content-type count is
        // appended directly further down.
        gSPr = Integer.toString(gSP.length);
        gSCTr = Integer.toString(gSCT.length);
        result = 
            "Конфигурация CLDC: " + conf + 
            "\nПрофиль MIDP: " + prof +
            "\nТелефон: " + plat +
            "\nЯзык: " + lang +
            "\nКодировка: " + code +
            "\nВерсия PIM: " + pim +
            "\nВерсия файловой системы: " + fc +
            "\nВерсия bluetooth: " + bav +
            "\nМаксимальное количество подключаемых по bluetooth устройств: " + bcdm +
            "\nСостояние bluetooth: " + bss +
            "\nВерсия m3g: " + mmv +
            "\nПорты телефона: " + cp +
            "\nЭкран: " + width + "*" + height +
            "\nПикселей: " + pixel +
            "\nЦветной: " + iscolr +
            "\nЦветов: " + numcol +
            "\nПрозрачностей: " + alpha +
            "\nДвойная буферизация: " + iDBr +
            "\nРеакция на длительные нажатия клавиш: " + hREr +
            "\nСенсорный: " + hPEr +
            "\nТактильная отдача: " + hPMEr +
            "\nВерсия сенсора: " + msv +
            "\nПоддерживаемые протоколы: (" + gSPr + ")";
        // The main block goes in as one string item, followed by one item per protocol and per
        // content type, each starting with a newline so they stack.
        form.append(result);
        for (int i = 0; i < gSP.length; i++) {form.append("\n" + gSP[i]);}
        form.append("\nПоддерживаемые форматы: (" + gSCT.length + ")");
        for (int i = 0; i < gSCT.length; i++) {form.append("\n" + gSCT[i]);}        
        form.addCommand(memtest);
        form.addCommand(exit);
        // The listener is registered before the form is shown, so both commands work from the
        // first display.
        form.setCommandListener(this);
        display.setCurrent(form);        
    }

    public void commandAction(Command command, Displayable displayable) {
        // Commands are matched by reference against the two instances built in startApp.
        if (command == memtest) display.setCurrent(canv);
         if (command == exit) destroyApp(true);
    }

    /**
     * Nothing is released or stopped on pause, so the canvas thread keeps polling.
     */
    public void pauseApp() {

    }
    
    /**
     * The unconditional flag is ignored; the platform is simply told the MIDlet has finished.
     */
    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
    
}
