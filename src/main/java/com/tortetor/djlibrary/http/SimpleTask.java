/*
 * Base AsyncTask that runs on a shared pool of ten threads instead of the default executor; start
 * passes optional string parameters through to doInBackground. As shown, doInBackground returns
 * null, so onPostExecute receives null unless a subclass overrides doInBackground.
 */
package com.tortetor.djlibrary.http;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("NewApi")
public class SimpleTask extends AsyncTask<String, Integer, ResponseBase> {
    /**
     * Static, so every SimpleTask and subclass shares the same ten threads, and tasks beyond ten
     * wait in the queue.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(10);
    public static SimpleTask asyncTask = null;

    /**
     * Returns one shared instance; an AsyncTask can run only once, so a second start on it throws
     * IllegalStateException.
     */
    public static synchronized SimpleTask getAsyncAccessTask(){
    	if(asyncTask == null){
    		asyncTask = new SimpleTask();
    	}
    	return asyncTask;
    }
    
    @SuppressLint("NewApi")
	public void start(){
    	this.executeOnExecutor(executor);
    }
    
    @SuppressLint("NewApi")
	public void start(String... param){
    	this.executeOnExecutor(executor,param);
    }
    @Override
    protected ResponseBase doInBackground(String... params) {
        return null;
    }

    @Override
    protected void onPostExecute(ResponseBase responseBase) {
        super.onPostExecute(responseBase);
    }
}
