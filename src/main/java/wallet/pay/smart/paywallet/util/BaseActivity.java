/*
 * Builds the shared helpers in onCreate, so a subclass can use the database helper, preferences,
 * dialogs and ApiClient only after calling super.onCreate; each activity gets its own instances,
 * while preference data and typefaces are shared underneath.
 */
package wallet.pay.smart.paywallet.util;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import wallet.pay.smart.paywallet.database.TaskDbHelper;

public class BaseActivity extends AppCompatActivity {

    public TaskDbHelper dataManager;
    public PreferenceStore prefs;
    public UiHelper uiHelper;
    public AppHelper appHelper;
    public MessageDialog messageDialog;
    public ApiClient sessionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        uiHelper = new UiHelper(this);
        messageDialog = new MessageDialog(this);

        dataManager = new TaskDbHelper(this);
        prefs = new PreferenceStore(this);
        appHelper = new AppHelper(this);
        sessionHelper = new ApiClient(this);

    }

}
