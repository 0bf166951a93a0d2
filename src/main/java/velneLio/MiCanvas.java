package velneLio;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Draws the tubes and generator, the voltage against time, the energy bar of each stage and the
 * force arrow at each gap. Lengths are in metres, times in microseconds and energies in electron
 * volts.
 */
public class MiCanvas extends Canvas
{
  VelneLioApplet parent;
  int wAncho, wAlto, cAlto, cAncho;    // Deducidas de la ventana y del font
  int orgX, orgY, orgYPot;             // Origen de escala X dispositivo y potencial
  double escala, escPotencial, escTiempo; // Escalas

  // Parámetros del movimiento
  double masa = 4, ddp = 100, periodo = 0.72;
  int carga = 2;
  final int nEtapas = 5;
  final double lonEtapa = 0.05, lonInicial = 0.01;
  double tiempos[] = new double[nEtapas+1];   // Tiempos en cada etapa
  double lonEtapas[] = new double[nEtapas+1]; // Longitudes de cada etapa
  double ddpEtapas[] = new double[nEtapas+2]; // ddp de cada etapa
  double energiaAcumulada[] = new double[nEtapas+2]; // Energía acumulada en cada etapa

  int iEtapa;                     // Índice de la etapa actual
  double t=0, dt=0.01;            // Tiempo y paso en el tiempo
  double x;
  double xInicial;
  int iniTiempo = 0;              // Tiempo de inicio del gráfico

  Image imag;
  Graphics gBuffer;
  Dimension dim;

  public MiCanvas(VelneLioApplet applet)
  {
      parent=applet;
      this.setBackground(Color.white);
      // Tubes alternate sign: indices 0, 2 and 4 take +ddp, and 1, 3 and 5 take -ddp.
      for (int i=0;i<=nEtapas;i+=2)
      {
        ddpEtapas[i] = ddp;
        ddpEtapas[i+1] = -ddp;
      }
      // Index nEtapas+1 is the target after the last tube. It stays at 0 V, so the last gap gives
      // only half the usual gain.
      ddpEtapas[nEtapas+1] = 0;
      for (int i=0;i<=nEtapas+1;i++) energiaAcumulada[i] = 0;
  }

  // Método de inicio. Se llama dentro del 'paint' porque las constantes
  // ordenadas y abscisas dependen de las medidas de la ventana y del tipo
  // de letra del canvas
  void origenEscalas(Graphics g)
  {
    wAncho = this.getSize().width;
    wAlto = this.getSize().height;
    cAlto = g.getFontMetrics().getHeight();
    cAncho = g.getFontMetrics().stringWidth("0");

    // Orígenes de ordenadas. La X debe dejar espacio como para
    // escribir algún numerito de la escala
    orgX = 2*cAlto;
    // orgYPot below works out to halfway between orgY+4*cAlto and the bottom edge.
    orgY = wAlto/4;
    // Origen de las ordenadas de la función potencial(t)
    orgYPot = wAlto-(wAlto-orgY-4*cAlto)/2;

    // En función de la longitud total del dispositivo fijamos
    // la escala de las abscisas
    double lonTotal = lonInicial;
    lonEtapas[0] = lonInicial;
    // Tube i is lonEtapa*sqrt(i) long, matching a speed that grows as the square root of i equal
    // gains. Total length is 0.01+0.05*(1+1.414+1.732+2+2.236), about 0.429 m.
    for (int i=1;i<=nEtapas;i++)
    {
      lonTotal += lonEtapa*Math.sqrt(i);
      lonEtapas[i] = lonTotal;
    }
    escala = (wAncho-orgX-cAlto)/lonTotal;
    // 100 V spans five font lines, and three microseconds span three quarters of the width less
    // the margins.
    escPotencial = (5*cAlto)/100.;       // 100 en el eje y
    escTiempo = (3*wAncho/4-orgX-2*cAlto)/3.;// 3 µs en el eje x
  }

