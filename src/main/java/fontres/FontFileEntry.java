/*
 * Describes one font file by its weight, italic flag, resource id and file name, all fixed at
 * construction.
 */
package fontres;

public final class FontFileEntry {
    public final int weight;
    public final boolean italic;
    public final int resourceId;
    public final String fileName;

    public FontFileEntry(int weight, boolean italic, int resourceId, String fileName) {
        this.weight = weight;
        this.italic = italic;
        this.resourceId = resourceId;
        this.fileName = fileName;
    }
}
