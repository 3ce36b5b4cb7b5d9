/*
 * Checks that topics named in the push config under "topic.<type>" are subscribed, listed and
 * saved as files that reload on init, and that TopicManager's result handler keeps list, files and
 * callbacks in step when the same result repeats.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.mobo.firebase.FCMService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;

import app.push.core.PushDispatcher;
import app.push.topic.TopicBean;
import app.push.topic.TopicCallback;
import app.push.topic.TopicManager;

@RunWith(RobolectricTestRunner.class)
public class TopicTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Value-equal to any TopicBean with the same name and type, which the contains checks and the
     * duplicate below rely on.
     */
    private final TopicBean news = new TopicBean("news", "gcm");

    @After
    public void tearDown() {
        // Clears the dispatcher's config values after each test, since the dispatcher is a shared
        // static instance.
        PushDispatcher.instance.getConfig().setValues(null);
    }

    @Test
    public void configuredTopicIsSubscribedSavedAndLoadsBack() {
        HashMap<String, String> values = new HashMap<>();
        values.put("topic.gcm", "news");
        PushDispatcher.instance.applyConfig(values);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PushDispatcher.instance.getTopicManager().getTopics().contains(news));
        // a name the service refuses fails and is not listed
        values.put("topic.gcm", "no spaces");
        PushDispatcher.instance.applyConfig(values);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PushDispatcher.instance.getTopicManager().getTopics().contains(new TopicBean("no spaces", "gcm")));

        // Init rebuilds the manager from the saved topic files, so the topic subscribed above is
        // listed again.
        FCMService.init(app);
        TopicManager loaded = PushDispatcher.instance.getTopicManager();
        assertTrue(loaded.getTopics().contains(news));
    }

    @Test
    public void resultsKeepListAndFilesInStepAndCallBackOnce() {
        TopicManager manager = new TopicManager();
        manager.getFileStore().initDir(app);
        // Saved topics are files named name-type in the store directory.
        File file = new File(manager.getFileStore().getDir(), "news-gcm");
        int[] calls = {0};
        manager.addCallback(news, new TopicCallback() {
            @Override
            public void onSuccess(TopicBean bean, boolean subscribe) {
                calls[0]++;
            }

            @Override
            public void onFailure(TopicBean bean, boolean subscribe) {
                fail();
            }
        });

        manager.getHandler().onSuccess(news, true);
        // A second success for an equal bean adds no entry and fires the callback no second time.
        manager.getHandler().onSuccess(new TopicBean("news", "gcm"), true);
        assertEquals(1, manager.getTopics().size());
        assertTrue(file.exists());
        assertEquals(1, calls[0]);

        // An unsubscribe success drops the entry and deletes its file; the callback count stays at
        // one.
        manager.getHandler().onSuccess(news, false);
        assertTrue(manager.getTopics().isEmpty());
        assertFalse(file.exists());
        assertEquals(1, calls[0]);
    }
}
