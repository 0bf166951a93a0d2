/*
 * Routes each button's action event to the applet's matching handler while holding the monitor of
 * the applet's hilo, so a handler never runs while a Hilo step holds that lock.
 */
package velneLio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Pasa cada pulsación de Empieza, Paso y Pausa al método del applet que la atiende.
 */
public class Accion implements ActionListener
{
  VelneLioApplet parent;

  public Accion(VelneLioApplet applet)
  {
      parent = applet;
  }

  public void actionPerformed(ActionEvent e)
  {
      // Con el monitor del hilo, Empieza no cambia los datos del canvas a medio paso
      synchronized (parent.hilo)
      {
        // Sources are compared by identity, and an event from any other component calls no
        // handler.
        if (e.getSource() == parent.btnEmpieza) parent.btnEmpieza_actionPerformed(e);
        else if (e.getSource() == parent.btnPaso) parent.btnPaso_actionPerformed(e);
        else if (e.getSource() == parent.btnPausa) parent.btnPausa_actionPerformed(e);
      }
  }
}
