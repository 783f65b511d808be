package pdf;

/**
 * One decoded codeword of a stacked barcode and the row it belongs to.
 */
public final class CodewordEntry {
    /**
     * Row this codeword was decoded in; value is the codeword itself.
     */
    public final int rowNumber;
    public final int value;

    public CodewordEntry(int rowNumber, int value) {
        this.rowNumber = rowNumber;
        this.value = value;
    }
}
