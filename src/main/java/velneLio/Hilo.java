/*
 * Steps the canvas animation: run waits on this object's monitor until putMsg stores a nonzero
 * message and notifies, then calls mover and sleeps 20 ms outside the lock.
 */
package velneLio;

/**
 * Hilo de la animación. Mensajes: 0 para, 1 avanza un paso y 2 avanza sin parar hasta recibir un 0.
 */
public class Hilo extends Thread
{
  VelneLioApplet parent;
  int msg = 0;                  // Último mensaje recibido

  public Hilo(VelneLioApplet applet)
  {
      parent = applet;
      // El hilo no mantiene vivo el programa al cerrar la ventana
      setDaemon(true);
  }

  synchronized void putMsg(int msg)
  {
      this.msg = msg;
      notify();
  }

  public void run()
  {
      try
      {
        while (true)
        {
          // Cada paso se da con el monitor tomado, así un mensaje nunca llega a medio paso
          synchronized (this)
          {
            while (msg == 0) wait();
            // Clearing a 1 before the step makes the next pass wait again, so a 1 gives exactly
            // one mover call.
            if (msg == 1) msg = 0;
            parent.canvas.mover();
          }
          sleep(20);
        }
      }
      catch (InterruptedException e) {}
  }
}
