/*
 * Hosts the app's main screen: a toolbar with a navigation drawer whose 22 entries either swap a
 * fragment into frame_container, launch another activity or intent, or log the user out. onCreate
 * first handles extras from a tapped push notification, then fills the drawer header from stored
 * preferences. It then builds the drawer list and wires DrawerAdapter's click callback to a
 * dispatch on the entry name, where ten entries require an active account. Every fragment is added
 * under the tag "MainActivity" and pushed on the back stack. onKeyDown sends the back key to
 * onBackPressed's exit confirmation, except when a visible fragment tagged HomeFragment lets it
 * pop the back stack instead.
 */
package wallet.pay.smart.paywallet;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import wallet.pay.smart.paywallet.adapter.DrawerAdapter;
import wallet.pay.smart.paywallet.fragment.AboutUsFragment;
import wallet.pay.smart.paywallet.fragment.AlertFragment;
import wallet.pay.smart.paywallet.fragment.ContactUsFragment;
import wallet.pay.smart.paywallet.fragment.EarningFragment;
import wallet.pay.smart.paywallet.fragment.HowToUseFragment;
import wallet.pay.smart.paywallet.fragment.InquiryFragment;
import wallet.pay.smart.paywallet.fragment.MyTeamFragment;
import wallet.pay.smart.paywallet.fragment.NewsFragment;
import wallet.pay.smart.paywallet.fragment.NoticeFragment;
import wallet.pay.smart.paywallet.fragment.NotificationFragment;
import wallet.pay.smart.paywallet.fragment.OfferFragment;
import wallet.pay.smart.paywallet.fragment.PaymentHistoryFragment;
import wallet.pay.smart.paywallet.fragment.PaytmCodeFragment;
import wallet.pay.smart.paywallet.fragment.ProfileFragment;
import wallet.pay.smart.paywallet.fragment.RatingFragment;
import wallet.pay.smart.paywallet.fragment.ShoppingFragment;
import wallet.pay.smart.paywallet.fragment.TaskFragment;
import wallet.pay.smart.paywallet.fragment.TransferFragment;
import wallet.pay.smart.paywallet.model.DrawerModel;
import wallet.pay.smart.paywallet.util.AppConstants;
import wallet.pay.smart.paywallet.util.AppHelper;
import wallet.pay.smart.paywallet.util.BaseActivity;
import wallet.pay.smart.paywallet.util.BaseFragment;

public class MainActivity extends BaseActivity {
    /**
     * Set to this in onCreate; used as the Glide context and to build DrawerAdapter.
     */
    private Context context;
    private FragmentManager fragmentManager;
    private RecyclerView drawerRecyclerView;
    private CircleImageView profileImage;
    private AppCompatTextView titleText, userNameText, referralCodeText;
    /**
     * Backing list handed to DrawerAdapter; the order of additions in onCreate is the order shown
     * in the drawer, and each MenuName is what onItemClick matches on.
     */
    private ArrayList<DrawerModel> drawerItems = new ArrayList<>();
    /**
     * Launch extras, null when the activity is opened without any; read for the notification keys
     * "Data" and "id".
     */
    private Bundle bundle;

