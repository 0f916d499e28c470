package bravarix;

/**
 * Told which button closed a message dialog.
 */
public interface OptionHandler
{
	/**
	 * @param option the code of the button, -1 if the dialog was closed otherwise
	 */
	void handle(int option);

}
