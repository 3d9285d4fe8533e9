package unnamed;

import android.os.AsyncTask;

/**
 * Runs a TaskListener's work off the main thread, with its pre and post steps on the main thread.
 */
public class LoadDataTask extends AsyncTask<Void, Void, Void> {
    private TaskListener listener;

    public LoadDataTask(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        listener.onDoInBackground();
        // The result is Void: the listener keeps whatever it loads, and onPostExecute gets
        // nothing.
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        listener.onPostExecute();
    }
}
