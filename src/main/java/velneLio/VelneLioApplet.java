/*
 * Builds the applet's control panel around a MiCanvas drawing area and drives the simulation by
 * sending integer codes to a Hilo thread through putMsg. jbInit reads the WIDTH and HEIGHT
 * parameters, fills the charge choice, creates the canvas and the thread, places the canvas in the
 * center and the controls to the south, wires the three buttons to one Accion and the three
 * numeric fields to one ValidaDouble, then starts the thread. Empieza sends 2, Paso sends 1, and
 * Pausa alternates between 0 and 2; MiCanvas.mover also sends 0 through parent.hilo when the
 * particle passes the last tube or its next energy is zero or below.
 */
package velneLio;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;

public class VelneLioApplet extends Applet 
{
    Panel Panel1 = new Panel();
    Panel Panel3 = new Panel();

    FlowLayout flowLayout2 = new FlowLayout();
    Button btnPausa = new Button();
    Button btnPaso = new Button();
    Button btnEmpieza = new Button();
    Label label1 = new Label();
    Panel bevelPanel1 = new Panel();
    Panel bevelPanel2 = new Panel();
    Label label2 = new Label();
    TextField textMasa = new TextField();
    Panel bevelPanel3 = new Panel();
    Panel bevelPanel4 = new Panel();
    Label label3 = new Label();
    TextField textPotencial = new TextField();
    FlowLayout flowLayout1 = new FlowLayout();
    FlowLayout flowLayout4 = new FlowLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    BorderLayout borderLayout4 = new BorderLayout();
    Panel bevelPanel5 = new Panel();
    Panel bevelPanel6 = new Panel();
    Label label4 = new Label();
    TextField textPeriodo = new TextField();
    FlowLayout flowLayout3 = new FlowLayout();
    FlowLayout flowLayout5 = new FlowLayout();
    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout borderLayout3 = new BorderLayout();
    /**
     * True means the next Pausa press sends 0 and relabels the button Continua; false means the
     * press sends 2 and restores the Pausa label.
     */
    boolean bPausa = true;
    /**
     * Shared with MiCanvas, which reaches it as parent.hilo, so it must be assigned before the
     * canvas starts moving the particle.
     */
    Hilo hilo;
    MiCanvas canvas;
    Choice chCarga = new Choice();

    //Construir aplicación
    public VelneLioApplet() 
    {
   }

    //Inicializar los componentes
    @Override
   public void init() 
   {
      try {
         jbInit();
      }
      catch(Exception e) {
         e.printStackTrace();
      }
   }

