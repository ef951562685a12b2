/*
 * Callbacks for AsyncHelper; progress updates are optional and ignored by default.
 */
package com.zallalin.aplication.template.utils.async;

public abstract class IOnAsyncTaskListener {

    public void onProgressUpdate(int progress){

    }
    public abstract void inProgress();
    public abstract void onStart();
    public abstract void onFinish();

}
