// Stand-in for Google Play services Tasks (com.google.android.gms.tasks.Task): a result computed once and handed to its listeners on the main looper.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {

    /** The work behind a task; what it throws makes the task fail. */
    public interface Work<R> {
        R run() throws Exception;
    }

    private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    /** A task whose work runs on the main looper, as the services' answers arrive there. */
    public static <R> Task<R> call(Work<R> work) {
        Task<R> task = new Task<>();
        post(() -> task.complete(work));
        return task;
    }

    /** A task already complete with the work's outcome (Tasks.forResult / forException). */
    public static <R> Task<R> now(Work<R> work) {
        Task<R> task = new Task<>();
        task.complete(work);
        return task;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void complete(Work<TResult> work) {
        try {
            result = work.run();
        } catch (Exception e) {
            exception = e;
        }
        complete = true;
        for (OnCompleteListener<TResult> listener : listeners) listener.onComplete(this);
        listeners.clear();
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        if (complete) post(() -> listener.onComplete(this));
        else listeners.add(listener);
        return this;
    }

    public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
        return addOnCompleteListener(task -> {
            if (task.isSuccessful()) listener.onSuccess(task.result);
        });
    }

    public Task<TResult> addOnFailureListener(Activity activity, OnFailureListener listener) {
        return addOnCompleteListener(task -> {
            if (!task.isSuccessful()) listener.onFailure(task.exception);
        });
    }

    public boolean isSuccessful() {
        return complete && exception == null;
    }

    public TResult getResult() {
        if (!complete) throw new IllegalStateException("Task is not yet complete");
        if (exception != null) throw new RuntimeException(exception);
        return result;
    }

    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exceptionType.isInstance(exception)) throw exceptionType.cast(exception);
        return getResult();
    }

    public Exception getException() {
        return exception;
    }
}