  // Método para situación de partida
  void setNuevo(int carga, double masa, double ddp, double periodo)
  {
    this.carga = carga;
    this.masa = masa;
    this.ddp = ddp;
    this.periodo = periodo;
    t = 0;
    iniTiempo = 0;
    // lonEtapas is filled by origenEscalas on the first paint, and this start position depends on
    // it.
    xInicial = lonEtapas[0];
    iEtapa = 1;
    
    for (int i=0;i<=nEtapas;i+=2)
    {
      ddpEtapas[i] = ddp;
      ddpEtapas[i+1] = -ddp;
    }
    ddpEtapas[nEtapas+1] = 0;
    for (int i=0;i<=nEtapas+1;i++) energiaAcumulada[i] = 0;
    // Crossing the first gap from +ddp to -ddp gives 2*q*ddp eV. For example, charge 2 at 100 V
    // gives 400 eV.
    energiaAcumulada[1] = carga*2*ddp;

    // Tiempos en cada etapa
    for (int i=1;i<=nEtapas;i++)
    {
        //v = sqrt( 2*q*V/m )  E = qV  v = sqrt(2E/m). En MKS
        double v = Math.sqrt(2*energiaAcumulada[i]*1.6e-19/(masa*1.67e-27));
        //dt = l/v. Pasar a microsegundos
        tiempos[i] = tiempos[i-1] + lonEtapa*Math.sqrt(i)*1e6/v;
        // Voltage when the particle reaches the end of tube i. With mass 4, 400 eV gives about
        // 1.38e5 m/s, so tube 1 takes 0.361 µs. That is about half the default 0.72 µs period, so
        // the field has reversed by then.
        double V = ddp*Math.cos(2*Math.PI*tiempos[i]/periodo);
        for (int j=0;j<=nEtapas;j+=2)
        {
            ddpEtapas[j] = V;
            ddpEtapas[j+1] = -V;
        }
        // The gain after tube i is q times the drop from tube i to tube i+1, and for i=5 the far
        // side is 0 V. A non-positive energy makes later speeds zero or NaN; mover stops before
        // entering such a stage.
        energiaAcumulada[i+1] = energiaAcumulada[i] + (carga*(ddpEtapas[i]-ddpEtapas[i+1]));
    }
    repaint();
  }

  // Conversor de ddp a color. Voltaje>0 rojo
  Color conversor(double voltaje)
  {
      return voltaje > 0 ? Color.red : Color.blue;
  }

