/*
 * UI tests for VelneLioApplet: each test opens it through VisorApplet.arranca at 800 by 500,
 * drives buttons and fields by dispatching events on the AWT event thread, and reads canvas and
 * hilo fields directly. Results are checked by polling until the hilo is idle, then comparing
 * time, stage and rounded accumulated energy with fixed values.
 */
package velneLio;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.EventQueue;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import visor.VisorApplet;

/**
 * Arranca el applet como lo hace VisorApplet y pulsa sus botones como un usuario.
 */
class VelneLioAppletTest
{
  VelneLioApplet applet;
  MiCanvas canvas;

  @BeforeEach
  void arranca() throws Exception
  {
      // The size strings reach the applet only through getParameter, as WIDTH and HEIGHT.
      applet = VisorApplet.arranca("800", "500");
      canvas = applet.canvas;
      // setNuevo toma las longitudes que calcula el primer 'paint'
      espera(() -> canvas.lonEtapas[canvas.nEtapas] > 0);
  }

  @AfterEach
  void cierra() throws Exception
  {
      // Hiding does not fire windowClosing, so the System.exit listener in VisorApplet does not
      // end the test run.
      EventQueue.invokeAndWait(() -> applet.getParent().setVisible(false));
  }

  void espera(java.util.function.BooleanSupplier condicion) throws Exception
  {
      // Polls every 10 ms and fails with "timeout" if the condition is still false after 30 s.
      long fin = System.currentTimeMillis() + 30000;
      while (!condicion.getAsBoolean())
      {
        assertTrue(System.currentTimeMillis() < fin, "timeout");
        Thread.sleep(10);
      }
  }

  void pulsa(Button boton) throws Exception
  {
      // invokeAndWait makes the button's action listeners finish before pulsa returns, so labels
      // and state can be checked at once.
      EventQueue.invokeAndWait(() -> boton.dispatchEvent(
          new ActionEvent(boton, ActionEvent.ACTION_PERFORMED, boton.getLabel())));
  }

  // Espera a que el hilo esté parado
  void esperaParada() throws Exception
  {
      // Both checks are needed: msg can already be 0 while a single step is still running, and
      // WAITING means run is blocked in wait(), not in sleep.
      espera(() -> applet.hilo.msg == 0 && applet.hilo.getState() == Thread.State.WAITING);
  }

  // Energía de la etapa i redondeada como en pantalla
  double energia(int i)
  {
      // Example: 1999.26 times 10 is 19992.6, which rounds to 19993, giving 1999.3.
      return Math.round(canvas.energiaAcumulada[i]*10)/10.;
  }

  @Test
  void arranque()
  {
      assertTrue(canvas.getHeight() > 0 && canvas.getWidth() == 800);
      assertTrue(canvas.getY() + canvas.getHeight() <= applet.Panel1.getY());
      assertEquals(4, applet.chCarga.getItemCount());
      assertEquals("1", applet.chCarga.getItem(0));
      assertEquals("2", applet.chCarga.getSelectedItem());
      assertEquals("4.0", applet.textMasa.getText());
      assertEquals("100", applet.textPotencial.getText());
      assertEquals("0.72", applet.textPeriodo.getText());
      assertTrue(applet.btnEmpieza.isEnabled());
      assertFalse(applet.btnPausa.isEnabled());
      assertFalse(applet.btnPaso.isEnabled());
  }

  @Test
  void empiezaLlegaAlBlanco() throws Exception
  {
      pulsa(applet.btnEmpieza);
      assertTrue(applet.btnPausa.isEnabled() && applet.btnPaso.isEnabled());
      esperaParada();
      assertEquals(1.81, canvas.t, 1e-9);
      assertEquals(5, canvas.iEtapa);
      assertEquals(1999.3, energia(canvas.iEtapa));
  }

  @Test
  void empiezaParaSiLaEnergiaNoEsPositiva() throws Exception
  {
      // With periodo 0.44 the energy of stage 3 is negative, so the run stops in stage 2 near t =
      // 1.04.
      applet.textPeriodo.setText("0.44");
      pulsa(applet.btnEmpieza);
      esperaParada();
      assertEquals(2, canvas.iEtapa);
      assertEquals(1.04, canvas.t, 0.005);
      assertEquals(-27.4, energia(3));
  }

  @Test
  void empiezaEnMarchaVuelveACero() throws Exception
  {
      pulsa(applet.btnEmpieza);
      espera(() -> canvas.t > 0.5);
      EventQueue.invokeAndWait(() ->
      {
        applet.chCarga.select(2);
        applet.textMasa.setText("12");
        applet.textPotencial.setText("80");
        applet.textPeriodo.setText("1.0");
      });
      // A second Empieza while running starts over from t = 0 with the new values, ending at t =
      // 3.69 in stage 5.
      pulsa(applet.btnEmpieza);
      esperaParada();
      assertEquals(3.69, canvas.t, 0.005);
      assertEquals(5, canvas.iEtapa);
      assertEquals(612.9, energia(canvas.iEtapa));
  }

  @Test
  void pausaParaYContinua() throws Exception
  {
      pulsa(applet.btnEmpieza);
      espera(() -> canvas.t > 0.5);
      pulsa(applet.btnPausa);
      esperaParada();
      assertEquals("Continua", applet.btnPausa.getLabel());
      double t = canvas.t;
      // 200 ms is about ten of the hilo's 20 ms sleeps, enough to show t is frozen.
      Thread.sleep(200);
      assertEquals(t, canvas.t);
      pulsa(applet.btnPausa);
      assertEquals("Pausa", applet.btnPausa.getLabel().trim());
      esperaParada();
      assertEquals(1.81, canvas.t, 1e-9);
  }

  @Test
  void pasoAvanzaUnPaso() throws Exception
  {
      pulsa(applet.btnEmpieza);
      pulsa(applet.btnPausa);
      esperaParada();
      double t = canvas.t;
      pulsa(applet.btnPaso);
      esperaParada();
      assertEquals(t + 0.01, canvas.t, 1e-9);
      assertEquals("Continua", applet.btnPausa.getLabel());
  }

  void escribe(TextField campo, String texto) throws Exception
  {
      EventQueue.invokeAndWait(() ->
      {
        // FOCUS_GAINED before setText and FOCUS_LOST after it let a focus listener see the old
        // text, then the new one.
        campo.dispatchEvent(new FocusEvent(campo, FocusEvent.FOCUS_GAINED));
        campo.setText(texto);
        campo.dispatchEvent(new FocusEvent(campo, FocusEvent.FOCUS_LOST));
      });
  }

  @Test
  void camposNumericos() throws Exception
  {
      escribe(applet.textMasa, "abc");
      assertEquals("4.0", applet.textMasa.getText());
      // "1,5" fails Double.valueOf, so the earlier "100" comes back.
      escribe(applet.textPotencial, "1,5");
      assertEquals("100", applet.textPotencial.getText());
      escribe(applet.textMasa, "2.5");
      assertEquals("2.5", applet.textMasa.getText());
      pulsa(applet.btnEmpieza);
      assertEquals(2.5, canvas.masa);
  }
}
