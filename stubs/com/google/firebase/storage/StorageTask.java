// Stand-in for Firebase Storage's StorageTask (not served by Maven Central): a Task that can be
// cancelled before it completes; a cancelled task fails with "The operation was cancelled.".
package com.google.firebase.storage;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public abstract class StorageTask<ResultT> extends Task<ResultT> {

    /** Returns whether the task was cancelled now, that is, whether it had not completed yet. */
    public boolean cancel() {
        return finish(null, new StorageException(StorageException.ERROR_CANCELED, "The operation was cancelled."), true);
    }

    /** Completes the task on the main thread unless it was cancelled before. */
    abstract void complete();

    static StorageException unknownError(Exception cause) {
        StorageException failure = new StorageException(StorageException.ERROR_UNKNOWN, "An unknown error occurred, please check the HTTP result code and inner exception for server response.");
        failure.initCause(cause);
        return failure;
    }

    @Override
    public StorageTask<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        super.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnSuccessListener(Activity activity, OnSuccessListener<? super ResultT> listener) {
        super.addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnFailureListener(OnFailureListener listener) {
        super.addOnFailureListener(listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnFailureListener(Activity activity, OnFailureListener listener) {
        super.addOnFailureListener(activity, listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        super.addOnCompleteListener(listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnCompleteListener(Activity activity, OnCompleteListener<ResultT> listener) {
        super.addOnCompleteListener(activity, listener);
        return this;
    }
}
