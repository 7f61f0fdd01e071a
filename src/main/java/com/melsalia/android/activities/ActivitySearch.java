/*
 * Screen that searches news articles. A query reaches performSearch from the keyboard's search
 * action, a tapped suggestion or the retry button. performSearch saves the query as a suggestion,
 * clears old results, shows the progress bar and calls loadSearchResults after a fixed delay.
 * loadSearchResults keeps one network call at a time in searchCall. Its callback either fills the
 * news adapter or swaps the results list for the failure or empty layout. showFailure and
 * showEmptyState both set the results list's visibility, so performSearch resets both before each
 * search. initViews looks views up and must run after setContentView.
 */
package com.melsalia.android.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsalia.android.R;
import com.melsalia.android.utils.AppConstants;
import com.melsalia.android.utils.NetworkUtils;
import com.google.android.material.snackbar.Snackbar;

import app.adapter.NewsAdapter;
import app.adapter.SuggestionAdapter;
import app.news.response.NewsResponse;
import app.news.model.News;
import app.news.network.ApiClient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySearch extends AppCompatActivity {

    private ProgressBar progressBar;
    private RecyclerView resultsList;
    private View rootView;
    private NewsAdapter newsAdapter;
    private Call<NewsResponse> searchCall = null;
    private EditText searchField;
    private ImageButton clearButton;
    private SuggestionAdapter suggestionAdapter;
    private RecyclerView suggestionList;
    private LinearLayout suggestionLayout;

    /**
     * With nothing focused there is no window token to use, so the keyboard is left as it is.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * searchTextWatcher is a field initialised when the activity is constructed, so it already
     * exists when it is attached here. The clear button starts hidden and only the watcher shows
     * it again.
     */
    private void initViews() {
        this.suggestionLayout = (LinearLayout) findViewById(R.id.lyt_suggestion);
        this.searchField = (EditText) findViewById(R.id.et_search);
        this.clearButton = (ImageButton) findViewById(R.id.bt_clear);
        this.clearButton.setVisibility(View.GONE);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        this.resultsList = (RecyclerView) findViewById(R.id.recyclerView);
        this.suggestionList = (RecyclerView) findViewById(R.id.recyclerSuggestion);
        this.resultsList.setLayoutManager(new LinearLayoutManager(this));
        this.resultsList.setHasFixedSize(true);
        this.suggestionList.setLayoutManager(new LinearLayoutManager(this));
        this.suggestionList.setHasFixedSize(true);
        this.searchField.addTextChangedListener(this.searchTextWatcher);
        this.newsAdapter = new NewsAdapter(this, this.resultsList, new ArrayList<>());
        this.resultsList.setAdapter(this.newsAdapter);
        this.newsAdapter.setClickListener(new NewsAdapter.OnNewsClickListener() {
            @Override
            public void onClick(View v, News obj, int position) {
                // The image view is looked up inside the tapped row v, not in the activity layout.
                ActivityNewsDetail.launch(ActivitySearch.this, v.findViewById(R.id.image), obj);
            }
        });
        this.suggestionAdapter = new SuggestionAdapter(this);
        this.suggestionList.setAdapter(this.suggestionAdapter);
        // showSuggestions calls suggestionAdapter.reload, so this call must come after the adapter
        // is created above.
        showSuggestions();
        this.suggestionAdapter.setOnSuggestionClickListener(new SuggestionAdapter.OnSuggestionClickListener() {
            @Override
            public void onItemClick(View v, String obj, int position) {
                // Setting the text fires searchTextWatcher, so the clear button appears for the
                // chosen suggestion before the search starts.
                ActivitySearch.this.searchField.setText(obj);
                ActivitySearch.this.suggestionLayout.setVisibility(View.GONE);
                ActivitySearch.this.hideKeyboard();
                ActivitySearch.this.performSearch();
            }
        });
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Emptying the field makes the watcher hide this button again; results already on
                // screen stay.
                ActivitySearch.this.searchField.setText("");
            }
        });
        this.searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false for any other action leaves
                // it to the default handling.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                ActivitySearch.this.hideKeyboard();
                ActivitySearch.this.performSearch();
                return true;
            }
        });
        this.searchField.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Suggestions are reloaded on every touch, so a query saved by the last search
                // shows up in the list.
                ActivitySearch.this.showSuggestions();
                // Returning false lets the EditText still handle
                // the touch for focus and cursor.
                ActivitySearch.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                return false;
            }
        });
    }

    /**
     * Both branches show the failure layout in place of the results list; only the message depends
     * on NetworkUtils.isNetworkAvailable.
     */
    private void showConnectionError() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            showFailure(true, getString(R.string.msg_no_network));
        } else {
            showFailure(true, getString(R.string.msg_offline));
        }
    }

    /**
     * The field is trimmed first, so "  cats " searches for "cats", while an empty or spaces-only
     * field only shows a toast and starts nothing. The trimmed query is final so the delayed
     * runnable can capture it.
     */
    private void performSearch() {
        this.suggestionLayout.setVisibility(View.GONE);
        showFailure(false, "");
        showEmptyState(false);
        final String query_string = this.searchField.getText().toString().trim();
        if (!query_string.equals("")) {
            this.suggestionAdapter.addSuggestion(query_string);
            this.newsAdapter.clear();
            this.progressBar.setVisibility(View.VISIBLE);
            // The handler is created on the main thread, so the load runs there after
            // AppConstants.SEARCH_DELAY. The adapter was already cleared, so the list stays empty
            // while the progress bar shows.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    ActivitySearch.this.loadSearchResults(query_string);
                }
            }, AppConstants.SEARCH_DELAY);
            return;
        }
        Toast.makeText(this, R.string.msg_search_input, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reloading before showing makes the list include suggestions added since it was last shown.
     */
    private void showSuggestions() {
        this.suggestionAdapter.reload();
        this.suggestionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * An empty title leaves the toolbar with no text beside the up arrow.
     */
    public void setUpToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle("");
        }
    }

    /**
     * Back first clears any text, and the watcher then hides the clear button; only a second press
     * with an empty field leaves. length counts spaces, so a field holding only spaces is also
     * cleared first.
     */
    public void onBackPressed() {
        if (this.searchField.length() > 0) {
            this.searchField.setText("");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        this.rootView = findViewById(android.R.id.content);
        initViews();
        setUpToolbar();
    }

    /**
     * The up arrow goes through onBackPressed, so with text in the field it clears the text
     * instead of leaving. Every other item only shows a snackbar with its title, and super's
     * result is returned in all cases.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        Snackbar snackbar;
        int id = item.getItemId();
        // The toolbar up arrow is handled like a back press.
        if (id == android.R.id.home) {
            onBackPressed();
        } else {
            snackbar = Snackbar.make(this.rootView, item.getTitle() + " clicked", Snackbar.LENGTH_SHORT);
            snackbar.show();
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadSearchResults(String query_string) {
        // The call is kept in a field, and each new search cancels and replaces it.
        if (this.searchCall != null) this.searchCall.cancel();
        // The number of results is capped by AppConstants.SEARCH_LIMIT. Retrofit runs the request
        // in the background and on Android delivers the callbacks on the main thread, so they can
        // touch views.
        this.searchCall = ApiClient.createApi().searchResults(query_string, AppConstants.SEARCH_LIMIT);
        this.searchCall.enqueue(new Callback<NewsResponse>() {
            @Override
            public void onResponse(Call<NewsResponse> call, Response<NewsResponse> response) {
                NewsResponse resp = response.body();
                // A missing body, as Retrofit returns for a non-success HTTP code, or any status
                // other than "ok" is treated as a connection error, and the list is left
                // untouched.
                if (resp == null || !resp.status.equals("ok")) {
                    ActivitySearch.this.showConnectionError();
                } else {
                    // Clearing again makes the list hold only this response's items.
                    ActivitySearch.this.newsAdapter.clear();
                    ActivitySearch.this.newsAdapter.addItems(resp.news);
                    // An "ok" reply with zero items swaps the empty list for the no-items layout.
                    if (resp.news.size() == 0) {
                        ActivitySearch.this.showEmptyState(true);
                    }
                }
                // The progress bar is hidden for every response, good or bad.
                ActivitySearch.this.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<NewsResponse> call, Throwable t) {
                // a search replaced by a newer one ends silently
                if (call.isCanceled()) return;
                ActivitySearch.this.showConnectionError();
                ActivitySearch.this.progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The message is set even when hiding, which is why performSearch passes "" to blank it. The
     * retry listener is set again on every call and reruns performSearch with whatever the field
     * holds at that moment.
     */
    private void showFailure(boolean show, String message) {
        View lyt_failed = findViewById(R.id.lyt_failed);
        ((TextView) findViewById(R.id.failed_message)).setText(message);
        if (show) {
            this.resultsList.setVisibility(View.GONE);
            lyt_failed.setVisibility(View.VISIBLE);
        } else {
            this.resultsList.setVisibility(View.VISIBLE);
            lyt_failed.setVisibility(View.GONE);
        }
        findViewById(R.id.failed_retry).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivitySearch.this.performSearch();
            }
        });
    }

    /**
     * Works the same way as showFailure but with a fixed message. Whichever of the two runs last
     * decides whether the results list is visible; performSearch hides both, so the list ends up
     * visible.
     */
    private void showEmptyState(boolean show) {
        View lyt_no_item = findViewById(R.id.lyt_no_item);
        ((TextView) findViewById(R.id.no_item_message)).setText(R.string.msg_no_news_found);
        if (show) {
            this.resultsList.setVisibility(View.GONE);
            lyt_no_item.setVisibility(View.VISIBLE);
            return;
        }
        this.resultsList.setVisibility(View.VISIBLE);
        lyt_no_item.setVisibility(View.GONE);
    }

    /**
     * Only onTextChanged acts: text that trims to length zero, such as "   ", hides the clear
     * button, and anything else shows it.
     */
    TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence cs, int start, int before, int count) {
            if (cs.toString().trim().length() == 0) {
                ActivitySearch.this.clearButton.setVisibility(View.GONE);
            } else {
                ActivitySearch.this.clearButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable arg0) {}
    };
}
