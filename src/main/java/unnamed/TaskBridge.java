/*
 * Contract for a bridge that exchanges requests keyed by integer ids; sendBatch, requestTask and
 * fetchTask return Play services Tasks, while the other calls return nothing.
 */
package unnamed;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface TaskBridge {
    Task sendBatch(ArrayList requests, HashMap params);

    void cancelRequest(int requestId);

    void setStatusMessage(int requestId, String message);

    Task requestTask(int requestId, int type, String key, String value);

    Task fetchTask(HashMap params);

    void reset();

    void notifyResult(int requestId, int resultCode, String key, String value);

    void handleItems(List items);
}
