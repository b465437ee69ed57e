import javax.microedition.lcdui.Command;

public class CommandThread extends Thread  {
    private Command command;
    private String text;
    private boolean flag;

    public CommandThread(Command command, String url, boolean flag) {
        this.command = command;
        this.text = url;
        this.flag = flag;
    }

    // Loads a page or displays a message based on the command
    public final void run() {
        // Any exception from loading or showing ends the run silently. The finally block clears
        // the references either way.
        try {
            if (this.command != null) {
                if (this.command == MusAicDemo.okCommand) {
                    InstrumentLoader.loadPage(this.text); // Load the page with given URL
                    // With flag 0, a load command returns here and the message check is skipped.
                    if (ScreenBase.flag == 0) {
                        return;
                    }
                }

                if (this.command == MusAicDemo.backCommand) {
                    InstrumentLoader.showMessage(this.text); // Show a message if the command is a message command
                }
            }
        } catch (Exception e) {
            // ignored
        } finally {
            // Clear references
            this.command = null;
            this.text = null;
        }
    }
}