  void dispositivo(Graphics g)
  {
      // Gráfica del dispositivo
      g.setColor(conversor(ddpEtapas[0]));
      int x0 = orgX;
      int y0 = orgY-cAlto;
      // The -4 and -6 leave a gap between tubes, and the inner rectangle thickens the walls.
      int longitud = (int)(lonEtapas[0]*escala);
      g.drawRect(x0,y0,longitud-4,2*cAlto);
      g.drawRect(x0+1,y0+1,longitud-6,2*cAlto-2);
      x0+=longitud;

      for (int i=1;i<=nEtapas;i++)
      {
        g.setColor(conversor(ddpEtapas[i]));
        longitud = (int)((lonEtapas[i]-lonEtapas[i-1])*escala);
        g.drawRect( x0, y0, longitud-4, 2*cAlto );
        g.drawRect( x0 + 1, y0 + 1, longitud-6, 2*cAlto-2 );
        x0 += longitud;
      }
      g.setColor(this.getBackground());
      // A background band across the tubes opens a channel along the beam axis.
      g.fillRect(orgX,orgY-cAncho,wAncho-orgX,2*cAncho);
      g.setColor(Color.black);
      g.fillRect(x0,orgY-cAlto,cAncho/2,2*cAlto);
      g.drawString("blanco",wAncho-6*cAncho,orgY-cAlto-cAncho/2);

      //Gráfica del generador de voltaje
      g.setColor(Color.black);
      // Generator symbol at the left, with leads going up and down to the two buses.
      g.drawOval(cAlto-cAncho,orgY-cAncho,2*cAncho,2*cAncho);
      g.drawString("~",cAlto-cAncho/2,orgY+cAlto/4);
      g.drawLine(cAlto,orgY+cAncho,cAlto,orgY+3*cAlto);
      g.drawLine(cAlto,orgY-cAncho,cAlto,orgY-3*cAlto);
      // Conexiones de los tubos con el generador
      longitud = (int)(escala*lonEtapas[0]/2);
      x0 = orgX;
      int x1 = cAlto;
      g.drawLine(x1,orgY-3*cAlto,x0,orgY-3*cAlto);
      g.drawLine(x0+longitud/2,orgY-3*cAlto,x0+longitud/2,orgY-cAlto);
      // Odd tubes are wired to the lower bus and even ones to the upper bus, matching the sign
      // pattern in ddpEtapas.
      for (int i=1;i<=nEtapas;i+=2)
      {
        x0 +=longitud;
        longitud = (int)((lonEtapas[i]-lonEtapas[i-1])*escala);
        g.drawLine(x1,orgY+3*cAlto,x0+longitud/2,orgY+3*cAlto);
        g.drawLine(x0+longitud/2,orgY+3*cAlto,x0+longitud/2,orgY+cAlto);
        g.drawString(String.valueOf(i),x0+longitud/2+cAncho,orgY+2*cAlto);
        x0 += longitud;
        if (i==nEtapas) break;
        longitud = (int)((lonEtapas[i+1]-lonEtapas[i])*escala);
        g.drawLine(x1,orgY-3*cAlto,x0+longitud/2,orgY-3*cAlto);
        g.drawLine(x0+longitud/2,orgY-3*cAlto,x0+longitud/2,orgY-cAlto);
        g.drawString(String.valueOf(i+1),x0+longitud/2+cAncho,orgY-cAlto-cAncho/2);
        x1 = x0-longitud/2;
      }

    // Parámetros de evolución en la parte superior
    g.drawString("tiempo (\u00b5s): ".concat(String.valueOf(Math.round(t*100)/100.)),cAncho,cAlto);
    g.drawString("energía (eV): ".concat(String.valueOf(Math.round(energiaAcumulada[iEtapa]*10)/10.)),wAncho/2,cAlto);
    
    // Partícula
    x0 = orgX+(int)(escala*x);
    g.setColor(Color.red);
    g.fillOval(x0-cAncho/2,orgY-cAncho/2,cAncho,cAncho);

    // Leyenda
    g.setColor(Color.red);
    g.fillRect(wAncho/2+22*cAncho,cAlto/2,cAlto,cAlto/2);
    g.setColor(Color.blue);
    g.fillRect(wAncho/2+33*cAncho,cAlto/2,cAlto,cAlto/2);
    g.setColor(Color.black);
    g.drawString("positivo",wAncho/2+23*cAncho+cAlto,cAlto);
    g.drawString("negativo",wAncho/2+34*cAncho+cAlto,cAlto);
  }

  // Gráfico del potencial en función del tiempo
  void graficaPotencial(Graphics g)
  {
      g.setColor(Color.black);
      g.drawLine(orgX,orgYPot,3*wAncho/4-2*cAlto,orgYPot);
      g.drawLine(orgX,orgY+4*cAlto,orgX,wAlto);
      // Rayita y número, puntitos y rayitas
      int x0,y0 = 0;
      String texto;
      for (int i=-100;i<=100;i+=25)
      {
          // After the loop, y0 keeps the +100 tick, and the axis title is placed above it.
          y0 = orgYPot-(int)(i*escPotencial);
          g.drawLine(orgX-cAncho,y0,orgX,y0);
          texto = String.valueOf(i);
          g.drawString(texto,orgX-cAncho-g.getFontMetrics().stringWidth(texto),y0+3*cAlto/4);
      }
      g.drawString("ddp (V)", orgX+cAncho,y0-cAlto);

      // Abscisas
      for (int i=iniTiempo;i<=iniTiempo+3;i++)
      {
          x0 = orgX + (int)((i-iniTiempo)*escTiempo);
          g.drawLine( x0, orgYPot, x0, orgYPot+cAncho);
          texto = String.valueOf(i);
          if ( i!=iniTiempo ) g.drawString(texto,x0-g.getFontMetrics().stringWidth(texto)/2,orgYPot+cAncho+cAlto);
          if ( i==iniTiempo+3 ) break;
          for (int k=1;k<10;k++)
          {
              x0 = orgX+(int)((i-iniTiempo+(double)k/10)*escTiempo);
              g.drawLine(x0,orgYPot,x0,orgYPot+cAncho/2);
              if ( k==5 ) g.drawLine(x0,orgYPot-cAncho/2,x0,orgYPot+cAncho/2);
          }
      }
      g.drawString("t (\u00b5s)",3*wAncho/4-2*cAlto-4*cAncho,orgYPot-cAncho);

      // La función voltaje(t)
      int x1 = orgX;
      int y1 = orgYPot-(int)(escPotencial*ddp);
      for (double tt=iniTiempo;tt<iniTiempo+3;tt+=0.01)
      {
          double y = ddp*Math.cos(2*Math.PI*tt/periodo);
          x0 = orgX+(int)(escTiempo*(tt-iniTiempo));
          y0 = orgYPot-(int)(y*escPotencial);
          g.drawLine(x1,y1,x0,y0);
          x1 = x0;
          y1 = y0;
      }

      // Diferencia de potencial en t
      x1 = orgX+(int)(escTiempo*(t-iniTiempo));
      double y = ddp*Math.cos(2*Math.PI*t/periodo);
      y1 = orgYPot-(int)(y*escPotencial);
      g.setColor(conversor(y));
      g.fillOval(x1-2,y1-2,4,4);
      g.drawLine(x1,y1,x1,orgYPot);
      x0 = x1;
      // The do-while draws at least one dash even when the marker sits on the axis.
      do
      {
        g.drawLine(x0,y1,x0-cAncho/2,y1);
        x0 -= cAncho;
      } while ( x0>orgX );
      // Diferencia de potencial en t'
      x1 = orgX+(int)(escTiempo*(t+periodo/2-iniTiempo));
      y = ddp*Math.cos(2*Math.PI*(t+periodo/2)/periodo);
      y1 = orgYPot-(int)(y*escPotencial);
      g.setColor(conversor(y));
      g.fillOval(x1-2,y1-2,4,4);
      g.drawLine(x1,y1,x1,orgYPot);
      x0 = x1;
      do
      {
        g.drawLine(x0,y1,x0-cAncho/2,y1);
        x0 -= cAncho;
      } while ( x0>orgX );

       // Shifts the window by 2 µs once the second marker leaves it. Because this runs while
       // painting, it takes effect on the next repaint.
       if ( t+periodo/2>iniTiempo+3 ) iniTiempo +=2;
  }

