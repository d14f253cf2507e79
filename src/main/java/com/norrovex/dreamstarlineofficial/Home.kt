/*
 * Home screen of the app. onCreate binds views, reads the signed-in user from the "MyPrf"
 * preferences, builds a two-group drawer list, wires taps to other screens, and then requests
 * slider images. onResume, which also runs right after onCreate, and every swipe-to-refresh
 * dismiss the update dialog and post a dashboard request whose reply goes to
 * HomeDashboardCallback. apigetfakedata and apicheckgamesactiveinactive post further requests. All
 * requests share the single pDialog, which is shown before each call is enqueued and dismissed in
 * the reply handlers written here. showUpdateDialog compares currentVersion with
 * user_minimum_version to decide whether the dialog can be skipped.
 */
package com.norrovex.dreamstarlineofficial

import android.Manifest
import android.app.Dialog
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.OvershootInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.aakira.expandablelayout.Utils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.norrovex.bitcoin.Utitly.Progressbar
import com.norrovex.dreamstarlineofficial.Adapter.FAQRecyclertestAdapter
import com.norrovex.dreamstarlineofficial.Adapter.MainSliderAdapter
import com.norrovex.dreamstarlineofficial.Model.CategoryModel
import com.norrovex.dreamstarlineofficial.Model.DarwerListCourse
import com.norrovex.dreamstarlineofficial.Model.HomeModel
import com.norrovex.dreamstarlineofficial.Model.PaperCategoryModel
import com.norrovex.dreamstarlineofficial.Utitly.App
import com.norrovex.dreamstarlineofficial.Utitly.PicassoImageLoadingService
import com.norrovex.dreamstarlineofficial.networkcall.AppUtils
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ss.com.bannerslider.Slider

/**
 * Acting as the navigation view's item listener sends menu taps to onNavigationItemSelected. The
 * lateinit view fields are bound in onCreate, so reading them before onCreate has set them throws
 * UninitializedPropertyAccessException.
 */
