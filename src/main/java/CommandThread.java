import javax.microedition.lcdui.Command;

public class CommandThread extends Thread  {
    private Command command;
    private String name;
    private boolean flag;

    public CommandThread(Command command, String name, boolean flag) {
        this.command = command;
        this.name = name;
        this.flag = flag;
    }

    // Saves the style or the piece under the typed name, by the command
    public final void run() {
        // Any exception from either save ends the run silently. The finally block clears
        // the references either way.
        try {
            if (this.command != null) {
                if (this.command == MusAicDemo.saveStyleCommand) {
                    InstrumentLoader.saveStyle(this.name); // Save the style under the name
                    // With flag 0, a style save returns here and the piece check is skipped.
                    if (ScreenBase.flag == 0) {
                        return;
                    }
                }

                if (this.command == MusAicDemo.savePieceCommand) {
                    InstrumentLoader.saveCurrentPiece(this.name); // Save the piece under the name
                }
            }
        } catch (Exception e) {
            // ignored
        } finally {
            // Clear references
            this.command = null;
            this.name = null;
        }
    }
}
