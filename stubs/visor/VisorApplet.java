// Stand-in for the applet viewer, which current JDKs no longer have: it only hosts VelneLioApplet
// in a Frame, answers its WIDTH and HEIGHT parameters and ends the program when the window closes.
package visor;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import velneLio.VelneLioApplet;

public class VisorApplet implements AppletStub
{
    String ancho, alto;

    VisorApplet(String ancho, String alto)
    {
        this.ancho = ancho;
        this.alto = alto;
    }

    // Argumentos: ancho y alto del applet, 800 y 500 si faltan
    public static void main(String[] args)
    {
        arranca(args.length > 1 ? args[0] : "800", args.length > 1 ? args[1] : "500");
    }

    public static VelneLioApplet arranca(String ancho, String alto)
    {
        VelneLioApplet applet = new VelneLioApplet();
        applet.setStub(new VisorApplet(ancho, alto));
        Frame marco = new Frame("VelneLioApplet");
        marco.add(applet);
        marco.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                System.exit(0);
            }
        });
        applet.init();
        applet.start();
        // MiCanvas has no preferred size, so the applet asks for the size jbInit gave it.
        applet.setPreferredSize(applet.getSize());
        marco.pack();
        marco.setVisible(true);
        return applet;
    }

    @Override
    public String getParameter(String nombre)
    {
        return "WIDTH".equals(nombre) ? ancho : "HEIGHT".equals(nombre) ? alto : null;
    }

    @Override
    public boolean isActive()
    {
        return true;
    }

    @Override
    public URL getDocumentBase()
    {
        return null;
    }

    @Override
    public URL getCodeBase()
    {
        return null;
    }

    /**
     * Gives null here, unlike the applet viewer, which hands the applet a context.
     */
    @Override
    public AppletContext getAppletContext()
    {
        return null;
    }

    /**
     * Does nothing here, whereas the applet viewer resizes its window to the requested size.
     */
    @Override
    public void appletResize(int ancho, int alto)
    {
    }
}
