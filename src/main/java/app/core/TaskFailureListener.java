/*
 * A task failure listener that stores the list passed to its constructor in the tasks field.
 */
package app.core;

import com.huawei.hmf.tasks.OnFailureListener;

import java.util.List;

public final class TaskFailureListener implements OnFailureListener {

    public final List tasks;

    public TaskFailureListener(List list) {
        this.tasks = list;
    }

    @Override
    public void onFailure(Exception e) {
    }
}
