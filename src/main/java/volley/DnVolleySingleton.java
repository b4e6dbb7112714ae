/*
 * Lazily creates one shared instance and, on first use, one Volley RequestQueue. Both are built in
 * synchronized methods, so concurrent first calls still build only one of each.
 */
package volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One RequestQueue for the whole app.
 */
public class DnVolleySingleton {
    private static DnVolleySingleton instance;
    private final Context context;
    private RequestQueue requestQueue;

    private DnVolleySingleton(Context context) {
        // Keeping the application context means the queue does not hold on to whichever activity
        // asked first; later getInstance calls ignore their argument.
        this.context = context.getApplicationContext();
    }

    public static synchronized DnVolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new DnVolleySingleton(context);
        }
        return instance;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }
}
