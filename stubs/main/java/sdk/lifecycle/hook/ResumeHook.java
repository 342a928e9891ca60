// Stand-in for an injected activity-resume instrumentation hook (sdk.lifecycle.hook); no library serves it.
package sdk.lifecycle.hook;

import android.app.Activity;

public final class ResumeHook {

    private ResumeHook() {
    }

    /** Nothing listens for resumes here. */
    public static void onActivityResumed(Activity activity) {
    }
}
