package unnamed;

/** The quad detector's gradient images: x and y gradients, their absolutes and their sum. */
public final class ChannelMats {
    public Object combined;
    public Object gradX;
    public Object gradY;
    public Object absGradX;
    public Object absGradY;
}
