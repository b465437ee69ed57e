/**
 * A bass-drum row type whose constructors pass through to AbstractRow, tagging new rows "BassDrum"
 * and reporting kind 406.
 */
public final class BassDrumInstrument extends AbstractRow {
    protected BassDrumInstrument(int id, String name, int first, int second, int third) {
        super(id, name, first, second, third, "BassDrum");
    }

    protected BassDrumInstrument(TypedVector data) {
        super(data);
    }

    protected final int getKind() {
        return 406;
    }
}
