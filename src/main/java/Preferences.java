/**
 * Preferences metadata whose fields have a fixed serialized order.
 */
public class Preferences extends ByteStreamHelper {
    /**
     * Has a getter but no setter, so after construction it changes only when readData overwrites
     * it.
     */
    private int rowCount;
    private int background;
    private int language;
    private String loadingText;
    private String musicPath;
    private int storeLimit;
    private int volumeLevel;
    /**
     * Neither constructor sets this, so it stays null until setValues runs or readData finds a
     * true flag before the array.
     */
    private double[] values;

    /**
     * musicPath and storeLimit are not parameters, so they start as null and 0 until their setters
     * run; values starts as null.
     */
    public Preferences(int rowCount, int background, int language, String loadingText, int volumeLevel) {
        this.rowCount = rowCount;
        this.background = background;
        this.language = language;
        this.loadingText = loadingText;
        this.volumeLevel = volumeLevel;
    }

    public final int getRowCount() {
        return rowCount;
    }

    public final int getBackground() {
        return background;
    }

    public final void setBackground(int background) {
        this.background = background;
    }

    public final int getLanguage() {
        return language;
    }

    public final void setLanguage(int language) {
        this.language = language;
    }

    public final String getLoadingText() {
        return loadingText;
    }

    public final void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }

    public final String getMusicPath() {
        return musicPath;
    }

    public final void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public final int getStoreLimit() {
        return storeLimit;
    }

    public final void setStoreLimit(int storeLimit) {
        this.storeLimit = storeLimit;
    }

    public final int getVolumeLevel() {
        return volumeLevel;
    }

    public final void setVolumeLevel(int volumeLevel) {
        this.volumeLevel = volumeLevel;
    }

    /**
     * Returns the stored array itself, so a caller's later edits change what the next writeData
     * writes.
     */
    public final double[] getValues() {
        return values;
    }

    public final void setValues(double[] values) {
        // Keeps the caller's array reference rather than a copy; null is accepted and later
        // written as a lone false flag.
        this.values = values;
    }

    /**
     * This write order is the byte layout. readData must read the same fields in the same order,
     * or every later field shifts.
     */
    protected final void writeData() {
        writeInt(rowCount);
        writeInt(background);
        writeInt(language);
        writeString(loadingText);
        writeString(musicPath);
        writeInt(storeLimit);
        writeInt(volumeLevel);
        // A boolean marks whether a double array follows. Null values write only false.
        if (values != null) {
            writeBoolean(true);
            writeDoubles(values);
            // When ScreenBase.flag is 0 the method ends here, so nothing follows a present array;
            // otherwise the false below is written after it too.
            if (ScreenBase.flag == 0) {
                return;
            }
        }
        writeBoolean(false);
    }

    /**
     * Reads int, int, int, string, string, int, int, then a boolean, and a double array only when
     * that boolean is true.
     */
    protected final void readData() {
        rowCount = readInt();
        background = readInt();
        language = readInt();
        loadingText = readString();
        musicPath = readString();
        storeLimit = readInt();
        volumeLevel = readInt();
        // When the flag is false, values keeps whatever it held before.
        if (readBoolean()) {
            values = readDoubles();
        }
    }

    /**
     * Builds the preferences from bytes produced by the same layout as writeData.
     */
    public Preferences(byte[] bytes) {
        // Skips the field constructor, so every field starts at its Java default (0 or null)
        // before deserialize fills it.
        deserialize(bytes);
    }
}
