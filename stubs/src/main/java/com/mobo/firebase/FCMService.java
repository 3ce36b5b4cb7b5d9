// Stand-in for the FCM messaging SDK (com.mobo.firebase); not the real library.
package com.mobo.firebase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import app.push.core.PushDispatcher;
import app.push.topic.TopicBean;
import app.push.topic.TopicCallback;

public class FCMService {

    public static void init(Context context) {
        PushDispatcher.instance.init(context);
    }

    /** A message arrived: its data goes to the dispatcher on the main thread. */
    public static void onMessageReceived(Map<String, String> data) {
        new Handler(Looper.getMainLooper()).post(() -> PushDispatcher.instance.dispatch(data));
    }

    /** Subscribes the topic; the answer comes on the main thread, a failure for a name outside [a-zA-Z0-9-_.~%]{1,900}. */
    public static void subscribeToTopic(TopicBean bean, TopicCallback callback) {
        boolean valid = bean.getMTopic().matches("[a-zA-Z0-9_.~%-]{1,900}");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (valid) {
                callback.onSuccess(bean, true);
            } else {
                callback.onFailure(bean, true);
            }
        });
    }
}
