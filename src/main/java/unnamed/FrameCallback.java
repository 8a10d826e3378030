/*
 * Pair of hooks called at the start and at the end of a frame.
 */
package unnamed;

public interface FrameCallback
{
    void onFrameStart();
    
    void onFrameEnd();
}