class Home : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * One progress dialog is shared by every request in this class. A second request started while
     * another is running reuses it, and whichever reply arrives first hides it.
     */
    lateinit var pDialog: ProgressDialog
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    internal lateinit var recyclerviewcourse: RecyclerView
    private lateinit var gridLayoutManager: GridLayoutManager
    lateinit var drawerLayout: DrawerLayout
    private lateinit var navHeader: View
    private lateinit var tvlogout: TextView
    private lateinit var tvchangepssword: TextView
    lateinit var tvplay: TextView
    lateinit var tvnotices: TextView
    private lateinit var tvnotification: TextView
    lateinit var tvrates: TextView
    private lateinit var tvratespp: TextView
    private lateinit var tvshare: TextView
    private lateinit var tvusername: TextView
    private lateinit var tvmobile: TextView
    private lateinit var tvmyprofile: TextView
    lateinit var tvbidhistory: TextView
    lateinit var lvwhataap: LinearLayout
    lateinit var transferbutton: FloatingActionButton
    lateinit var referbtn: FloatingActionButton
    lateinit var createFab: FloatingActionButton
    lateinit var shareFab: FloatingActionButton
    lateinit var createLayout: LinearLayout
    lateinit var shareLayout: LinearLayout
    lateinit var addimg: ImageView
    lateinit var createLabelTextView: TextView
    lateinit var shareLabelTextView: TextView
    lateinit var baseFloatingActionButton: FloatingActionButton
    private var fabOpenAnimation: Animation? = null
    private var fabCloseAnimation: Animation? = null
    /**
     * Only expandFabMenu and collapseFabMenu change this. It starts false, so the first tap on the
     * base button expands the menu.
     */
    private var isFabMenuOpen = false
    private lateinit var imgnoti: ImageView
    lateinit var rlwallet: RelativeLayout
    lateinit var rlstarline: RelativeLayout
    lateinit var rldesawar: RelativeLayout
    private lateinit var lvmobile: LinearLayout
    private lateinit var lvcontactus: LinearLayout
    private lateinit var lvequiery: LinearLayout
    private lateinit var lvwhatapp: LinearLayout
    lateinit var imgmore: ImageView
    lateinit var tvwhatappmobile: TextView
    lateinit var imgNotices: ImageView
    lateinit var imgRates: ImageView
    lateinit var imgHistory: ImageView
    lateinit var imgPlay: ImageView
    private lateinit var message: TextView
    private lateinit var btnUpdate: Button
    private lateinit var tvSkip: TextView
    lateinit var tvwallet: TextView
    /**
     * The string fields below start empty or null. They keep those values until something assigns
     * them, so the share, rate, WhatsApp and call actions use whatever value they hold when
     * tapped.
     */
    var transferpointsstatus = ""
    var userid: String? = ""
    var mobile: String? = ""
    var username: String? = ""
    var referral_code: String? = ""
    var share_referral_content: String? = ""
    var display_referral_content: String? = ""
    var categoryresponse: String? = ""
    /**
     * Back-press flag. onBackPressed sets it on each press and resets it after 2 seconds.
     */
    private var exit = false
    val categorymodel = java.util.ArrayList<CategoryModel>()
    internal val drawerGroups: MutableList<DarwerListCourse> = ArrayList()
    private var arraylistname: MutableList<String> = ArrayList()
    internal var arraylistresult: MutableList<String> = ArrayList()
    /**
     * Cleared at the start of every dashboard load, so a reload never appends to the previous
     * list.
     */
    val homeModel = java.util.ArrayList<HomeModel>()
    val paperCategoryModel = java.util.ArrayList<PaperCategoryModel>()
    var wallet_amt: String? = ""
    var mobile_no: String? = ""
    var rvstatus: String? = ""
    var share_msg: String? = ""
    var app_link: String? = ""
    /**
     * Holds the installed versionName from onCreate. If the lookup fails it stays "", which the
     * version comparison reads as [0]. That value is below any minimum with a non-zero part, so
     * Skip is hidden.
     */
    var currentVersion = ""
    var user_current_version = ""
    var user_minimum_version = ""
    var pop_status = ""
    var messagebtn = ""
    var link = ""
    var link_btn_text = ""
    var action_type = ""
    var action_btn_text = ""
    var app_date = ""
    private var player_id: String? = ""
    /**
     * Refreshed from the "countdown" preference on every onResume, so it is "0" until the version
     * check has run once.
     */
    var countdown: String? = "0"
    lateinit var rvfundhistory: RecyclerView
    private lateinit var slider: Slider
    /**
     * Cleared at the start of each slider load and then filled with the "slider_image" values in
     * the order the server returns them.
     */
    private lateinit var imagelist: java.util.ArrayList<String>
    private lateinit var updateDialog: Dialog
    private lateinit var imgback: ImageView

    /**
     * Views are bound before any listener that uses them. The drawer list is built before the
     * slider request runs at the end of the method. The first dashboard load happens in onResume,
     * which follows onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        tvwallet=findViewById(R.id.tvwallet)
        rlstarline=findViewById(R.id.rlstarline)
        rldesawar=findViewById(R.id.rldesawar)
        // Placeholder dialog so onResume and the swipe-refresh listener can call dismiss() before
        // showUpdateDialog() has built the real one. A lateinit property that was never set would
        // throw on access instead.
        updateDialog = Dialog(this@Home)
        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh)
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent)
        // The spinner starts off. The refresh listener turns it on. The offline branch of
        // apigetdashboarddata turns it off.
        mSwipeRefreshLayout.isRefreshing = false
        createFab = findViewById(R.id.createFab)
        addimg = findViewById(R.id.addimg)
        createLayout = findViewById(R.id.createLayout)
        shareLabelTextView = findViewById(R.id.shareLabelTextView)
        shareLayout = findViewById(R.id.shareLayout)
        shareFab = findViewById(R.id.shareFab)
        createLabelTextView = findViewById(R.id.createLabelTextView)
        baseFloatingActionButton = findViewById(R.id.baseFloatingActionButton)
        referbtn = findViewById(R.id.referbtn)
        // A view that is GONE gets no clicks, so the base button's toggle listener below only runs
        // once the button is made visible.
        baseFloatingActionButton.visibility = View.GONE
        // This looks up R.id.tvmobile in the activity layout. tvmobile, further down, looks up the
        // same id inside the drawer header. They are two different views because each search
        // starts from a different root.
        tvwhatappmobile = findViewById(R.id.tvmobile)
        lvwhatapp = findViewById(R.id.lvwhatapp)
        lvmobile = findViewById(R.id.lvmobile)
        rlwallet = findViewById(R.id.rlwallet)
        lvwhataap = findViewById(R.id.lvwhataap)
        imgback = findViewById(R.id.imgback)
        imgnoti = findViewById(R.id.imgnoti)
        imgmore = findViewById(R.id.imgmore)
        transferbutton = findViewById(R.id.transferbutton)
        rvfundhistory = findViewById(R.id.rvfundhistory)
        rvfundhistory.setHasFixedSize(true)
        val llm = LinearLayoutManager(this)
        rvfundhistory.layoutManager = llm
        // drawerLayout is only assigned further down this method. That is fine here, because the
        // lambda runs on a tap, after onCreate has finished.
        imgback.setOnClickListener {
            drawerLayout.openDrawer(Gravity.LEFT)
        }
        rlstarline.setOnClickListener {
            Snackbar.make(
                this@Home.drawerLayout,
                "Star Line Game coming soon!",
                Snackbar.LENGTH_SHORT
            ).show()
        }
        addimg.setOnClickListener {
            var i = Intent(this@Home, AddFunds::class.java)
            startActivity(i)
        }
        referbtn.setOnClickListener {
            var i = Intent(this@Home, Referapp::class.java)
            startActivity(i)
        }

        drawerLayout = findViewById(R.id.drawer_layout)
        // The drawer's controls live in header view 0, not in a menu. That is why each one below
        // is found through navHeader and not through the activity.
        val nav_view = findViewById(R.id.nav_view) as NavigationView
        navHeader = nav_view.getHeaderView(0)
        // This list shows the two wallet/bank groups built below.
        recyclerviewcourse = navHeader.findViewById(R.id.recyclerviewcourse)
        tvlogout = navHeader.findViewById(R.id.tvlogout)
        tvchangepssword = navHeader.findViewById(R.id.tvchangepssword)
        tvplay = navHeader.findViewById(R.id.tvplay)
        tvnotices = navHeader.findViewById(R.id.tvnotices)
        tvnotification = navHeader.findViewById(R.id.tvnotification)
        tvrates = navHeader.findViewById(R.id.tvrates)
        tvratespp = navHeader.findViewById(R.id.tvratespp)
        tvshare = navHeader.findViewById(R.id.tvshare)
        tvusername = navHeader.findViewById(R.id.tvusername)
        tvmobile = navHeader.findViewById(R.id.tvmobile)
        tvmyprofile = navHeader.findViewById(R.id.tvmyprofile)
        tvbidhistory = navHeader.findViewById(R.id.tvHistory)
        lvcontactus = navHeader.findViewById(R.id.lvcontactus)
        lvequiery = navHeader.findViewById(R.id.lvequiery)
        imgNotices = navHeader.findViewById(R.id.imgNotices)
        imgRates = navHeader.findViewById(R.id.imgRates)
        imgHistory = navHeader.findViewById(R.id.imgHistory)
        imgPlay = navHeader.findViewById(R.id.imgPlay)
        imagelist = java.util.ArrayList()
        // The dialog is created and hidden at once, so it exists when apigetsliderimages calls
        // show() at the end of onCreate.
        pDialog = Progressbar.progressDialog(this@Home)
        pDialog.dismiss()
        recyclerviewcourse.addItemDecoration(
            DividerItemDecoration(
                this@Home,
                DividerItemDecoration.VERTICAL
            )
        )
        recyclerviewcourse.layoutManager = LinearLayoutManager(this@Home)
        rlwallet.setOnClickListener {
            val i = Intent(this@Home, Wallet::class.java)
            startActivity(i)
        }
        val pref = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        // getString returns null when a key is missing. Setting a null text on tvmobile or
        // tvusername shows an empty field, and a null userid is sent to the server as it is.
        userid = pref.getString("user_id", null)
        username = pref.getString("user_name", null)
        mobile = pref.getString("mobile", null)
        tvmobile.text = mobile
        tvusername.text = username
        categoryresponse = pref.getString("categoryresponse", null)
        player_id = pref.getString("player_id", null)
        Log.e("player_id", "player_id" + player_id)

        // Logout asks first; "Yes" removes "user_id" and "pinenter" and returns to MainActivity.
        tvlogout.setOnClickListener(HomeLogoutClickListener(this@Home))
        tvmyprofile.setOnClickListener {
            val i = Intent(this@Home, Profile::class.java)
            startActivity(i)
            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        }
        // Shares share_msg as it stands when tapped. Before it is set, that is an empty string.
        tvshare.setOnClickListener {
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.putExtra(Intent.EXTRA_TEXT, share_msg)
            sendIntent.type = "text/plain"
            startActivity(sendIntent)
        }
        tvratespp.setOnClickListener {
            val i = Intent(Intent.ACTION_VIEW, Uri.parse(app_link))
            // Before the dashboard loads, app_link is empty and no app opens it.
            try {
                startActivity(i)
            } catch (e: ActivityNotFoundException) {
            }
        }
        lvcontactus.setOnClickListener {
            val i = Intent(this@Home, Contactus::class.java)
            startActivity(i)
            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        }
        tvrates.setOnClickListener {
            val i = Intent(this@Home, Gamerates::class.java)
            startActivity(i)
            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        }
         imgnoti.setOnClickListener {
            val i = Intent(this@Home, Notification::class.java)
            startActivity(i)
            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        }
        tvnotification.setOnClickListener {
            val i = Intent(this@Home, Notification::class.java)
            startActivity(i)
            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        }
        tvchangepssword.setOnClickListener {
            val i = Intent(this@Home, Changenewpassword::class.java)
            startActivity(i)
            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        }
        tvplay.setOnClickListener {
            val i = Intent(this@Home, Howtoplay::class.java)
            startActivity(i)
            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        }
        tvnotices.setOnClickListener {
            val i = Intent(this@Home, Notice::class.java)
            startActivity(i)
            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        }
        lvequiery.setOnClickListener {
            val i = Intent(this@Home, Enquiry::class.java)
            startActivity(i)
            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        }
        // Bidhistory receives the extras "back"="1" and "screen"="2". Their meaning is defined on
        // that screen.
        tvbidhistory.setOnClickListener {
            var i = Intent(this@Home, Bidhistory::class.java)
            i.putExtra("back", "1")
            i.putExtra("screen", "2")
            startActivity(i)
            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        }
        // The reload may call showUpdateDialog(), which makes updateDialog a new Dialog. Dismissing
        // first keeps an already showing update dialog from being orphaned with no reference left
        // to close it.
        mSwipeRefreshLayout.setOnRefreshListener {
            updateDialog.dismiss()
            mSwipeRefreshLayout.isRefreshing = true
            apigetdashboarddata()

        }
        // The two fixed labels drive the loop. Each label produces one DarwerListCourse. Any label
        // other than "My Wallet" takes the else branch, so the order here is the order of the
        // groups in the drawer.
        arraylistname.add("My Wallet")
        arraylistname.add("Bank Account")
        for (i in 0 until arraylistname.size) {

            if (arraylistname[i] == "My Wallet") {
                // Each group gets its own linear interpolator, created by the expandable-layout
                // Utils, as the last constructor argument. The arguments before it are rows of
                // label, icon and numeric tag, ending with an empty label and icon 0.
                val interpolator = Utils.createInterpolator(Utils.LINEAR_INTERPOLATOR)
                drawerGroups.add(
                    DarwerListCourse(
                        "My Wallet",
                        "Wallet",
                        R.drawable.ic_account_balance_wallet_black_24dp,
                        "3",
                        "Add Funds",
                        R.drawable.ic_add_circle_black_24dp,
                        "4",
                        "Withdraw Fund",
                        R.drawable.ic_compare_arrows_black_24dp,
                        "5",
                        "Fund Request History ",
                        R.drawable.ic_history_black_24dp,
                        "6",
                        "Winning History ",
                        R.drawable.ic_history_black_24dp,
                        "7",
                        "",
                        0,
                        "8",
                        R.color.white,
                        R.color.white,
                        interpolator
                    )
                )
            } else {
                val interpolator = Utils.createInterpolator(Utils.LINEAR_INTERPOLATOR)
                drawerGroups.add(
                    DarwerListCourse(
                        "Bank Account",
                        "Manage Address",
                        R.drawable.ic_account_circle_black_24dp,
                        "9",
                        "Manage Bank Details",
                        R.drawable.ic_receipt_black_24dp,
                        "10",
                        "Manage PayTM",
                        R.drawable.ic_payment_black_24dp,
                        "11",
                        "Manage Google Pay",
                        R.drawable.ic_payment_black_24dp,
                        "12",
                        "Manage PhonePe",
                        R.drawable.ic_payment_black_24dp,
                        "13",
                        "",
                        0,
                        "0",
                        R.color.white,
                        R.color.white,
                        interpolator
                    )
                )
            }


            // Set on every pass; both passes fill drawerGroups, so the final adapter holds both
            // groups.
            recyclerviewcourse.adapter = FAQRecyclertestAdapter(this@Home, drawerGroups)

        }

        // Without this call, taps on the navigation view's menu items would never reach
        // onNavigationItemSelected.
        nav_view.setNavigationItemSelectedListener(this)
        lvwhatapp.setOnClickListener {
            whatappcall()
        }
        lvmobile.setOnClickListener {
            callPhoneNumber()
        }
        // MoreMenuClickListener receives this activity and takes over taps on imgmore.
        imgmore.setOnClickListener(MoreMenuClickListener(this@Home))
        try {
            // This is read once per onCreate. showUpdateDialog compares this value with
            // user_minimum_version.
            currentVersion = packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }


        // Loads the animations before any FAB tap can call expandFabMenu or collapseFabMenu, which
        // pass them to startAnimation.
        getAnimations()

        baseFloatingActionButton.setOnClickListener {
            if (isFabMenuOpen)
                collapseFabMenu()
            else
                expandFabMenu()
        }

        createLabelTextView.setOnClickListener {
            val i = Intent(this@Home, Chatroom::class.java)
            startActivity(i)
        }

        createFab.setOnClickListener {
            val i = Intent(this@Home, Chatroom::class.java)
            startActivity(i)
        }

        shareFab.setOnClickListener {
            val i = Intent(this@Home, StarlineGame::class.java)
            startActivity(i)
        }
     rlstarline.setOnClickListener {
            val i = Intent(this@Home, StarlineGame::class.java)
            startActivity(i)
        }
        rldesawar.setOnClickListener {
            val i = Intent(this@Home, Galidesawar::class.java)
            startActivity(i)
        }


        // Slider images are requested only here, once per onCreate. The dashboard, by contrast,
        // reloads on every onResume and swipe.
        apigetsliderimages()

    }

    private fun getAnimations() {
        fabOpenAnimation = AnimationUtils.loadAnimation(this@Home, R.anim.fab1_show)
        fabCloseAnimation = AnimationUtils.loadAnimation(this@Home, R.anim.fabhide)
    }

    /**
     * Turns the base button 45 degrees over 300 ms with a strong overshoot and plays the open
     * animation on both labelled rows. The two child buttons take clicks only while the menu is
     * open.
     */
    private fun expandFabMenu() {
        ViewCompat.animate(baseFloatingActionButton).rotation(45.0F)
            .withLayer().setDuration(300)
            .setInterpolator(OvershootInterpolator(10.0F)).start()
        createLayout.startAnimation(fabOpenAnimation)
        shareLayout.startAnimation(fabOpenAnimation)
        createFab.isClickable = true
        shareFab.isClickable = true
        isFabMenuOpen = true
    }

    /**
     * Mirror of expandFabMenu: turns the button back to 0 degrees, plays the close animation, and
     * stops the child buttons from taking clicks.
     */
    private fun collapseFabMenu() {
        ViewCompat.animate(baseFloatingActionButton).rotation(0.0F)
            .withLayer().setDuration(300).setInterpolator(OvershootInterpolator(10.0F))
            .start()
        createLayout.startAnimation(fabCloseAnimation)
        shareLayout.startAnimation(fabCloseAnimation)
        createFab.isClickable = false
        shareFab.isClickable = false
        isFabMenuOpen = false
    }


    /**
     * Opens the WhatsApp send URL with mobile_no as the phone parameter. If mobile_no is empty,
     * the parameter is sent with no number.
     */
    fun whatappcall() {
        val url = "https://api.whatsapp.com/send?phone=$mobile_no"
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(url)
        startActivity(i)
    }

    /**
     * On API 23 and above, if CALL_PHONE is not granted, this asks for it with request code 101
     * and returns without dialing. Below API 23 the permission comes from the manifest, so it
     * dials directly. Any exception thrown while dialing is caught and printed.
     */
    fun callPhoneNumber() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this@Home,
                arrayOf(Manifest.permission.CALL_PHONE),
                101
            )
                    return
                }

                val callIntent = Intent(Intent.ACTION_CALL)
                callIntent.data = Uri.parse("tel:$mobile_no")
                startActivity(callIntent)
            } else {
                val callIntent = Intent(Intent.ACTION_CALL)
                callIntent.data = Uri.parse("tel:$mobile_no")
                startActivity(callIntent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Stores the language through App.localeManager, then finishes and restarts this screen with
     * the same intent. With restartProcess true, System.exit(0) ends the process right after. The
     * method always returns true.
     */
    internal fun setNewLocale(language: String?, restartProcess: Boolean): Boolean {
        App.localeManager.setNewLocale(this, language)
        finish()
        startActivity(getIntent())
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        if (restartProcess)
            System.exit(0)
        return true
    }

    /**
     * Each call replaces updateDialog with a new Dialog, which is why callers dismiss the old one
     * first. The message and button text come from messagebtn and link_btn_text.
     */
    internal fun showUpdateDialog() {
        updateDialog = Dialog(this)
        updateDialog.setTitle("")
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.updatedailogbox, null, false)
        updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        updateDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        view.background = resources.getDrawable(R.drawable.roundalert)

        message = view.findViewById(R.id.tc)
        btnUpdate = view.findViewById(R.id.btnUpdate)
        tvSkip = view.findViewById(R.id.tvSkip)
        message.text = messagebtn
        btnUpdate.text = link_btn_text

        // Opening the link does not dismiss the dialog. It is still showing when the user comes
        // back.
        btnUpdate.setOnClickListener {
            val i = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            startActivity(i)
        }
        // Versions are compared part by part as whole numbers, so "1.10" is above "1.9" and
        // "1.0.1" above "1.0"; a missing or non-numeric part counts as 0.
        val installed = currentVersion.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val minimum = user_minimum_version.split(".").map { it.trim().toIntOrNull() ?: 0 }
        // Finds the first position where the two versions differ, padding the shorter one with
        // zeros. For installed "1.2" and minimum "1.10", the lists are [1,2] and [1,10], so the
        // first difference is at index 1 and 2 < 10. For "2.0" and "2", padding gives [2,0]
        // against [2,0], so nothing differs and the result is null.
        val differing = (0 until maxOf(installed.size, minimum.size))
            .firstOrNull { installed.getOrElse(it) { 0 } != minimum.getOrElse(it) { 0 } }

        // The update dialog can only be skipped when the installed version meets the minimum
        if (differing != null && installed.getOrElse(differing) { 0 } < minimum.getOrElse(differing) { 0 }) {
            // INVISIBLE, rather than GONE, keeps the Skip text's space in the layout so the
            // dialog's shape does not change.
            tvSkip.visibility = View.INVISIBLE
        } else {
            tvSkip.visibility = View.VISIBLE
        }
        tvSkip.setOnClickListener {
            updateDialog.dismiss()
        }
        updateDialog.setContentView(view)
        // Not cancelable, so neither back nor a touch outside closes it. Skip, when visible, is
        // the only dismissal this class offers.
        updateDialog.setCancelable(false)
        updateDialog.show()

    }

    /**
     * Runs after onCreate and on each return to this screen. It refreshes countdown, closes any
     * update dialog that is showing, and reloads the dashboard, so the list is fetched again each
     * time the screen comes back.
     */
    override fun onResume() {
        val pref = this.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        countdown = pref.getString("countdown", "0")

        updateDialog.dismiss()
        apigetdashboarddata()
        super.onResume()
    }

    /**
     * Only nav_home does something. It removes "user_id" with a synchronous commit and opens
     * MainActivity without finishing Home. Every item closes the drawer, and returning true marks
     * the item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.nav_home) {
            val pref = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
            val editor = pref.edit()
            editor.remove("user_id")
            editor.commit()
            startActivity(Intent(this@Home, MainActivity::class.java))
            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        }
        drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Called only after imagelist is filled, so the adapter is built with the complete list.
     * Slides advance every 3000 ms, stop at the last one because looping is off, and report taps
     * to HomeSlideClickListener.
     */
    private fun setupViews() {

        slider = findViewById(R.id.banner_slider)

        slider.setAdapter(MainSliderAdapter(this@Home, imagelist))
        slider.setSelectedSlide(0)
        slider.setInterval(3000)
        slider.setLoopSlides(false)
        slider.setOnSlideClickListener(HomeSlideClickListener)

    }

    /**
     * The request body holds only app_key. On success the reply must have "status" equal to the
     * string "true" and a "sliderdata" array whose entries each carry "slider_image".
     */
    private fun apigetsliderimages() {
        imagelist.clear()

        if (AppUtils.isNetworkAvalilable(this@Home)) {

            pDialog.show()

            val internalObject = JsonObject()
            internalObject.addProperty("app_key", AppUtils.getApiKey())

            val call = AppUtils.getService()
                .apigetsliderimages(
                    internalObject
                )
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful) {
                        val obj = response.body()!!.toString()
                        val jsonResponse = JSONObject(obj)
                        if (jsonResponse.getString("status") == "true") {
                            pDialog.dismiss()
                            val jsonArray1 = jsonResponse.getJSONArray("sliderdata")
                            for (i in 0 until jsonArray1.length()) {
                                val jsonObject = jsonArray1.getJSONObject(i)
                                imagelist.add(jsonObject.getString("slider_image"))
                            }
                            // Registers the Picasso-backed image loader before setupViews gives
                            // the slider its adapter.
                            Slider.init(PicassoImageLoadingService(this@Home))
                            slider = findViewById(R.id.banner_slider)
                            slider.setInterval(3000)
                            setupViews()
                        } else {
                            pDialog.dismiss()
                            Snackbar.make(
                                findViewById<RelativeLayout>(R.id.mainrelay), jsonResponse.getString("msg"),
                                Snackbar.LENGTH_SHORT
                            ).show()

                        }

                    } else {
                        pDialog.dismiss()
                        // A 500 gets its own message. Every other unsuccessful code shows the
                        // generic one.
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@Home,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        } else {
                            Toast.makeText(
                                this@Home,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    }
                }

                // Called for transport errors such as no connection or a timeout. The throwable's
                // message is shown as it is and may be null.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Home, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            // The dialog was never shown on this path. The dismiss keeps every branch ending with
            // it hidden.
            pDialog.dismiss()
            Snackbar.make(
                findViewById<RelativeLayout>(R.id.mainrelay),
                "No Internet Connection",
                Snackbar.LENGTH_SHORT
            ).show()

        }
    }


    /**
     * If no "player_id" is stored now, "" is sent in its place. Otherwise the value read in
     * onCreate is used. The list is emptied, and the adapter told, before the request, so old rows
     * vanish while loading. On the first call the adapter may still be null, and the safe call
     * skips it.
     */
    private fun apigetdashboarddata() {
        val pref = this.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        if (pref.getString("player_id", null) == null) {
            player_id = ""
        }

        homeModel.clear()
        rvfundhistory.adapter?.notifyDataSetChanged()

        if (AppUtils.isNetworkAvalilable(this@Home)) {

            pDialog.show()

            val josn = JsonObject()
            josn.addProperty("app_key", AppUtils.getApiKey())
            josn.addProperty("user_id", userid)
            josn.addProperty("player_id", player_id)

            val call = AppUtils.getService()

                .apigetdashboarddata(
                    josn
                )
            // HomeDashboardCallback holds this activity and handles the reply, including anything
            // that stops the swipe spinner on that path.
            call.enqueue(HomeDashboardCallback(this@Home))

        } else {
            pDialog.dismiss()
            // Offline, the spinner that the refresh listener started has to be stopped here, or it
            // would keep spinning.
            mSwipeRefreshLayout.isRefreshing = false
            Snackbar.make(this@Home.drawerLayout, R.string.nointernet, Snackbar.LENGTH_SHORT).show()

        }
    }

