/*
 * Main screen that hosts the navigation drawer and the content_main container where service
 * fragments are swapped in. The profile shown in the drawer header comes from the launching
 * intent, then from saved state, and otherwise is an empty profile. The RightMenuItems rows and
 * the navigation menu both dispatch through onRightDrawerItemsSelected. On first creation it adds
 * the service menu fragment without a back-stack entry, broadcasts to AlarmSetReceiver, shows a
 * dialog once per new version code and then offers to open unread messages. Fragments shown
 * through show or showService replace the content and push a back-stack entry named by their tag,
 * which backTo, exitService and the back button pop.
 */
package ir.alvivia.customer_service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.alvivia.common.basic.CsisActivity;
import ir.alvivia.common.dialogs.AppMessageDialog;
import ir.alvivia.common.dialogs.BaseDialog;
import ir.alvivia.common.domains.ProfileList;
import ir.alvivia.common.menu_basic.IServiceActivity;
import ir.alvivia.common.utility.Font;
import ir.alvivia.customer_service.menu.MenuListFragment;
import ir.alvivia.customer_service.messages.MessageListFragment;
import ir.alvivia.customer_service.messages.MessagePersistUntiles;
import ir.alvivia.customer_service.requests.RequestListFragment;
import ir.alvivia.customer_service.review.ReviewFragment;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MainActivity extends CsisActivity implements NavigationView.OnNavigationItemSelectedListener, IServiceActivity {

    /**
     * Shared key for the profile, used both in IntroActivity's intent extra and in this activity's
     * saved state.
     */
    public static final String PROFILE_KEY = "profile-key";
    private static final String SERVICE_POINTER = "service-pointer";
    /**
     * Preferences key holding the version code that the user last acknowledged in the
     * version-change dialog.
     */
    private static final String PREV_RUN_VERSION = "first_lunch";
    /**
     * Tag of the entry pushed while the back stack was empty; the all-services row pops back
     * through it to the initial menu fragment.
     */
    private String firstBackTagPointer;
    private ProfileList.Profile profile;
    private Toolbar toolbar;
    private Typeface typeface;
    /**
     * Click handler for the header rows; it works because each row's view id equals a navigation
     * id handled in onRightDrawerItemsSelected.
     */
    private View.OnClickListener rightDrawerItemsClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
            onRightDrawerItemsSelected(viewId);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Font.newInstance(this);
        typeface = Font.typeface1;

        // The intent extra wins even after recreation, because getIntent() still returns the
        // launching intent; saved state is read only when that intent carries no profile.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(PROFILE_KEY))
            profile = (ProfileList.Profile) getIntent().getExtras().getSerializable(PROFILE_KEY);
        else if (savedInstanceState != null && savedInstanceState.containsKey(PROFILE_KEY))
            profile = (ProfileList.Profile) savedInstanceState.getSerializable(PROFILE_KEY);
        else
            profile = new ProfileList.Profile();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the hamburger icon match whether the drawer is currently open.
        toggle.syncState();

        final NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // A second listener next to the toggle. On open it appends the unread count to the
        // messages row label: three unread shows the nav_messages text plus " (3)". On close it
        // restores the plain label.
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                int unreadCount = MessagePersistUntiles.unreadMessagesCount(MainActivity.this);
                if (unreadCount > 0) {
                    TextView tv = getMessageLabel();
                    tv.setText(MainActivity.this.getString(R.string.nav_messages) + " (" + unreadCount + ")");
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                TextView tv = getMessageLabel();
                tv.setText(MainActivity.this.getString(R.string.nav_messages));
            }

            TextView getMessageLabel() {
                // The messages row is found by the view id of RightMenuItems.Message, then its
                // text child is taken.
                View v = navigationView.findViewById(RightMenuItems.Message.getViewId());
                return (TextView) v.findViewById(R.id.menu_row_text);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        if (profile != null) {
            customizedAndDefineUI(navigationView);
            // Only on first creation: after recreation the fragment manager restores the existing
            // fragments, so adding the menu again would stack a second copy and the startup
            // dialogs would reappear.
            if (savedInstanceState == null) {
                MenuListFragment services = MenuListFragment.newInstance(1, "ir.alvivia.customer_service");
                getSupportFragmentManager().beginTransaction().add(R.id.content_main, services).commit();
                showUpdateMessage();
            }
        } else
            finish();
    }

    /**
     * Receives the NavigationView, whose header holds the profile views and the rows. It centres
     * toolbar children vertically and sets the toolbar icon, title style and font. It then fills
     * in the name, code and photo, and styles and wires each RightMenuItems row.
     */
    private void customizedAndDefineUI(final View header) {
        int cs = toolbar.getChildCount();
        for (int i = 0; i < cs; i++) {
            final Toolbar.LayoutParams lp = ((Toolbar.LayoutParams) toolbar.getChildAt(i).getLayoutParams());
            lp.gravity = Gravity.CENTER_VERTICAL;
        }

        toolbar.setNavigationIcon(R.drawable.ic_hamburger);
        toolbar.setTitleTextAppearance(this, R.style.CsisTheme_Toolbar);

        // the toolbar does not expose its title view, so the typeface is set through reflection
        try {
            // If the field is not found, the exception is only logged and the title keeps its
            // default font.
            Field f = toolbar.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            ((TextView) f.get(toolbar)).setTypeface(typeface);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        ((TextView) header.findViewById(R.id.nav_head_name)).setText(profile.getName() + " " + profile.getFamily());
        ((TextView) header.findViewById(R.id.nav_head_code)).setText(getString(R.string.profile_ncode_format) + " " + profile.getCode());
        if (profile.getImage() != null) {
            CircleImageView image = (CircleImageView) header.findViewById(R.id.nav_head_photo);

            // The profile image is Base64 text; it is decoded to bytes and then to a bitmap for
            // the round header photo.
            byte[] bytes = Base64.decode(profile.getImage(), Base64.DEFAULT);
            image.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }

        // Every enum constant needs a RelativeLayout with its view id in the header. Backgrounds
        // alternate by ordinal: All (0) gets the even drawable, Request (1) the odd one, and so
        // on.
        for (int i = 0; i < RightMenuItems.values().length; i++) {
            RightMenuItems item = RightMenuItems.values()[i];
            int viewId = item.getViewId();
            RelativeLayout view = (RelativeLayout) header.findViewById(viewId);
            ((ImageView) view.findViewById(R.id.menu_row_icon)).setImageResource(item.getIcon());
            ((TextView) view.findViewById(R.id.menu_row_text)).setText(item.getTitle());
            view.setBackgroundResource(i % 2 == 1 ? R.drawable.right_menu_item_bg_odd : R.drawable.right_menu_item_bg_even);
            view.setOnClickListener(rightDrawerItemsClick);
        }
    }

    /**
     * Runs after the version check. With at least one unread message it shows a dialog whose left
     * button opens the message list as a service and whose right button only closes it; with zero
     * unread it shows nothing.
     */
    protected void showMessagesOnStart() {
        final int unreadMessagesCount = MessagePersistUntiles.unreadMessagesCount(this);
        if (unreadMessagesCount > 0) {
            new AppMessageDialog(MainActivity.this).initCustomView(MainActivity.this, String.format(getString(R.string.prompt_unread_message), unreadMessagesCount)).setHeaderTitle(R.string.nav_messages).setLeftButton(R.string.nav_messages).setLeftButtonClick(new BaseDialog.SingleButtonCallback() {
                @Override
                public void onClick(BaseDialog dialog) {
                    showService(MessageListFragment.newInstance(1));
                    dialog.dismiss();
                }
            }).setRightButton(R.string.action_close).setRightButtonClick(new BaseDialog.SingleButtonCallback() {
                @Override
                public void onClick(BaseDialog dialog) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * Triggers AlarmSetReceiver so the periodic alarms are set on each first creation, then
     * compares the installed version code with the one stored under PREV_RUN_VERSION.
     */
    private void showUpdateMessage() {
        // register alarm
        sendBroadcast(new Intent(this, AlarmSetReceiver.class));
        Log.d("::::::::", "service main");

        final SharedPreferences sp = getPreferences(MODE_PRIVATE);
        // Both values default to -1, so if the package lookup fails and nothing is stored, they
        // match and the dialog is skipped. On a fresh install, for example version 12 against a
        // stored -1, the dialog appears.
        int version = -1;
        int prevVersion = sp.getInt(PREV_RUN_VERSION, -1);
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // A final copy, because the anonymous callback cannot capture the reassigned version
        // variable.
        final int capturedVersionCode = version;
        if (version != prevVersion) {

            new AppMessageDialog(MainActivity.this).
                    initMessageView(this, getString(R.string.new_version_notation_text)).
                    setHeaderTitle(R.string.title_version_change).
                    setLeftButton(R.string.action_ok).
                    setLeftButtonClick(new BaseDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(BaseDialog dialog) {
                            // The code is stored only when OK is pressed, so the dialog returns on
                            // each first creation until it is acknowledged; commit writes
                            // synchronously before the unread prompt.
                            sp.edit().putInt(PREV_RUN_VERSION, capturedVersionCode).commit();
                            showMessagesOnStart();
                            dialog.dismiss();
                        }
                    }).
                    show();
        } else
            showMessagesOnStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(PROFILE_KEY, profile);
    }

    /**
     * Back first closes an open drawer. Otherwise it pops a shown fragment, and with an empty back
     * stack, meaning only the initial menu fragment is showing, it finishes the activity.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else {
            int c = getSupportFragmentManager().getBackStackEntryCount();
            if (c > 0)
                super.onBackPressed();
            else
                finish();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        onRightDrawerItemsSelected(id);
        final DrawerLayout view = (DrawerLayout) findViewById(R.id.drawer_layout);
        view.closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     * Ids not listed here are ignored. The help row launches a custom web-browse action with a
     * title extra instead of showing a fragment.
     */
    private void onRightDrawerItemsSelected(int id) {
        switch (id) {
            case R.id.nav_all_services: {
                backTo(firstBackTagPointer);
                break;
            }
            case R.id.nav_messages: {
                showService(MessageListFragment.newInstance(1));
                break;
            }
            case R.id.nav_requests: {
                showService(RequestListFragment.newInstance(1));
                break;
            }
            case R.id.nav_review: {
                showService(ReviewFragment.newInstance());
                break;
            }
            case R.id.nav_settings: {
                showService(SettingFragment.newInstance());
                break;
            }
            case R.id.nav_help: {
                Intent intent = new Intent("ir.alvivia.action.web_browse", Uri.parse("https://shop.example/mmm/"));
                intent.putExtra("title", "راهنما");
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * Popping the same tag first keeps at most one entry per tag. For example, with a service open
     * under SERVICE_POINTER, opening requests pops it and then pushes the new one, so the stack
     * depth stays 1 and back returns to the menu.
     */
    private void showFragment(Fragment fragment, String backTag) {
        getSupportFragmentManager().popBackStack(backTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager().
                beginTransaction()
                .replace(R.id.content_main, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(backTag)
                .commit();
    }

    @Override
    public void showService(Fragment fragment) {
        show(fragment, SERVICE_POINTER);
    }

    /**
     * The tag becomes firstBackTagPointer only when it is about to be the bottom entry of the back
     * stack.
     */
    @Override
    public void show(Fragment fragment, String backTag) {
        if (TextUtils.isEmpty(backTag))
            throw new RuntimeException("csis platform error: invalid back tag");
        if (getSupportFragmentManager().getBackStackEntryCount() == 0)
            firstBackTagPointer = backTag;
        showFragment(fragment, backTag);
    }

    /**
     * Pops the SERVICE_POINTER entry and everything above it, returning to the screen shown before
     * the service opened.
     */
    @Override
    public void exitService() {
        getSupportFragmentManager().popBackStack(SERVICE_POINTER, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void backTo(String tag) {
        getSupportFragmentManager().popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    private Fragment getCurrentFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() < 1)
            return null;
        String name = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
        return fm.findFragmentByTag(name);
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the string's bytes in the platform default
     * charset, or an empty string if MD5 is unavailable.
     */
    public static final String md5(final String s) throws NoSuchAlgorithmException {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF stops sign extension: byte -1 gives "ff" rather than
                // "ffffffff", and byte 10 gives "a", which the loop below pads to "0a".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public void setTitle(int title, int icon) {
        setTitle(title);
    }

    public void removeTitle() {
        setTitle("");
    }

}
