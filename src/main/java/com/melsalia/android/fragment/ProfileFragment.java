/*
 * Builds the profile tab: either a login and register panel or a logged-in panel, chosen on each
 * resume from MyApplication's login flag, plus a fixed four-entry menu for privacy, rating, more
 * apps and about. When logged in, onResume starts LoadProfileTask, which fetches the user record
 * off the main thread and then fills in the name, email and avatar and wires the profile button.
 * Logout clears the flag, shows a progress dialog for two seconds, confirms, then detaches and
 * reattaches the fragment so that its view is rebuilt in the logged-out state. onResume relies on
 * the views looked up in onCreateView, so it must run after it.
 */
package com.melsalia.android.fragment;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsalia.android.R;
import com.melsalia.android.activities.ActivityPrivacyPolicy;
import com.melsalia.android.activities.ActivityProfile;
import com.melsalia.android.activities.ActivityUserLogin;
import com.melsalia.android.activities.ActivityUserRegister;
import com.melsalia.android.activities.MyApplication;
import com.melsalia.android.utils.ProfileApi;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.adapter.MenuAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {
    private View rootView;
    RecyclerView menuRecycler;
    MenuAdapter menuAdapter;
    MyApplication app;
    RelativeLayout loginLayout;
    RelativeLayout loggedInLayout;
    TextView loginButton;
    /**
     * Built once in onCreateView, not cancelable, and shown only during the logout wait.
     */
    ProgressDialog progressDialog;
    TextView logoutText;
    /**
     * Bound to the btn_logout view, yet its click opens ActivityProfile; the listener is set only
     * after the profile loads.
     */
    TextView profileButton;
    TextView registerButton;
    TextView usernameText;
    TextView emailText;
    ImageView profileImage;

    /**
     * The menu click handler dispatches by position 0 to 3, so reordering these entries means
     * changing that handler too; the last entry has an empty subtitle.
     */
    private List<AboutItem> buildMenuItems() {
        List<AboutItem> menus = new ArrayList<>();
        menus.add(new AboutItem(R.drawable.ic_drawer_privacy, getResources().getString(R.string.title_about_privacy), getResources().getString(R.string.sub_title_about_privacy)));
        menus.add(new AboutItem(R.drawable.ic_drawer_rate, getResources().getString(R.string.title_about_rate), getResources().getString(R.string.sub_title_about_rate)));
        menus.add(new AboutItem(R.drawable.ic_drawer_more, getResources().getString(R.string.title_about_more), getResources().getString(R.string.sub_title_about_more)));
        menus.add(new AboutItem(R.drawable.ic_drawer_info, getResources().getString(R.string.title_about_info), ""));
        return menus;
    }

    @Override
    public void onResume() {

        // Rechecked on every resume, so coming back from the login or register screen switches the
        // panels.
        if (app.isLoggedIn()){
            loggedInLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);

            // A fresh task is needed each time because an AsyncTask instance can be executed only
            // once.
            new LoadProfileTask().execute(new ProfileApi());

            logoutText.setVisibility(View.VISIBLE);
            logoutText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLogoutDialog();
                }
            });
        }else{
            loggedInLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);

            // login
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), ActivityUserLogin.class));
                }
            });

            registerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), ActivityUserRegister.class));
                }
            });
            // Hidden in the logged-out state; onResume makes it visible again after a login.
            logoutText.setVisibility(View.GONE);
        }

        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_profile, null);

        app = MyApplication.getInstance();
        loggedInLayout = rootView.findViewById(R.id.lyt_is_login);
        loginLayout = rootView.findViewById(R.id.lyt_login_register);
        loginButton = rootView.findViewById(R.id.btn_login);
        logoutText = rootView.findViewById(R.id.txt_logout);
        profileButton = rootView.findViewById(R.id.btn_logout);
        registerButton = rootView.findViewById(R.id.txt_register);
        usernameText = rootView.findViewById(R.id.txt_username);
        emailText = rootView.findViewById(R.id.txt_email);
        profileImage = rootView.findViewById(R.id.img_profile);

        // Made non-cancelable, so the user cannot dismiss it during the logout delay.
        progressDialog = new ProgressDialog(this.getActivity());
        progressDialog.setTitle(getResources().getString(R.string.title_please_wait));
        progressDialog.setMessage(getResources().getString(R.string.logout_process));
        progressDialog.setCancelable(false);

        menuRecycler = rootView.findViewById(R.id.recyclerView);
        menuRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        menuAdapter = new MenuAdapter(buildMenuItems(),getActivity());
        menuRecycler.setAdapter(menuAdapter);

        menuAdapter.setOnMenuClickListener(new MenuAdapter.OnMenuClickListener() {
            @Override
            public void onMenuClick(View view, AboutItem obj, int position) {
                // Position 0 is checked by a separate if; it then falls into the chain below,
                // which matches nothing for it.
                if (position == 0) {
                    startActivity(new Intent(getActivity(), ActivityPrivacyPolicy.class));
                }
                if (position == 1) {
                    final String appName = getActivity().getPackageName(); // getPackageName() from Context or Activity object
                    try {
                        // The store app is tried first; if no app handles that scheme,
                        // ActivityNotFoundException triggers the web fallback.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
                    }
                } else if (position == 2) {
                    // The target of the "more apps" entry comes from a string resource.
                    String link = getString(R.string.play_more_apps);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } else if (position == 3) {
                    showAboutDialog();
                }
            }
        });

        return rootView;
    }

    public void showAboutDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(this.getActivity());
        View promptView = layoutInflater.inflate(R.layout.custom_dialog_about, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.getActivity());
        alertDialogBuilder.setView(promptView);
        // Not cancelable, so the dialog closes only through its OK button.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialoginterface, int i) {
                dialoginterface.dismiss();
            }
        });
        alertDialogBuilder.show();
    }

    public void showLogoutDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.getActivity());
        alertDialogBuilder.setTitle(R.string.logout_title);
        alertDialogBuilder.setMessage(R.string.logout_message);
        alertDialogBuilder.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag is cleared before the delay, so the user is logged out even if the tab
                // is left before the confirmation appears.
                MyApplication.getInstance().setLoggedIn(false);
                progressDialog.show();
                // The two-second wait exists only to show the progress dialog before the success
                // message.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        // the user may have left the tab meanwhile; it opens logged out
                        if (!isAdded()) return;
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(R.string.logout_success);
                        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialoginterface, int i) {
                                reloadFragment();
                            }
                        });
                        builder.setCancelable(false);
                        builder.show();
                    }
                }, 2000);
            }
        });
        alertDialogBuilder.setNegativeButton(R.string.dialog_cancel, null);
        alertDialogBuilder.show();
    }

    public void reloadFragment(){
        // Detaching and reattaching in two commits destroys and rebuilds the view, so onCreateView
        // and onResume run again and show the logged-out panel.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.detach(this);
        ft.commit();
        ft = getFragmentManager().beginTransaction();
        ft.attach(this);
        ft.commit();
    }

    /**
     * An inner, non-static class, so each item holds a reference to the fragment that built it.
     */
    public class AboutItem {
        private String title;
        private String subtitle;
        private int iconRes;

        public AboutItem(int iconRes, String title, String subtitle) {
            this.iconRes = iconRes;
            this.title = title;
            this.subtitle = subtitle;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTitle() {
            return title;
        }
    }

    private class LoadProfileTask extends AsyncTask<ProfileApi, Long, JSONArray> {
        @Override
        protected JSONArray doInBackground(ProfileApi... apis) {
            // Only the first API object passed is used; the user id comes from the application
            // state.
            return apis[0].fetchProfile(app.getUserId());
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            try {
                //// Extracting JSON returns from the API
                JSONObject c = jsonArray.getJSONObject(0);
                // The value is discarded, but getString throws when "id" is missing, so its
                // presence is still required.
                c.getString("id");
                String name = c.getString("name");
                String email = c.getString("email");
                String imageName = c.getString("imageName");

                usernameText.setText(name);
                emailText.setText(email);
                // An empty image name shows the default icon; otherwise spaces are encoded as %20
                // and Picasso loads the avatar, resized to 300 by 300 and center-cropped.
                if (imageName.equals("")){
                    profileImage.setImageResource(R.drawable.ic_user_account_white);
                }else{
                    RequestCreator creator = Picasso.get().load("https://news.example/android_news_app/upload/avatar/" + imageName.replace(" ", "%20"));
                    creator.resize(300, 300);
                    creator.centerCrop();
                    creator.into(profileImage);
                }

                // Wired only after a successful load, so until then this class sets no click
                // action on the button.
                profileButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent resultIntent = new Intent(getActivity(), ActivityProfile.class);
                        // ActivityProfile receives the loaded values under the keys "name",
                        // "email" and "user_image".
                        resultIntent.putExtra("name", name);
                        resultIntent.putExtra("email", email);
                        resultIntent.putExtra("user_image", imageName);
                        startActivity(resultIntent);
                    }
                });

            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
