/*
 * Double-buffered float storage for draw info, filled by a DrawInfoTask on a background thread.
 * flushDrawInfo starts a new upload when one is due, adopts the last finished buffer and sends its
 * contents to VulkanApi.setHeapDrawInfo. The task and this class hand the two FloatBuffers back
 * and forth. removeItem forces a few extra upload rounds after an item goes away.
 */
package unnamed;

import com.android.vulkan.VulkanApi;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DrawBatchBuffer {
    public static final String TAG = "||||" + DrawBatchBuffer.class.getSimpleName();
    /**
     * A single thread is shared by every instance, so uploads run one at a time in the order they
     * are submitted.
     */
    public static final ExecutorService THREAD_POOL = Executors.newSingleThreadExecutor();
    public long heapHandle;
    public FloatBuffer bufferA;
    public FloatBuffer bufferB;
    public volatile FloatBuffer activeBuffer;
    public boolean useBufferA;
    public final ArrayList<MeshDataSource> pendingItems;
    public long lastUploadTime;
    public int heapOffset;
    public int heapCount;
    /**
     * removeItem sets this to 3. Each successful upload lowers it by one, so uploads keep
     * happening for three rounds even if the newest item is not ready.
     */
    public int pendingFlushes;
    public final DrawInfoTask uploadTask;

    public DrawBatchBuffer() {
        // Each buffer is 1024 × 7 × 4 = 28672 bytes, which is 7168 native-order floats.
        bufferA = ByteBuffer.allocateDirect(1024 * 7 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        bufferB = ByteBuffer.allocateDirect(1024 * 7 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        activeBuffer = bufferA;
        useBufferA = true;
        pendingItems = new ArrayList<>();
        lastUploadTime = 0L;
        heapOffset = 0;
        heapCount = 0;
        pendingFlushes = 0;
        uploadTask = new DrawInfoTask(pendingItems);
    }

    public final void flushDrawInfo(float[] drawInfo) {
        // With no items, the offsets are reset and both limits are set to 0. The method returns
        // before anything is sent to the heap.
        if (pendingItems.isEmpty()) {
            heapOffset = 0;
            heapCount = 0;
            bufferA.rewind();
            bufferA.limit(0);
            bufferB.rewind();
            bufferB.limit(0);
            return;
        }

        int lastWriteOffset = pendingItems.size() - 1;
        // A new upload is considered only when the newest item reports ready or forced flushes
        // remain.
        if (pendingItems.get(lastWriteOffset).isReady() || pendingFlushes > 0) {
            long now = System.currentTimeMillis();
            // Throttled so that at most one upload is submitted per 100 ms.
            if (now - lastUploadTime > 100L) {
                // Double buffering: the finished buffer becomes active, the idle one goes to the next upload.
                switch (uploadTask.status.get()) {
                    case SUCCESS:
                        if (pendingFlushes > 0) pendingFlushes--;
                        FloatBuffer completedBuffer = uploadTask.buffer;
                        activeBuffer = completedBuffer;
                        heapOffset = uploadTask.heapOffset;
                        heapCount = uploadTask.heapCount;
                        // Example: with useBufferA true, the finished buffer becomes active and
                        // fills the bufferB slot, bufferA goes to the task, and the flag flips to
                        // false. The next success does the mirror image.
                        if (useBufferA) {
                            bufferB = completedBuffer;
                            FloatBuffer nextBuffer = bufferA;
                            uploadTask.status.set(DrawInfoTask.State.IN_PROGRESS);
                            uploadTask.buffer = nextBuffer;
                        } else {
                            bufferA = completedBuffer;
                            FloatBuffer nextBuffer = bufferB;
                            uploadTask.status.set(DrawInfoTask.State.IN_PROGRESS);
                            uploadTask.buffer = nextBuffer;
                        }
                        useBufferA = !useBufferA;
                        lastUploadTime = now;
                        THREAD_POOL.execute(uploadTask);
                        break;
                    // On error the active buffer and offsets stay as they are. The task is retried
                    // with the buffer the flag selects, and the flag flips as on success.
                    case ERROR:
                        if (useBufferA) {
                            FloatBuffer nextBuffer = bufferA;
                            uploadTask.status.set(DrawInfoTask.State.IN_PROGRESS);
                            uploadTask.buffer = nextBuffer;
                        } else {
                            FloatBuffer nextBuffer = bufferB;
                            uploadTask.status.set(DrawInfoTask.State.IN_PROGRESS);
                            uploadTask.buffer = nextBuffer;
                        }
                        useBufferA = !useBufferA;
                        lastUploadTime = now;
                        THREAD_POOL.execute(uploadTask);
                        break;
                    // While an upload is still running, nothing changes and the old active buffer
                    // is sent again.
                    default:
                        break;
                }
            }
        }

        // Rewinding before the copy reads from index 0 up to limit, so only the floats the last
        // upload wrote are sent.
        activeBuffer.rewind();
        float[] uploadData = new float[activeBuffer.limit()];
        activeBuffer.get(uploadData);
        VulkanApi.setHeapDrawInfo(heapHandle, uploadData, activeBuffer.limit(), heapOffset, heapCount, drawInfo);
    }

    public final synchronized void removeItem(MeshDataSource item) {
        if (!pendingItems.isEmpty()) {
            pendingItems.remove(item);
            // Removal applies only when the list is non-empty. Removing an item that isn't in the
            // list still sets three forced flushes.
            pendingFlushes = 3;
        }
    }
}
