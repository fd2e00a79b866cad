/*
 * Builds the manager home screen: a time-of-day greeting with the user's name and today's date, a
 * logo image, and three cards that open other screens. onCreateView reads the stored menu list and
 * picks the greeting first, then calls inti. inti depends on both: it puts the greeting in the
 * title and uses menuId, parent and access entries to decide which cards to make visible. Card
 * taps replace the content with another fragment. The root view takes focus so it can catch the
 * hardware back key and pass it to a BaseBackPressedListener.
 */
package com.velsanix.pro.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.velsanix.pro.ImageFullScreenActivity;
import com.velsanix.pro.ManagerMainActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.fragment.manager.ManagerKeyStatusFragment;
import com.velsanix.pro.fragment.manager.ManagerSupertaskCreateFragment;
import com.velsanix.pro.fragment.manager.PestControlSupertaskCreateFragment;
import com.velsanix.pro.model.manager.MainMenuData;
import com.velsanix.pro.navigation.BaseBackPressedListener;
import com.velsanix.pro.utility.BaseFragment;
import com.velsanix.pro.utility.BaseManagerFragment;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.Preferences;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WelcomeManagerFragment extends BaseManagerFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled by onCreateView from the current hour before inti runs. inti concatenates it into the
     * title, so it must be set first.
     */
    String greeting = "";
    private String mParam1;
    private String mParam2;

    private CardView cardCreateIssueLog, cardTaskSchedule, cardViewQI;
    private TextView txtDate, txtTitle, txtEmpty;
    private ImageView imageLogo;
    /**
     * Stays null unless Preferences returns a non-empty menu list. Every check in inti tests for
     * null first, so with no list the cards keep the visibility given by the layout.
     */
    private List<MainMenuData> listMenuData;

    public WelcomeManagerFragment() {
        // Required empty public constructor
    }

    /**
     * Binds the views, fills the title and date, applies the menu-access rules and attaches every
     * click listener. The access checks only ever set a card to VISIBLE and never hide one, so a
     * card the layout shows stays shown.
     */
    public void inti(View view) {

        cardCreateIssueLog = (CardView) view.findViewById(R.id.carViewCreateSuperTask);
        cardTaskSchedule = (CardView) view.findViewById(R.id.cardViewTempTask);
        cardViewQI = (CardView) view.findViewById(R.id.cardViewQI);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtDate = (TextView) view.findViewById(R.id.txtDate);
        txtEmpty = (TextView) view.findViewById(R.id.txtEmpty);
        imageLogo = (ImageView) view.findViewById(R.id.imageLogo);
        // Produces text such as "Good Evening " + user name + "!". The greeting is separated from
        // the name by one space.
        txtTitle.setText(greeting + " " + Preferences.getUserName(VelsaNixApp.getAppContext()) + "!");
        txtDate.setText("(" + MyUtils.getCurrentDate() + ")");
        // The task schedule card needs two things. An entry with client_menu_id 2 must have access
        // "true" (any letter case), and some entry whose parent_menu_id is 2 must also have access
        // "true". Example: {id 2, access true} plus {id 9, parent 2, access TRUE} shows the card.
        // With {id 2, access true} alone it stays as laid out.
        if (listMenuData != null && listMenuData.size() > 0) {
            for (int i = 0; i < listMenuData.size(); i++) {
                Logger.e("Client ID :" + listMenuData.get(i).getClient_menu_id());
                Logger.e("Client Access :" + listMenuData.get(i).getAccess());
                if (listMenuData.get(i).getClient_menu_id() == 2 && listMenuData.get(i).getAccess().equalsIgnoreCase("true")) {
                    for (int j = 0; j < listMenuData.size(); j++) {
                        if (listMenuData.get(j).getParent_menu_id() == listMenuData.get(i).getClient_menu_id() && listMenuData.get(j).getAccess().equalsIgnoreCase("true")) {
                            cardTaskSchedule.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

        // The create card needs entry 1 to be accessible and a child of entry 1 that has
        // client_menu_id 16 and is accessible. Example: {id 1, true} plus {id 16, parent 1, true}
        // shows it. {id 16, parent 3, true} does not, because its parent is not 1.
        if (listMenuData != null && listMenuData.size() > 0) {
            for (int i = 0; i < listMenuData.size(); i++) {
                if (listMenuData.get(i).getClient_menu_id() == 1 && listMenuData.get(i).getAccess().equalsIgnoreCase("true")) {
                    for (int j = 0; j < listMenuData.size(); j++) {
                        if (listMenuData.get(j).getParent_menu_id() == listMenuData.get(i).getClient_menu_id() && listMenuData.get(j).getAccess().equalsIgnoreCase("true")) {
                            if (listMenuData.get(j).getClient_menu_id() == 16 && listMenuData.get(j).getAccess().equalsIgnoreCase("true")) {
                                cardCreateIssueLog.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }


        // The QI card depends only on entry 15 being accessible, with no parent check. Example:
        // {id 15, parent 4, true} shows it.
        if (listMenuData != null && listMenuData.size() > 0) {
            for (int i = 0; i < listMenuData.size(); i++) {
                if (listMenuData.get(i).getClient_menu_id() == 15 && listMenuData.get(i).getAccess().equalsIgnoreCase("true")) {
                    cardViewQI.setVisibility(View.VISIBLE);
                }
            }
        }


        Logger.e("@@@@@ " + Preferences.getImageLogo(VelsaNixApp.getAppContext()));
        // Loads the stored logo address as a bitmap scaled to fit the view. A failed load, or a
        // ready callback with a null bitmap, both fall back to the no_image drawable. The request
        // uses the application context, so Glide ties it to the application rather than to this
        // fragment.
        Glide.with(VelsaNixApp.getAppContext())
                .load(Preferences.getImageLogo(VelsaNixApp.getAppContext()))
                .asBitmap()
                .fitCenter()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        imageLogo.setImageResource(R.drawable.no_image);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (resource != null) {
                            imageLogo.setImageBitmap(resource);
                        } else {
                            Logger.e("@@@@@ : = onResourceReady But Not Found");
                            imageLogo.setImageResource(R.drawable.no_image);
                        }
                    }
                });


        imageLogo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The static isOpen flag is set before launching, so further taps do nothing while
                // it stays true. This blocks a second viewer from opening on a double tap.
                if (getActivity() != null && !ImageFullScreenActivity.isOpen) {
                    ImageFullScreenActivity.isOpen = true;
                    Intent intent = new Intent(getActivity(), ImageFullScreenActivity.class);
                    intent.putExtra(ImageFullScreenActivity.TAG_URL, Preferences.getImageLogo(VelsaNixApp.getAppContext()));
                    // On Lollipop and later, the tapped logo becomes a shared element named
                    // "profile" for the transition into the viewer. Older versions start the
                    // viewer with no shared animation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptionsCompat options = null;
                        options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), v, "profile");
                        ContextCompat.startActivity(getActivity(), intent, options.toBundle());
                    } else {
                        startActivity(intent);
                    }
                }
            }
        });
        txtTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the title exports the app's SQLite database and shows a toast. This
                // happens only when Constant.isDefaultID is true; otherwise the tap does nothing.
                if (Constant.isDefaultID) {
                    MyUtils.exportDatabse(VelsaNixApp.getAppContext(), "swipe_task_db.sqlite");
                    Toast.makeText(VelsaNixApp.getAppContext(), "Export DB", Toast.LENGTH_SHORT).show();
                }
            }
        });


        cardCreateIssueLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseFragment fragment = null;
                // The pest-control create screen is used only when both the sub-organization flag
                // and the pest-control flag are true. Any other combination opens the standard
                // manager create screen.
                if (Preferences.isSubOrganizationClient(getContext()) && Preferences.isPestControl(getContext())) {
                    fragment = new PestControlSupertaskCreateFragment();
                } else {
                    fragment = new ManagerSupertaskCreateFragment();
                }
                addMyFragmentRefresh(fragment, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }
        });

        cardTaskSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ManagerKeyStatusFragment fragment = new ManagerKeyStatusFragment();
                addMyFragmentRefresh(fragment, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }
        });
        cardViewQI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainMOEFragment fragment = new MainMOEFragment();
                addMyFragmentRefresh(fragment, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }
        });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.e("@@@@ LOAD HOME");
        View view = inflater.inflate(R.layout.fragment_manager_home, container, false);
        // An empty stored list is not copied, so listMenuData stays null in that case as well as
        // when the list is missing.
        if (Preferences.getMenuList(getContext()) != null && Preferences.getMenuList(getContext()).size() > 0) {
            listMenuData = Preferences.getMenuList(getContext());
        }
        ((ManagerMainActivity) getActivity()).setActionBarTitle(getString(R.string.nav_home));
        Logger.e("@@@@ current min + 5 " + new Date(System.currentTimeMillis() + (60 * 1000 * 5)).getTime());
        Logger.e("@@@@ current min + 5 " + new Date(System.currentTimeMillis() + (60 * 1000 * 15)).getTime());
        // Hour ranges are 0–11 Morning, 12–15 Afternoon, 16–20 Evening and 21–23 Night, which
        // covers every value HOUR_OF_DAY can take. Example: 15:59 gives hour 15, Afternoon; 16:00
        // gives Evening.
        Calendar c = Calendar.getInstance();
        int timeOfDay = c.get(Calendar.HOUR_OF_DAY);
        if (timeOfDay >= 0 && timeOfDay < 12) {
            greeting = "Good Morning";
        } else if (timeOfDay >= 12 && timeOfDay < 16) {
            greeting = "Good Afternoon";
        } else if (timeOfDay >= 16 && timeOfDay < 21) {
            greeting = "Good Evening";
        } else if (timeOfDay >= 21 && timeOfDay < 24) {
            greeting = "Good Night";
        }
        // Must come after the greeting and listMenuData are set, because inti reads both.
        inti(view);

        backPressedListener = new BaseBackPressedListener(getActivity());
        // Making the root focusable and requesting focus lets key events reach the listener below.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed on both key-down and key-up so the system does not handle it
                // too. doBack runs only on ACTION_UP, so one press acts once.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        backPressedListener.doBack();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        return view;
    }


    /**
     * Created in onCreateView just before the key listener that calls it is attached.
     */
    protected BaseBackPressedListener backPressedListener;

    @Override
    public void onResume() {
        super.onResume();
    }


}