    @Override
    public void onBackPressed() {
        // Replaces the default back handling with a confirmation dialog and does not call super,
        // so this method never pops fragments or closes the activity unless the user presses OK.
        try {
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.exitadialog);
            // Not cancelable, so the back key or an outside tap cannot dismiss it; only the two
            // buttons close it.
            dialog.setCancelable(false);
            dialog.setTitle(getResources().getString(R.string.app_name));
            AppCompatButton btnNo = (AppCompatButton) dialog.findViewById(R.id.btn_no);
            AppCompatButton btnOk = (AppCompatButton) dialog.findViewById(R.id.btn_ok);
            btnNo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try {
                        dialog.dismiss();

                    } catch (Exception ignored) {
                    }
                }
            });
            btnOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                    // The dialog is dismissed before finish() so it is not still showing when the
                    // activity is destroyed.
                    finish();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The built-in title is hidden because the app name is shown in the custom tlTxt view
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        context = this;
        fragmentManager = getSupportFragmentManager();

        bundle = getIntent().getExtras();

        if (bundle != null) {
            // Message handed over from a tapped push notification
            if (bundle.containsKey("Data")) {
                // Concatenating with "" turns a null extra into the literal text "null", so
                // message is never null.
                String message = "" + bundle.getString("Data");
                try {
                    final Dialog dialog = new Dialog(this, R.style.PauseDialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custom_dialog_noti);
                    dialog.setCancelable(false);

                    AppCompatTextView txtNotes = dialog.findViewById(R.id.txt_notes);
                    txtNotes.setTypeface(AppHelper.fontBold);
                    try {
                        Linkify.addLinks(txtNotes, Linkify.WEB_URLS);
                        // LinkMovementMethod makes link spans in the text respond to taps, such as
                        // those produced from <a> tags in the HTML message; a failure here is only
                        // logged and the dialog still shows.
                        txtNotes.setMovementMethod(LinkMovementMethod.getInstance());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // API 24 added the flags overload of Html.fromHtml; older releases only have
                    // the one-argument form, which behaves like FROM_HTML_MODE_LEGACY.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        txtNotes.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        txtNotes.setText(Html.fromHtml(message));
                    }

                    AppCompatButton button = (AppCompatButton) dialog.findViewById(R.id.btn_ok);
                    button.setTypeface(AppHelper.fontBold);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                dialog.dismiss();
                                // OK restarts from SplashActivity; NEW_TASK with CLEAR_TASK
                                // removes every existing activity in the task, so the app starts
                                // over from an empty stack.
                                Intent intent = new Intent(MainActivity.this, SplashActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            } catch (Exception ignored) {
                            }
                        }
                    });
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // MyFirebaseMessagingService posts the notification as ongoing and not auto-cancelled,
            // so it stays in the status bar until it is cancelled here under the same id it was
            // posted with.
            if(bundle.containsKey("id")){
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.cancel(bundle.getInt("id"));
            }
        }
        titleText = findViewById(R.id.tlTxt);
        titleText.setTypeface(AppHelper.fontBold);
        titleText.setText(getString(R.string.app_name));

        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation button to the drawer; registering it as a
        // drawer listener keeps its icon in step as the drawer moves.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // syncState aligns the drawer indicator with the drawer's current open or closed state.
        toggle.syncState();

        drawerRecyclerView = findViewById(R.id.drawerRecyclerView);
        drawerRecyclerView.setHasFixedSize(true);
        // Starts from an empty list before the 22 entries below are appended.
        drawerItems.clear();

        profileImage = findViewById(R.id.imgProfile);
        // Only a non-empty value containing a dot is loaded; anything else skips Glide entirely.
        if (prefs.getImgUrl() != null && !prefs.getImgUrl().equalsIgnoreCase("") && prefs.getImgUrl().contains(".")) {
            try {
                RequestOptions requestOptions = new RequestOptions();
                // The same user icon is shown while loading and when the load fails; any exception
                // is swallowed so the header still renders.
                requestOptions.placeholder(R.drawable.ic_user);
                requestOptions.error(R.drawable.ic_user);
                RequestManager requestManager = Glide.with(context);
                requestManager.applyDefaultRequestOptions(requestOptions);
                // The stored value is the whole image URL the server returned.
                requestManager.load(AppConstants.emptyString + prefs.getImgUrl()).into(profileImage);
            } catch (Exception ignored) {
            }
        }

        userNameText = findViewById(R.id.UName);
        userNameText.setTypeface(AppHelper.fontBold);
        userNameText.setText(prefs.getName());

        // Without a stored code the referral line is not set from here, leaving whatever the
        // layout holds.
        if (prefs.getCode() != null && !prefs.getCode().equalsIgnoreCase("")) {
            referralCodeText = findViewById(R.id.URCode);
            referralCodeText.setTypeface(AppHelper.fontRegular);
            referralCodeText.setText("Reffer Code : " + prefs.getCode());
        }

        // Each entry's MenuName must match one of the strings compared in onItemClick, ignoring
        // case; an entry whose name matches none only closes the drawer when tapped.
        DrawerModel drawerModel1 = new DrawerModel();
        drawerModel1.MenuName = "Profile";
        drawerModel1.icon = R.drawable.ic_menu_profile;
        drawerModel1.colors = getResources().getColor(R.color.logo1);
        drawerItems.add(drawerModel1);

        DrawerModel drawerModel2 = new DrawerModel();
        drawerModel2.MenuName = "News";
        drawerModel2.icon = R.drawable.ic_menu_news;
        drawerModel2.colors = getResources().getColor(R.color.logo2);
        drawerItems.add(drawerModel2);

        DrawerModel drawerModel3 = new DrawerModel();
        drawerModel3.MenuName = "Task";
        drawerModel3.icon = R.drawable.ic_menu_task;
        drawerModel3.colors = getResources().getColor(R.color.logo3);
        drawerItems.add(drawerModel3);

        DrawerModel drawerModel4 = new DrawerModel();
        drawerModel4.MenuName = "Offer";
        drawerModel4.icon = R.drawable.offer;
        drawerModel4.colors = getResources().getColor(R.color.logo1);
        drawerItems.add(drawerModel4);

        DrawerModel drawerModel5 = new DrawerModel();
        drawerModel5.MenuName = "Earning";
        drawerModel5.icon = R.drawable.ic_menu_earning;
        drawerModel5.colors = getResources().getColor(R.color.logo4);
        drawerItems.add(drawerModel5);

        DrawerModel drawerModel6 = new DrawerModel();
        drawerModel6.MenuName = "Shopping";
        drawerModel6.icon = R.drawable.ic_menu_shopping;
        drawerModel6.colors = getResources().getColor(R.color.logo5);
        drawerItems.add(drawerModel6);

        DrawerModel drawerModel7 = new DrawerModel();
        drawerModel7.MenuName = "Transfer";
        drawerModel7.icon = R.drawable.ic_menu_transfer;
        drawerModel7.colors = getResources().getColor(R.color.logo1);
        drawerItems.add(drawerModel7);

        DrawerModel drawerModel8 = new DrawerModel();
        drawerModel8.MenuName = "My Paytm Code";
        drawerModel8.icon = R.drawable.ic_menu_my_patym_code;
        drawerModel8.colors = getResources().getColor(R.color.logo2);
        drawerItems.add(drawerModel8);

        DrawerModel drawerModel9 = new DrawerModel();
        drawerModel9.MenuName = "Upload PW Review";
        drawerModel9.icon = R.drawable.ic_menu_upload_pw_review;
        drawerModel9.colors = getResources().getColor(R.color.logo3);
        drawerItems.add(drawerModel9);

        DrawerModel drawerModel10 = new DrawerModel();
        drawerModel10.MenuName = "My Team";
        drawerModel10.icon = R.drawable.ic_menu_my_team;
        drawerModel10.colors = getResources().getColor(R.color.logo4);
        drawerItems.add(drawerModel10);

        DrawerModel drawerModel11 = new DrawerModel();
        drawerModel11.MenuName = "Payment History";
        drawerModel11.icon = R.drawable.ic_menu_payment_history;
        drawerModel11.colors = getResources().getColor(R.color.logo5);
        drawerItems.add(drawerModel11);

        DrawerModel drawerModel12 = new DrawerModel();
        drawerModel12.MenuName = "Alert";
        drawerModel12.icon = R.drawable.ic_menu_alert;
        drawerModel12.colors = getResources().getColor(R.color.color12);
        drawerItems.add(drawerModel12);

        DrawerModel drawerModel13 = new DrawerModel();
        drawerModel13.MenuName = "Notification";
        drawerModel13.icon = R.drawable.ic_menu_notification;
        drawerModel13.colors = getResources().getColor(R.color.color13);
        drawerItems.add(drawerModel13);

        DrawerModel drawerModel14 = new DrawerModel();
        drawerModel14.MenuName = "Help";
        drawerModel14.icon = R.drawable.ic_menu_help;
        drawerModel14.colors = getResources().getColor(R.color.color14);
        drawerItems.add(drawerModel14);

        DrawerModel drawerModel15 = new DrawerModel();
        drawerModel15.MenuName = "How To Use";
        drawerModel15.icon = R.drawable.ic_menu_how_to_use;
        drawerModel15.colors = getResources().getColor(R.color.color15);
        drawerItems.add(drawerModel15);

        DrawerModel drawerModel16 = new DrawerModel();
        drawerModel16.MenuName = "Privacy Policy";
        drawerModel16.icon = R.drawable.ic_menu_privacy_policy;
        drawerModel16.colors = getResources().getColor(R.color.color16);
        drawerItems.add(drawerModel16);

        DrawerModel drawerModel17 = new DrawerModel();
        drawerModel17.MenuName = "Contact Us";
        drawerModel17.icon = R.drawable.ic_menu_contact_us;
        drawerModel17.colors = getResources().getColor(R.color.color17);
        drawerItems.add(drawerModel17);

        DrawerModel drawerModel18 = new DrawerModel();
        drawerModel18.MenuName = "Term & Condition";
        drawerModel18.icon = R.drawable.ic_menu_terms_condition;
        drawerModel18.colors = getResources().getColor(R.color.color18);
        drawerItems.add(drawerModel18);

        DrawerModel drawerModel19 = new DrawerModel();
        drawerModel19.MenuName = "About Us";
        drawerModel19.icon = R.drawable.ic_menu_about_us;
        drawerModel19.colors = getResources().getColor(R.color.color19);
        drawerItems.add(drawerModel19);
        DrawerModel drawerModel20 = new DrawerModel();
        drawerModel20.MenuName = "Rate Us";
        drawerModel20.icon = R.drawable.ic_menu_rate_us;
        drawerModel20.colors = getResources().getColor(R.color.color20);
        drawerItems.add(drawerModel20);
        DrawerModel drawerModel21 = new DrawerModel();
        drawerModel21.MenuName = "Share App";
        drawerModel21.icon = R.drawable.ic_menu_share_app;
        drawerModel21.colors = getResources().getColor(R.color.color21);
        drawerItems.add(drawerModel21);
        DrawerModel drawerModel22 = new DrawerModel();
        drawerModel22.MenuName = "Logout";
        drawerModel22.icon = R.drawable.ic_menu_log_out;
        drawerModel22.colors = getResources().getColor(R.color.color22);
        drawerItems.add(drawerModel22);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // DrawerAdapter calls onItemClick with the tapped DrawerModel; the handler dispatches on
        // its MenuName, not its position, so reordering the entries above needs no change here.
        DrawerAdapter drawerAdapter = new DrawerAdapter(context, drawerItems, new DrawerAdapter.DrawerListener() {
            @Override
            public void onItemClick(DrawerModel model) {
                // A transaction is begun for every click but committed only when a fragment was
                // chosen; otherwise it is dropped unused.
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                BaseFragment fragment = null;

                // Most screens are only available to activated accounts
                if (model.MenuName.equalsIgnoreCase("Help")) {
                    fragment = new InquiryFragment();
                } else if (model.MenuName.equalsIgnoreCase("Task")) {
                    // Gated entries compare the stored active flag with "1"; any other value shows
                    // the active_process message and leaves fragment null, so the current screen
                    // stays.
                    if (prefs.getIsActive().equalsIgnoreCase("1")) {
                        fragment = new TaskFragment();
                    }else {
                        messageDialog.showMessage(getResources().getString(R.string.active_process));
                    }
                } else if (model.MenuName.equalsIgnoreCase("Offer")) {
                    if (prefs.getIsActive().equalsIgnoreCase("1")) {
                        // Offer also needs the today-offer preference to equal "1"; a missing key
                        // defaults to "" and shows noOffer instead.
                        if(prefs.preferences.getString(prefs.todayOfferAppKey,"").equalsIgnoreCase("1")) {
                            fragment = new OfferFragment();
                        }else {
                            messageDialog.showMessage(getResources().getString(R.string.noOffer));
                        }
                    }else {
                        messageDialog.showMessage(getResources().getString(R.string.active_process));
                    }
                } else if (model.MenuName.equalsIgnoreCase("Alert")) {
                    if (prefs.getIsActive().equalsIgnoreCase("1")) {
                        fragment = new AlertFragment();
                    }else{
                        messageDialog.showMessage(getResources().getString(R.string.active_process));
                    }
                } else if (model.MenuName.equalsIgnoreCase("Notification")) {
                    if (prefs.getIsActive().equalsIgnoreCase("1")) {
                        fragment = new NotificationFragment();
                    }else{
                        messageDialog.showMessage(getResources().getString(R.string.active_process));
                    }
                } else if (model.MenuName.equalsIgnoreCase("Earning")) {
                    if (prefs.getIsActive().equalsIgnoreCase("1")) {
                        fragment = new EarningFragment();
                    }else{
                        messageDialog.showMessage(getResources().getString(R.string.active_process));
                    }
                } else if (model.MenuName.equalsIgnoreCase("Payment History")) {
                    if (prefs.getIsActive().equalsIgnoreCase("1")) {
                        fragment = new PaymentHistoryFragment();
                    }else{
                        messageDialog.showMessage(getResources().getString(R.string.active_process));
                    }
                } else if (model.MenuName.equalsIgnoreCase("Transfer")) {
                    if (prefs.getIsActive().equalsIgnoreCase("1")) {
                        // Payment mode 1 opens the transfer screen; any other mode shows
                        // NoticeFragment, still only for active accounts.
                        if (prefs.getPaymentMode() == 1) {
                            fragment = new TransferFragment();
                        } else {
                            fragment = new NoticeFragment();
                        }
                    }else{
                        messageDialog.showMessage(getResources().getString(R.string.active_process));
                    }
                } else if (model.MenuName.equalsIgnoreCase("Profile")) {
                    fragment = new ProfileFragment();
                } else if (model.MenuName.equalsIgnoreCase("How to use")) {
                    fragment = new HowToUseFragment();
                } else if (model.MenuName.equalsIgnoreCase("News")) {
                    fragment = new NewsFragment();
                } else if (model.MenuName.equalsIgnoreCase("my Team")) {
                    if (prefs.getIsActive().equalsIgnoreCase("1")) {
                        fragment = new MyTeamFragment();
                    }else {
                        messageDialog.showMessage(getResources().getString(R.string.active_process));
                    }
                } else if (model.MenuName.equalsIgnoreCase("my Paytm Code")) {
                    if (prefs.getIsActive().equalsIgnoreCase("1")) {
                        fragment = new PaytmCodeFragment();
                    }else{
                        messageDialog.showMessage(getResources().getString(R.string.active_process));
                    }
                } else if (model.MenuName.equalsIgnoreCase("Upload PW Review")) {
                    if (prefs.getIsActive().equalsIgnoreCase("1")) {
                        fragment = new RatingFragment();
                    }else {
                        messageDialog.showMessage(getResources().getString(R.string.active_process));
                    }
                } else if (model.MenuName.equalsIgnoreCase("Shopping")) {
                    fragment = new ShoppingFragment();
                } else if (model.MenuName.equalsIgnoreCase("About Us")) {
                    fragment = new AboutUsFragment();
                } else if (model.MenuName.equalsIgnoreCase("Contact Us")) {
                    fragment = new ContactUsFragment();
                } else if (model.MenuName.equalsIgnoreCase("Privacy Policy")) {
                    // Privacy policy and terms open as separate activities, so fragment stays null
                    // and the back stack is untouched.
                    Intent privacy = new Intent(MainActivity.this, PrivacyPolicyActivity.class);
                    startActivity(privacy);
                } else if (model.MenuName.equalsIgnoreCase("Term & Condition")) {
                    Intent terms = new Intent(MainActivity.this, TermConditionActivity.class);
                    startActivity(terms);
                } else if (model.MenuName.equalsIgnoreCase("Share App")) {
                    try {
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_SEND);
                        // The shared text embeds the stored referral code and a Play Store link
                        // built from this app's package name.
                        i.putExtra(Intent.EXTRA_TEXT, "You Can Earn Using " + getResources().getString(R.string.app_name) + ", So Join Reffral Code " + prefs.getCode() + " ==> https://play.google.com/store/apps/details?id=" + getPackageName());
                        i.setType("text/plain");
                        startActivity(i);
                    } catch (Exception ignored) {
                    }
                } else if (model.MenuName.equalsIgnoreCase("Rate Us")) {
                    try {
                        // The market: scheme needs a store app; when none can handle it, the
                        // ActivityNotFoundException branch opens the web URL for the same package.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                }else if(model.MenuName.equalsIgnoreCase("Logout")){
                    // The login flag and user id are cleared before LoginActivity opens, and
                    // finish() removes this screen so it is not left behind the login screen.
                    prefs.setLogin(false);
                    prefs.setUserId("");
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }

                if (fragment != null) {
                    // Every screen shares the tag "MainActivity", which onKeyDown looks up;
                    // addToBackStack records each replacement so it can be popped.
                    transaction.replace(R.id.frame_container, fragment, "MainActivity").addToBackStack("MainActivity");
                    transaction.commit();
                }
                // The drawer is closed after every tap, including taps refused for inactive
                // accounts.
                DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
                drawerLayout.closeDrawers();
            }
        });
        drawerRecyclerView.setAdapter(drawerAdapter);
        drawerRecyclerView.setLayoutManager(layoutManager);


        // An incomplete profile sends the user straight to the profile screen on start. It uses
        // the same sequence as a drawer click; a recreated screen gets it back from its state.
        if (savedInstanceState == null && !prefs.isProfileComplete()) {
            ProfileFragment fragment = new ProfileFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.frame_container, fragment, "MainActivity").addToBackStack("MainActivity");
            transaction.commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a visible fragment tagged HomeFragment pops the back stack; in every other case,
        // including screens opened from the drawer under the MainActivity tag, the exit dialog
        // from onBackPressed appears.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment registerFragment = fragmentManager.findFragmentByTag("MainActivity");
            Fragment homeFragment = fragmentManager.findFragmentByTag("HomeFragment");
            try {
                if (homeFragment != null) {
                    if (homeFragment.isVisible()) {
                        fragmentManager.popBackStack();
                        fragmentManager.beginTransaction().commit();
                    } else {
                        onBackPressed();
                    }
                } else if (registerFragment != null) {
                    onBackPressed();
                } else {
                    onBackPressed();
                }
            } catch (Exception ignored) {
            }
        }
        return false;
    }
}
