/*
 * Shows the signed-in user's stored profile: name, address, mobile, email, date of birth, gender
 * and photo. It also offers a floating menu that leads to EditProfileFragment. onCreateView binds
 * the views, then fills them from prefs getters only when the device is connected on an allowed
 * network type; only the photo is loaded, through Glide. onClick toggles the menu using the
 * menuOpen flag and replaces the container with the edit screen.
 */
package wallet.pay.smart.paywallet.fragment;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

import wallet.pay.smart.paywallet.R;
import wallet.pay.smart.paywallet.util.AppConstants;
import wallet.pay.smart.paywallet.util.AppHelper;
import wallet.pay.smart.paywallet.util.BaseFragment;

public final class ProfileFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private TextView nameText,addressText,mobileText,emailText,dobText,genderText;
    private CircleImageView profileImage;
    private FloatingActionButton fabMenu;
    private LinearLayout backgroundLayout,changePasswordLayout,editProfileLayout,teacherProfileLayout,editTransportLayout;
    private FragmentManager fragmentManager;
    private String networkType = "";
    /**
     * menuOpen records whether the floating menu is expanded. It starts false, flips on each fab
     * tap, and is reset when the edit screen is opened.
     */
    Boolean menuOpen = false;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        // The activity's support fragment manager is kept so onClick can replace
        // R.id.frame_container with the edit screen.
        fragmentManager =getActivity().getSupportFragmentManager();
        bindViews();
        ((AppCompatTextView) getActivity().findViewById(R.id.tlTxt)).setText("Profile");
        // The profile stays hidden, and its click listeners unset, unless both network checks
        // pass.
        rootView.setVisibility( View.GONE);
        networkType = sessionHelper.getNetworkType();
        if (sessionHelper.isConnected() == true)
        {
            if(prefs.isNetworkTypeAllowed(networkType) == true)
            {
                rootView.setVisibility( View.VISIBLE);
                fabMenu.setOnClickListener(this);
                editProfileLayout.setOnClickListener(this);

                nameText.setText(prefs.getName());
                String addressUser = prefs.getAddress();
                // An empty stored address is shown as " - " instead of blank.
                if(!addressUser.equalsIgnoreCase("")){
                    addressText.setText(""+addressUser);
                }else {
                    addressText.setText(" - ");
                }

                mobileText.setText(""+prefs.getMobile());
                emailText.setText(""+prefs.getMailId());

                // The stored date is expected as yyyy-MM-dd and shown as dd-MM-yyyy, so
                // "1990-04-07" becomes "07-04-1990". An unparseable value is ignored and dobText
                // keeps its layout text.
                if(!prefs.getDob().equalsIgnoreCase("")) {
                    try {
                        SimpleDateFormat formatFrom ;

                        formatFrom = new SimpleDateFormat("yyyy-MM-dd");

                        SimpleDateFormat formatTo = new SimpleDateFormat("dd-MM-yyyy");

                        Date date = formatFrom.parse(prefs.getDob());
                        dobText.setText(""+formatTo.format(date));
                    } catch (Exception ex) {
                    }
                }

                genderText.setText(""+prefs.getGenderText());



                // The photo is requested only when the stored URL is non-empty and contains a dot;
                // ic_user serves as both the placeholder and the error image.
                if(!prefs.getImgUrl().equalsIgnoreCase("") && prefs.getImgUrl().contains("."))
                {
                    try
                    {
                        RequestOptions options = new RequestOptions();
                        options.placeholder(R.drawable.ic_user);
                        options.error(R.drawable.ic_user);

                        RequestManager requestManager = Glide.with(getActivity());
                        // The options are applied as defaults on the request manager before load,
                        // so the placeholder and error images apply to this request.
                        requestManager.applyDefaultRequestOptions(options);
                        requestManager
                                .load(AppConstants.emptyString+prefs.getImgUrl())
                                .into(profileImage);
                    }
                    catch (Exception ex)
                    {
                    }
                }
            }
            else
            {
                uiHelper.showNetworkMessage(prefs.getNetworkType());
            }
        }
        else
        {
            messageDialog.showMessage(getResources().getString(R.string.noInternet));
        }

        return rootView;
    }


    private void bindViews()
    {
        nameText = (TextView)rootView.findViewById(R.id.tvUserName);
        addressText = (TextView)rootView.findViewById(R.id.textViewAddress);
        mobileText = (TextView)rootView.findViewById(R.id.tvMobile);
        emailText = (TextView)rootView.findViewById(R.id.tvEmail);
        dobText = (TextView)rootView.findViewById(R.id.tvDOB);
        genderText = (TextView)rootView.findViewById(R.id.tvGender);


        backgroundLayout = (LinearLayout)rootView.findViewById(R.id.layoutBackground);
        changePasswordLayout = (LinearLayout)rootView.findViewById(R.id.layoutChangePassword);

        editProfileLayout = (LinearLayout)rootView.findViewById(R.id.layoutEditProfile);

        teacherProfileLayout = (LinearLayout)rootView.findViewById(R.id.layoutTeacherProfile);
        editTransportLayout = (LinearLayout)rootView.findViewById(R.id.layoutEditSelfTransport);

        profileImage = (CircleImageView)rootView.findViewById(R.id.imageViewProfile);

        fabMenu = (FloatingActionButton)rootView.findViewById(R.id.flotingActionButtonIconMenu);

        nameText.setTypeface(AppHelper.fontBold);
        addressText.setTypeface(AppHelper.fontRegular);
        mobileText.setTypeface(AppHelper.fontRegular);
        emailText.setTypeface(AppHelper.fontRegular);
        dobText.setTypeface(AppHelper.fontRegular);
        genderText.setTypeface(AppHelper.fontRegular);

    }
    @Override
    public final void onClick(View v) {
        FragmentTransaction ft;
        switch (v.getId()) {
            case R.id.flotingActionButtonIconMenu: {
                // The first tap shows the backdrop and the edit entry and switches the icon to
                // close; the next tap hides them and restores the icon.
                if(menuOpen == false)
                {
                    menuOpen = true;

                    backgroundLayout.setVisibility( View.VISIBLE);
                    // The teacher profile entry is hidden in both menu states.
                    teacherProfileLayout.setVisibility( View.GONE);
                    editProfileLayout.setVisibility( View.VISIBLE);
                    fabMenu.setImageResource(R.drawable.ic_fab_close);
                }
                else
                {
                    menuOpen = false;

                    backgroundLayout.setVisibility( View.GONE);
                    teacherProfileLayout.setVisibility( View.GONE);
                    editProfileLayout.setVisibility( View.GONE);
                    fabMenu.setImageResource(R.drawable.more);
                }
                break;
            }
            case R.id.layoutEditProfile: {
                // Only the flag is reset here; the replaced view is recreated on return, and its
                // menu layouts then start from their layout state.
                menuOpen = false;
                ft = fragmentManager.beginTransaction();
                // The transaction is added to the back stack under the tag "HomeFragment", so
                // pressing back returns to this profile screen.
                ft.replace(R.id.frame_container, new EditProfileFragment(), "HomeFragment").addToBackStack("HomeFragment");
                ft.commit();
                break;
            }

        }
    }
}