  // Función para pintarnos el gráfico de las energías acumuladas
  void graficoEnergias(Graphics g)
  {
      // 10*q*V eV spans ten font lines. Ticks fall every 2*q*V and are labelled in those units. A
      // zero charge or ddp makes this scale infinite.
      double escEnergia = (10*cAlto)/(10.*carga*ddp); // 10*q*V en ordenadas
      int orgYEnergia = wAlto-cAlto;
      int orgXEnergia = 3*wAncho/4;
      int escEtapas = (wAncho-orgXEnergia-cAlto)/nEtapas; // 5 etapas en abscisas

      g.setColor(Color.black);
      g.drawLine(orgXEnergia,orgYEnergia,wAncho,orgYEnergia);
      g.drawLine(orgXEnergia,orgYEnergia,orgXEnergia,orgYEnergia-11*cAlto);
      g.drawString("Energía ", orgXEnergia+cAncho,orgYEnergia-11*cAlto);

      int y0;
      for (int i=0;i<=5;i++)
      {
          y0 = orgYEnergia - (int)(i*2*carga*ddp*escEnergia);
          g.drawLine(orgXEnergia,y0,orgXEnergia-cAncho,y0);
          String texto = String.valueOf(i);
          g.drawString(texto,orgXEnergia-cAncho-g.getFontMetrics().stringWidth(texto),y0+cAlto/4);
      }

      // Leyendas
      for (int i=0;i<nEtapas;i++)
      {
          int x =  orgXEnergia+i*escEtapas + escEtapas/2;
          String texto = String.valueOf(i+1);
          g.drawString(texto,x-g.getFontMetrics().stringWidth(texto)/2,wAlto-cAlto/4);
      }

      // Las sucesivas barras
      for (int i=1;i<=iEtapa;i++)
      {
          int x = orgXEnergia+(i-1)*escEtapas;
          int altura = (int)(energiaAcumulada[i]*escEnergia);
          g.setColor(Color.lightGray);
          g.fillRect(x,orgYEnergia-altura,escEtapas,altura);
          g.setColor(Color.black);
          g.drawRect(x,orgYEnergia-altura,escEtapas,altura);
      }
  }