   //Inicialización de componentes
   private void jbInit() throws Exception 
   {
       // A missing or non-numeric parameter makes parseInt throw here; init catches and prints it,
       // and nothing after this line runs, so no controls are built and the thread is not started.
       int ancho = Integer.parseInt(this.getParameter("WIDTH"));
       int alto = Integer.parseInt(this.getParameter("HEIGHT"));
       this.setSize(new Dimension(ancho,alto));
       // Items are "1" to "4" and select(1) picks "2", matching MiCanvas's default carga of 2;
       // btnEmpieza adds 1 to the selected index, so index 1 gives charge 2.
       for (int q=1;q<5;q++) chCarga.addItem(String.valueOf(q));
       chCarga.select(1);
       canvas = new MiCanvas(this);
       hilo = new Hilo(this);
       label2.setText("Masa (u.m.a)");
       textMasa.setText("4.0");
       textMasa.setColumns(4);
       bevelPanel3.setBackground(Color.gray);
       bevelPanel3.setLayout(flowLayout3);
       bevelPanel4.setLayout(flowLayout1);
       label3.setText("d. de potencial (<100 V)");
       textPotencial.setText("100");
       textPotencial.setColumns(4);
       flowLayout1.setAlignment(FlowLayout.RIGHT);
       flowLayout1.setVgap(1);
       flowLayout4.setAlignment(FlowLayout.RIGHT);
       flowLayout4.setVgap(1);
       bevelPanel5.setLayout(borderLayout1);
       bevelPanel6.setLayout(flowLayout5);
       label4.setText("Periodo fem (\u00b5s)");
       textPeriodo.setText("0.72");
       textPeriodo.setColumns(4);
       flowLayout3.setVgap(15);
       flowLayout5.setAlignment(FlowLayout.RIGHT);
       flowLayout5.setVgap(1);
       Panel1.setBackground(Color.lightGray);
       Panel1.setLayout(borderLayout3);
       Panel3.setLayout(flowLayout2);
       this.setLayout(borderLayout4);
       flowLayout2.setAlignment(FlowLayout.LEFT);
       flowLayout2.setVgap(1);
       btnPausa.setLabel("  Pausa  ");
       btnPaso.setLabel("Paso");
       btnEmpieza.setLabel("Empieza");
       // One listener instance serves all three text fields.
       ValidaDouble valDouble = new ValidaDouble();
       textPeriodo.addFocusListener(valDouble);
       textPotencial.addFocusListener(valDouble);
       textMasa.addFocusListener(valDouble);
       bevelPanel1.setLayout(borderLayout2);
       bevelPanel2.setLayout(flowLayout4);
       label1.setText("Carga");
       // One Accion instance receives the events of all three buttons.
       Accion accion = new Accion(this);
       btnEmpieza.addActionListener(accion);
       btnPaso.addActionListener(accion);
       btnPausa.addActionListener(accion);
       this.add(canvas,BorderLayout.CENTER);
       this.add(Panel1,BorderLayout.SOUTH);
       Panel1.add(bevelPanel1,BorderLayout.WEST);
       bevelPanel1.add(Panel3,BorderLayout.CENTER);
       Panel3.add(label1, null);
       Panel3.add(chCarga, null);
       bevelPanel1.add(bevelPanel2,BorderLayout.SOUTH);
       bevelPanel2.add(label2, null);
       bevelPanel2.add(textMasa, null);
       Panel1.add(bevelPanel3,BorderLayout.EAST);
       bevelPanel3.add(btnEmpieza, null);
       bevelPanel3.add(btnPausa, null);
       bevelPanel3.add(btnPaso, null);
       Panel1.add(bevelPanel5,BorderLayout.CENTER);
       bevelPanel5.add(bevelPanel4,BorderLayout.CENTER);
       bevelPanel4.add(label3, null);
       bevelPanel4.add(textPotencial, null);
       bevelPanel5.add(bevelPanel6,BorderLayout.SOUTH);
       bevelPanel6.add(label4, null);
       bevelPanel6.add(textPeriodo, null);
       // Only Empieza is usable at first: iEtapa starts at 0 and only setNuevo raises it to 1,
       // which the stage tables read by mover need.
       btnPaso.setEnabled(false);
       btnPausa.setEnabled(false);
       // Started last, once every component and the canvas exist.
       hilo.start();
    }

    //Obtener información del applet
    @Override
    public String getAppletInfo()
    {
        return "(C) Autor Ficticio. Instituto Ejemplo (Ejemplandia)";
    }

    /**
     * Resets the pause toggle, so the next press of Pausa sends 0. A non-numeric field makes
     * Double.valueOf throw before anything changes, so the buttons and the canvas stay as they
     * were.
     */
    void btnEmpieza_actionPerformed(ActionEvent e) 
    {
        double masa=Double.valueOf(textMasa.getText());
        double ddp=Double.valueOf(textPotencial.getText());
        double periodo=Double.valueOf(textPeriodo.getText());
        btnPausa.setEnabled(true);
        btnPaso.setEnabled(true);
        btnPausa.setLabel("  Pausa  ");
        bPausa = true;
        // Converts the zero-based index to the charge number.
        int carga = chCarga.getSelectedIndex()+1;
        // Recomputes stage times and energies before code 2 is sent, so the thread runs on the new
        // setup; with carga 2 and ddp 100, energiaAcumulada[1] becomes 400 eV.
        canvas.setNuevo(carga,masa,ddp,periodo);
        hilo.putMsg(2);
    }

    void btnPaso_actionPerformed(ActionEvent e) 
    {
        // After a single step the toggle is set to false, so the next Pausa press sends 2 and
        // resumes.
        hilo.putMsg(1);
        btnPausa.setLabel("Continua");
        bPausa = false;
    }

    void btnPausa_actionPerformed(ActionEvent e) 
    {
        // Alternates between sending 0 and 2 and flips both the label and bPausa each time.
        if(bPausa)
        {
           hilo.putMsg(0);
           btnPausa.setLabel("Continua");
           bPausa = false;
        }
        else
        {
           btnPausa.setLabel("  Pausa  ");
           hilo.putMsg(2);
           bPausa = true;
        }
    }
}
