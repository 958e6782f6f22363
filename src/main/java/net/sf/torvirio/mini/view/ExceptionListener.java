/*
 * Callback that receives exceptions caught while a canvas paints.
 */
package net.sf.torvirio.mini.view;

public interface ExceptionListener {

	void exception(Exception ex);

}
