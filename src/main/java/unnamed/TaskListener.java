/*
 * LoadDataTask runs onPreExecute and onPostExecute on the main thread, and onDoInBackground on its
 * worker thread.
 */
package unnamed;

public interface TaskListener {
    void onPreExecute();

    void onDoInBackground();

    void onPostExecute();
}
