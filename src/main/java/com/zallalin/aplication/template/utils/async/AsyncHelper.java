/*
 * Runs a listener's work through an AsyncTask as soon as the helper is constructed: onStart on the
 * UI thread first, then inProgress on a background thread, then onFinish on the UI thread. Each
 * callback is skipped when the listener is null.
 */
package com.zallalin.aplication.template.utils.async;

import android.os.AsyncTask;

public class AsyncHelper {

    IOnAsyncTaskListener listener;

    public AsyncHelper(IOnAsyncTaskListener listener){
        this.listener = listener;
        AsyncClass asyncClass = new AsyncClass();
        // The shared thread pool lets several helpers run at once instead of queueing one after
        // another.
        asyncClass.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    private class AsyncClass extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(listener !=null) listener.onStart();
        }

        @Override
        protected Void doInBackground(Void... params) {
            if(listener !=null) listener.inProgress();
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Only the first progress value is forwarded.
            if(listener != null) listener.onProgressUpdate(values[0]);
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(listener !=null) listener.onFinish();
        }
    }
}
