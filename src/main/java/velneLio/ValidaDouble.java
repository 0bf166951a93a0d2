/*
 * Focus listener for TextFields that puts back the text held at focus gain when the new text fails
 * Double.valueOf.
 */
package velneLio;

import java.awt.TextField;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Al perder el foco, un campo que no contiene un número recupera el texto que tenía al ganarlo.
 */
public class ValidaDouble implements FocusListener
{
  String textoAnterior;       // Texto del campo al ganar el foco

  public void focusGained(FocusEvent e)
  {
      textoAnterior = ((TextField)e.getSource()).getText();
  }

  public void focusLost(FocusEvent e)
  {
      TextField campo = (TextField)e.getSource();
      try
      {
        // Only whether parsing throws matters and the value is dropped, so "1,5" is restored while
        // "1e3" stays.
        Double.valueOf(campo.getText());
      }
      catch (NumberFormatException ex)
      {
        campo.setText(textoAnterior);
      }
  }
}
