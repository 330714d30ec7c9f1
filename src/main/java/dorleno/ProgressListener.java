/*
 * Callback receiving a progress message and percentage from a sender.
 */
package dorleno;

public interface ProgressListener
{
	void RaiseProgress(Object sender, String message, int percent);

}
