/*
 * Groups single-method callback interfaces for deferred work, completion notices and progress,
 * where ProgressListener reports the answer for a question id at a list position.
 */
package in.gov.almerel.smartvillage.callbacks;

public interface Callbacks {
    interface Task {
        void execute();
    }

    interface Action {
        void run();
    }

    interface Completion {
        void onFinished();
    }

    interface Listener {

        interface Callback {
            void invoke();
        }

        void onComplete();
    }

    interface ProgressListener {
        void onProgress(int questionId, String answer, int position);
    }
}
