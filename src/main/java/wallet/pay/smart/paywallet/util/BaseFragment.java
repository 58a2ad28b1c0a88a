/*
 * Gives fragments the same helper set as BaseActivity, built in onCreate from the host activity,
 * so the fragment must be attached and subclasses must call super.onCreate before using any
 * helper.
 */
package wallet.pay.smart.paywallet.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import wallet.pay.smart.paywallet.database.TaskDbHelper;

public class BaseFragment extends Fragment {

    public UiHelper uiHelper;
    public TaskDbHelper dataManager;
    public PreferenceStore prefs;
    public AppHelper appHelper;
    public MessageDialog messageDialog;
    public ApiClient sessionHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every helper takes the host activity as its context, so the dialogs they show belong to
        // that activity's window.
        uiHelper = new UiHelper(getActivity());
        dataManager = new TaskDbHelper(getActivity());
        prefs = new PreferenceStore(getActivity());
        appHelper = new AppHelper(getActivity());
        messageDialog = new MessageDialog(getActivity());
        sessionHelper = new ApiClient(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fragment's default returns null, so a subclass that does not override this has no view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
