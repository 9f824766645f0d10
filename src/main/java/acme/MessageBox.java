/*
 * Shows a message dialog and turns the button the user pressed into a short result code.
 * showMessageWithOptions beeps, then builds and shows the dialog on the Swing event thread through
 * invokeAndWait and queues a release task. Unless buttonBar is -1, it then polls the dialog's
 * result from the calling thread until a button sets it. The dialog and this box share that result
 * through MessageDialog's getResult and setResult, with -1 meaning no answer yet.
 */
package acme;

import com.zenrano.xcommon.IConstantsLog;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.SwingUtilities;

public class MessageBox implements IConstantsLog, IConstantsResults
{
    MessageDialog dialog = null;
    private int lastResult;

    public MessageBox(Frame frame, Point framePosition, Dimension frameSize,int MessageId)
    {
        dialog = new MessageDialog(frame, this, framePosition, frameSize,MessageId);
    }

    public short showMessage(String title,
         String text,
         String tYes,
         String tNo ,
         int buttonBar,
         int slices)
    {
        // Passes sensitiveness 0 and asyncMessage false.
        return this.showMessageWithOptions(title, text, tYes, tNo, buttonBar, slices, 0, false);
    }

    public short showMessageWithOptions(
                String title,
                String text,
                String tYes,
                String tNo ,
                int buttonBar,
                int slices,
                int sensitiveness,
                boolean asyncMessage)
    {
      Toolkit.getDefaultToolkit().beep();

      // Build the dialog and run it

      try
      {
            // Must not run on the event dispatch thread: invokeAndWait throws an Error there, and
            // the polling below would hold that thread. Interruption or an exception inside the
            // task is only printed, and the method carries on.
            javax.swing.SwingUtilities.invokeAndWait(new ShowMessageTask(this, slices, title, text, tYes, tNo, buttonBar, sensitiveness, asyncMessage));
      }
      catch(java.lang.InterruptedException i)
      {
            i.printStackTrace();
      }
      catch(java.lang.reflect.InvocationTargetException j)
      {
            j.printStackTrace();
      }

      SwingUtilities.invokeLater(new ReleaseDialogTask(this));

      // A buttonBar of -1 returns 1 at once, without waiting for any result.
      if(buttonBar != -1)
      {
            return waitForResponse(slices);
      }
      else
      {
            return 1;
      }

    }

    private short waitForResponse(int slices)
    {
        // Polls every 50 ms with no timeout, so this returns only once the dialog's result leaves
        // -1.
        while(dialog.getResult() == -1)
        {
            CUtils.sleep(50L);
        }

        this.lastResult = dialog.getResult();

        // Results 32 and 64 switch the dialog between its less and more views instead of closing
        // it. The result is reset to -1 and the method recurses to wait for the next press.
        if(lastResult == 32)
        {
            dialog.showLess();
            dialog.setMode(32);
            dialog.setExpanded(false);
            dialog.setResult(-1);
            return waitForResponse(slices);
        }
        else if(lastResult == 64)
        {
            dialog.showMore();
            dialog.setMode(64);
            dialog.setExpanded(true);
            dialog.setResult(-1);
            return waitForResponse(slices);
        }
        else
        {
            // Any other result closes the dialog and maps to a code; for example, a result of 4
            // returns 12. The fixed values are tested before slices, so if slices equals one of
            // them it never reaches the return of 1. Both -2 and unknown results return 2.
            dialog.close();

            if(lastResult == 1)
            {
                return 10;
            }
            else if(lastResult == 2)
            {
                return 11;
            }
            else if(lastResult == 4)
            {
                return 12;
            }
            else if(lastResult == 8)
            {
                return 14;
            }
            else if(lastResult == 16)
            {
                return 15;
            }
            else if(lastResult == 262144)
            {
                return 20;
            }
            else if(lastResult == 524288)
            {
                return 21;
            }
            else if(lastResult == slices)
            {
                return 1;
            }
            else if(lastResult == 65536)
            {
                return 0;
            }
            else if(lastResult == 131072)
            {
                return 4;
            }
            else if(lastResult == -2)
            {
                return 2;
            }
            else
            {
                return 2;
            }
        }
    }

    public MessageDialog getDialog()
    {
        return dialog;
    }

    public String getDialogText()
    {
        return dialog.getText();
    }

}