  // Función que gráfica la fuerza en cada tramo
  void muestraFuerza(Graphics g)
  {
      // Módulo del vector
      int l = (int)(2*cAlto*(ddpEtapas[iEtapa]-ddpEtapas[iEtapa+1])/(2*ddp));

      // Mostramos el vector sólo durante tramos de la longitud aceleradora
      if (!(x>lonEtapas[iEtapa]-0.005 && x<lonEtapas[iEtapa]+0.005)) return;
      // Nunca mostramos más allá del electrodo final
      if ( x>lonEtapas[nEtapas]-0.005 ) return;

      // Ángulo azimutal
      double fi = (l>0) ? 0 : Math.PI;

      // The arrow length is cAlto*drop/ddp, so a full 2*ddp drop gives 2*cAlto pixels. The arrow
      // shows only within 5 mm of the gap, pointing right for a positive drop.
      int x0 = orgX+(int)(lonEtapas[iEtapa]*escala);
      dibujaFlecha(g,fi,Math.abs(l),x0,orgY-cAlto-cAncho,Color.black);
  }

  /**
   * Arrow centred on (x0,y0) with its head at +l/2 along fi, and head strokes at 30°. Arrows
   * shorter than half the font height are skipped.
   */
  void dibujaFlecha(Graphics g,double fi,int l,int x0,int y0,Color color)
  {
      int dimPunta = g.getFontMetrics().getHeight()/2;
      if ( l<dimPunta ) return;
      int x1 = x0 + (int)(l*Math.cos(fi)/2);
      int y1 = y0 - (int)(l*Math.sin(fi)/2);
      int x2 = x0 - (int)(l*Math.cos(fi)/2);
      int y2 = y0 + (int)(l*Math.sin(fi)/2);
      g.setColor(color);
      g.drawLine(x1,y1,x2,y2);
      int x3 = x1-(int)(dimPunta*Math.cos(fi-Math.PI/6));
      int y3 = y1+(int)(dimPunta*Math.sin(fi-Math.PI/6));
      g.drawLine(x1,y1,x3,y3);
      x3 = x1-(int)(dimPunta*Math.sin(Math.PI/3-fi));
      y3 = y1+(int)(dimPunta*Math.cos(Math.PI/3-fi));
      g.drawLine(x1,y1,x3,y3);
  }
  
  // Avance de la partícula en un paso de tiempo
  void mover()
  {
      // Each call advances 0.01 µs.
      t += dt;
      
      // ddp según la nueva t
      double V = ddp*Math.cos(2*Math.PI*t/periodo);
      for (int i=0;i<=nEtapas;i+=2)
      {
        ddpEtapas[i] = V;
        ddpEtapas[i+1] = -V;
      }
 
      //v = sqrt( 2*q*V/m )  E = qV  v = sqrt(2E/m)
      // d = d_i + v t
      x = xInicial + Math.sqrt(2*energiaAcumulada[iEtapa]*1.6e-19/(masa*1.67e-27))*(t-tiempos[iEtapa-1])*1e-6;
      // x grows from the start of the current tube for the time since tiempos[iEtapa-1]. On passing
      // the tube's exit time, xInicial moves to the tube end before the stop checks.
      if ( t>tiempos[iEtapa] )
      {
          xInicial = lonEtapas[iEtapa];
          if ( x > lonEtapas[nEtapas] ) parent.hilo.putMsg(0);
          else if ( energiaAcumulada[iEtapa+1]<=0 ) parent.hilo.putMsg(0);
          else iEtapa++;
      }
      repaint();
  }

  // El "refresco" del canvas
  public void paint(Graphics g)
  {
     // Scales are recomputed on every paint so they follow the size and font. A repaint goes
     // straight to update, which reuses the last scales.
     origenEscalas(g);
     update(g);
  }
 
  // Actualización en ventana buffer
  public void update(Graphics g)
  {
     Dimension d=this.getSize();
     // The off-screen buffer is rebuilt on first use or when the size changes. muestraFuerza draws
     // last, so the arrow lies over the tubes.
     if(gBuffer==null||d.width!=dim.width||d.height!=dim.height)
     {
         dim=d;
         imag=createImage(d.width,d.height);
         gBuffer=imag.getGraphics();
     }
     gBuffer.setColor(this.getBackground());
     gBuffer.fillRect(0,0,d.width,d.height);

     dispositivo(gBuffer);
     graficaPotencial(gBuffer);
     graficoEnergias(gBuffer);
     muestraFuerza(gBuffer);
     g.drawImage(imag,0,0,null);
  }
}
