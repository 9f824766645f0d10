/*
 * Declares what a tree table reports about its contents, its selection and its background thread
 * state, and the calls that set its selection and refresh, stop or reset it.
 */
package acme;

import com.zenrano.xcommon.thread.CThreadState;

import java.util.Vector;

public interface TreeTableState {

  public boolean isBusy ();

  public short getNodeType ();
  
  public CThreadState getThreadState ();
  
  public int getNodeCount ();
  
  public Vector getVisibleNodes ();

  public TreeModelRoot getRoot ();

  public Vector getSelectedNodes ();

  public Vector getColumns ();

  public void setSelection (Vector someNodes, Vector someColumns);

  public boolean isEmpty ();

  public void refresh ();

  public void stop ();

  public void reset ();

  public boolean isCancelled ();

}