/**
 * Loads the tips; FakeDataCallback shows them in rvfundhistory in place of the game list.
 */
fun apigetfakedata()
{

    // Emptied before the request, so a reload replaces the tips instead of adding to them. The
    // body carries app_key and user_id.
    paperCategoryModel.clear()

    if (AppUtils.isNetworkAvalilable(this@Home)) {

        pDialog.show()

        val josn = JsonObject()
        josn.addProperty("app_key", AppUtils.getApiKey())
        josn.addProperty("user_id", userid)

        val call = AppUtils.getService()

            .apigettipslist(
                josn
            )
        // FakeDataCallback receives this activity and fills the list from the reply.
        call.enqueue(FakeDataCallback(this@Home))

    } else {
        pDialog.dismiss()
        Snackbar.make(
            findViewById<RelativeLayout>(R.id.mainrelay),
            R.string.nointernet,
            Snackbar.LENGTH_SHORT
        ).show()

    }



}
    /**
     * Asks the server about game iconid and opens Dashboard with title and id for each result
     * entry whose game_status is "1". For a result of [{"game_status":"0"}] nothing opens and no
     * message is shown. Two active entries would start Dashboard twice.
     */
    fun apicheckgamesactiveinactive(iconid: String,title: String) {


        if (AppUtils.isNetworkAvalilable(this@Home)) {

            pDialog.show()

            val internalObject = JsonObject()
            internalObject.addProperty("app_key", AppUtils.getApiKey())
            internalObject.addProperty("game_id", iconid)

            val call = AppUtils.getService()
                .apicheckgamesactiveinactive(
                    internalObject
                )
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful) {
                        val obj = response.body()!!.toString()
                        val jsonResponse = JSONObject(obj)
                        // The dialog is hidden before parsing, so it closes both when the result
                        // is missing and when it is present.
                        pDialog.dismiss()
                        // A failure reply carries no "result" array; its msg is shown instead.
                        val jsonArray1 = jsonResponse.optJSONArray("result")
                        if (jsonArray1 == null) {
                            Snackbar.make(drawerLayout, jsonResponse.optString("msg"), Snackbar.LENGTH_SHORT).show()
                            return
                        }
                        for (i in 0 until jsonArray1.length()) {
                            val jsonObject = jsonArray1.getJSONObject(i)
                            val game_status = jsonObject.getString("game_status")
                            Log.e("game_status", "       " + game_status)
                            if (game_status == "1") {

                                val intent = Intent(this@Home, Dashboard::class.java)

                                intent.putExtra("title", title)
                                intent.putExtra("id", iconid)
                                startActivity(intent)
                                overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                            }
                        }

                    } else {
                        pDialog.dismiss()
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@Home,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            ).show()

                        } else {
                            Toast.makeText(
                                this@Home,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()

                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Home, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(
                this@Home.drawerLayout,
                R.string.nointernet,
                Snackbar.LENGTH_SHORT
            ).show()

        }
    }

    /**
     * The first press shows a hint and sets exit. A Handler on the main looper clears it after
     * 2000 ms. A second press within that window calls finishAffinity, which closes every activity
     * in this task. super is never called, so back never just finishes Home.
     */
    override fun onBackPressed() {
        if (exit) {
            finishAffinity()
        } else {
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show()
            Handler().postDelayed({ exit = false }, 2000)
        }
        exit = true
    }
}
