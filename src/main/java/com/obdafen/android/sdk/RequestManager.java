package com.obdafen.android.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One shared instance per process, holding a single request queue and image loader that are built
 * lazily.
 */
class RequestManager {
    private static final String TAG = RequestManager.class.getSimpleName();
    private static RequestManager instance;
    private static Context context;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;


    /**
     * Initialize the Request Manager on the context
     *
     * @param c the Context to initialize with
     * @return an object of the RequestManager
     */
    protected static synchronized RequestManager initialize(Context c) {
        // Every call replaces the stored context, even when the instance already exists. A queue
        // or loader built earlier is not rebuilt.
        context = c;
        if (instance == null)
            instance = new RequestManager();
        return instance;
    }

    /**
     * Return the instance of RequestManager that has already been initialised
     *
     * @return object of RequestManager
     */
    public static synchronized RequestManager getInstance() {
        // Returns null until initialize has been called.
        return instance;
    }

    /**
     * Gets the RequestQueue Instance
     *
     * @return the initialised RequestQueue instance
     */
    protected RequestQueue getRequestQueue() {
        // Built on first use from whatever context was stored last.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    /**
     * Gets the ImageLoader Instance initialised with the RequestQueue instance
     *
     * @return object of the initialised ImageLoader
     */
    protected ImageLoader getImageLoader() {
        // Called for its side effect, so requestQueue is set before the loader is built on it.
        getRequestQueue();
        if (imageLoader == null) {
            imageLoader = new ImageLoader(requestQueue, new BitmapCache());
        }
        return imageLoader;
    }

    /**
     * Add a request in the request Queue
     *
     * @param req A valid request to be added to the queue
     * @param tag TAG string
     */
    protected <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

}
