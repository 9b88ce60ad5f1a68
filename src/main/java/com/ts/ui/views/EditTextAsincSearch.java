/*
 * An EditText that reacts to each text change that differs from the last handled text. It cancels
 * any running search task and starts a new AsyncTask. The task calls the registered callback's
 * onBackground off the UI thread, then onUIThread on the UI thread when it finishes.
 * setActionsToListener has to be called before the first edit, because the task calls the callback
 * with no null check.
 */
package com.ts.ui.views;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextAsincSearch extends EditText{

    private AfterTextChanged _afterTextChanged;

    /**
     * Holds the most recently started task; it is set in onPreExecute so that
     * cancelProcessIfNeedIt can stop it.
     */
    public SearchProcess _searchProcess;

    /**
     * Holds the last text a search was started for; a change that leaves the same text, such as
     * setting an identical string, starts nothing.
     */
    public String lastQuerySearched = "";
	
	public EditTextAsincSearch(Context context, AttributeSet attrs) {
		super(context, attrs);

        setListener();
	}

    public void setActionsToListener(AfterTextChanged afterTextChanged){
        this._afterTextChanged = afterTextChanged;
    }

    public void cancelProcessIfNeedIt(){
        if(_searchProcess != null){
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so onUIThread is
            // not called for a superseded search.
            _searchProcess.cancel(true);
        }
    }

    private void setListener(){
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {

                if(lastQuerySearched.equals(s.toString())){
                    return;
                }

                lastQuerySearched = s.toString();

                cancelProcessIfNeedIt();

                SearchProcess searchProcess = new SearchProcess();

                // The query string is passed to the task, but doInBackground does not use it; the
                // callback receives this view and reads the text itself.
                searchProcess.execute(getText().toString());

            }

            });
    }
    
    public interface AfterTextChanged{
        public void onUIThread();
        public void onBackground(EditText editText);
    }
    
    private class SearchProcess extends AsyncTask<String, Void, String>{

        @Override
        protected void onPreExecute() {
            _searchProcess = this;
        }

        @Override
        protected String doInBackground(String... params) {
            _afterTextChanged.onBackground(EditTextAsincSearch.this);

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {}

        @Override
        protected void onPostExecute(String result) {
            _afterTextChanged.onUIThread();
        }
    }
	
}
