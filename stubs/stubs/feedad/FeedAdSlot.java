/*
 * Stand-in for the feed ad source's request slot (see FeedAdSdk): code id, count and size.
 */
package stubs.feedad;

public final class FeedAdSlot {

    public final String codeId;
    public final int count;
    public final float widthDp;
    public final float heightDp;

    public FeedAdSlot(String codeId, int count, float widthDp, float heightDp) {
        this.codeId = codeId;
        this.count = count;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
