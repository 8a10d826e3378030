package com.alreno.aruler.archive_custom.activities

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.alreno.aruler.R
import com.alreno.aruler.instruction.ManualActivity
import com.alreno.aruler.presentation.language.LanguageActivity
import com.alreno.aruler.presentation.paywall.PaywallActivity
import com.alreno.aruler.ui.FabImageView
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import com.google.ar.core.ArCoreApk
import unnamed.ArCoreAnalytics
import unnamed.ArchiveActivityCallback
import unnamed.ArchiveAddProjectListener
import unnamed.MainMenuItem
import unnamed.ProjectCreator
import unnamed.ArchiveDialogClickListener
import unnamed.ArchiveSearchClickListener
import unnamed.ArchiveSettingsClickListener
import unnamed.ArchiveVisibilityTask
import unnamed.BuildFlags
import unnamed.CreateFolderCallback
import unnamed.FeatureRequestBinding
import unnamed.FeatureRequestClickListener
import unnamed.FeatureRequestOwner
import unnamed.FolderListener
import unnamed.GdprConsentFormManager
import unnamed.MainMenuButtonConfigRepository
import unnamed.MenuControlsOrderCoroutine

/**
 * The home screen: the archive of saved documents, with search, sort, the main menu (new projects and
 * the create-folder button) and the drawer.
 */
@AndroidEntryPoint(SearchableArchiveActivity::class)
class ArchiveActivity : Hilt_ArchiveActivity() {
    lateinit var progressBar: View
    /** The main menu's button, its stand-in while it animates, and their bar. */
    @JvmField var addMenu: FabImageView? = null
    @JvmField var fakeAddMenu: FabImageView? = null
    @JvmField var bottomMenuContainer: FrameLayout? = null
    /** The main menu: its sheet and buttons, ordered and shown as remote config "main_menu_ui" says. */
    @JvmField var menuSheet: ConstraintLayout? = null
    @JvmField var arplanButton: View? = null
    @JvmField var photorulerButton: View? = null
    @JvmField var manualPlanButton: View? = null
    @JvmField var arulerButton: View? = null
    @JvmField var createFolderButton: View? = null
    /** The folder whose add button opened the menu; a new manual plan goes there. */
    @JvmField var selectedFolder: FolderListener? = null
    val mainMenuButtonConfigRepository = MainMenuButtonConfigRepository { checkArCoreAvailability() == ArCoreApk.Availability.SUPPORTED_INSTALLED }
    @JvmField val analyticsHelper = ArCoreAnalytics(0)
    /** Set once ARCore's install was asked for: back on this screen, the main menu opens. */
    @JvmField var showPendingDialog = false
    @JvmField var projectCreator: ProjectCreator? = null
    @JvmField var settingsDialog: Dialog? = null
    @JvmField var infoDialog: Dialog? = null
    private lateinit var drawer: View
    @Inject lateinit var gdprConsentFormManager: GdprConsentFormManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_archive)
        progressBar = findViewById(R.id.progress_bar)
        addMenu = findViewById(R.id.add_menu)
        fakeAddMenu = findViewById(R.id.fake_add_menu)
        bottomMenuContainer = findViewById(R.id.bottom_menu_container)
        findViewById<View>(R.id.search_btn).setOnClickListener(ArchiveSearchClickListener(this))
        findViewById<View>(R.id.create_folder_btn).setOnClickListener { hideMenu(); CreateFolderCallback(this).onAction() }
        findViewById<View>(R.id.sort_btn).setOnClickListener { nextSortMode() }
        showSortMode()
        setUpMenu()
        setUpDrawer()
    }

    override fun onResume() {
        super.onResume()
        if (BuildFlags.isPro) ArchiveVisibilityTask(this, 0).run()
        if (showPendingDialog) {
            showPendingDialog = false
            addProject()
        }
    }

    private fun setUpMenu() {
        menuSheet = findViewById(R.id.menu_sheet)
        arplanButton = findViewById(R.id.arplan_btn)
        photorulerButton = findViewById(R.id.photoruler_btn)
        manualPlanButton = findViewById(R.id.manual_plan_btn)
        arulerButton = findViewById(R.id.aruler_btn)
        createFolderButton = findViewById(R.id.create_folder_btn)
        addMenu?.setOnMenuClickListener(object : FabImageView.MenuClickListener {
            override fun onMenuClick(opened: Boolean) =
                if (opened) hideMenu() else addProject()
        })
        mapOf(arplanButton to MainMenuItem.AR_PLAN, photorulerButton to MainMenuItem.PHOTORULER, manualPlanButton to MainMenuItem.MANUAL_PLAN, arulerButton to MainMenuItem.AR_RULER)
            .forEach { (button, item) -> button?.setOnClickListener { (projectCreator ?: ProjectCreator(this).also { projectCreator = it }).create(item) } }
    }

    /** A new project: the main menu where ARCore is installed, else its install sheet first. */
    private fun addProject() = ArchiveAddProjectListener(this).accept(checkArCoreAvailability() == ArCoreApk.Availability.SUPPORTED_INSTALLED)

    fun checkArCoreAvailability(): ArCoreApk.Availability = ArCoreApk.getInstance().checkAvailability(this)

    /** Before a new project: the drawer closes. */
    fun prepareProjectCreation() {
        hideDrawer()
    }

    /** Opens the main menu with the items that remote config gives. */
    fun startAddingNewProject() {
        animateAddMenu(FabImageView.Companion::onOpenAnimationUpdate)
        menuSheet?.visibility = View.VISIBLE
        lifecycleScope.launch { MenuControlsOrderCoroutine(this@ArchiveActivity).run() }
    }

    fun hideMenu() {
        if (addMenu?.isOpen == true) animateAddMenu(FabImageView.Companion::onCloseAnimationUpdate)
        menuSheet?.visibility = View.GONE
    }

    /** Turns the menu button between its closed and open look. */
    private fun animateAddMenu(update: (FabImageView, ValueAnimator) -> Unit) {
        val fab = addMenu ?: return
        ValueAnimator.ofFloat(0f, 1f).setDuration(300L).apply { addUpdateListener { update(fab, it) } }.start()
    }

    private fun setUpDrawer() {
        drawer = findViewById(R.id.drawer)
        findViewById<View>(R.id.drawer_btn).setOnClickListener { ArchiveActivityCallback(this).run() }
        overlay.setOnClickListener { hideDrawer() }
        settingsDialog = drawerDialog(layoutInflater.inflate(R.layout.dialog_settings, null)).apply {
            findViewById<View>(R.id.manual_btn).setOnClickListener { dismiss(); startActivity(Intent(this@ArchiveActivity, ManualActivity::class.java)) }
            findViewById<View>(R.id.settings_close_btn).setOnClickListener { dismiss() }
        }
        infoDialog = drawerDialog(layoutInflater.inflate(R.layout.dialog_info, null)).apply {
            findViewById<View>(R.id.info_close_btn).setOnClickListener { dismiss() }
        }
        findViewById<View>(R.id.settings_btn).setOnClickListener(ArchiveSettingsClickListener(this))
        findViewById<View>(R.id.info_btn).setOnClickListener(ArchiveDialogClickListener(this))
        findViewById<View>(R.id.language_btn).setOnClickListener { hideDrawer(); startActivity(Intent(this, LanguageActivity::class.java)) }
        findViewById<View>(R.id.feature_request_btn).setOnClickListener { hideDrawer(); showFeatureRequest() }
        findViewById<View>(R.id.remove_ads_btn).setOnClickListener {
            hideDrawer()
            logEvent("nav_archive_removeads_click")
            startActivity(PaywallActivity.PaywallLauncher.createIntent(this, "archive", PaywallActivity.PresentationMode.BACK_NAVIGATION))
        }
        findViewById<View>(R.id.privacy_btn).setOnClickListener {
            hideDrawer()
            lifecycleScope.launch { gdprConsentFormManager.showConsentForm(this@ArchiveActivity) }
        }
        findViewById<View>(R.id.rate_us_btn).setOnClickListener { hideDrawer(); rateApp() }
    }

    /** A drawer item's dialog; closing it gives the rows back their actions. */
    private fun drawerDialog(content: View) = Dialog(this, R.style.FloatingDialog_Fade).apply {
        setContentView(content)
        setOnDismissListener { setItemsLoading(false) }
    }

    /** The feature request: topics and text, sent by mail. */
    private fun showFeatureRequest() {
        val binding = FeatureRequestBinding.inflate(layoutInflater)
        val dialog = drawerDialog(binding.root)
        val owner = object : FeatureRequestOwner {
            override fun onRequestSent() {
                binding.requestPanel.visibility = View.GONE
                binding.extraPanel.visibility = View.VISIBLE
            }
        }
        binding.requestButton.setOnClickListener(FeatureRequestClickListener(owner, binding, this))
        dialog.show()
    }

    /** The store's page of the app, or its web page where no store app is there. */
    private fun rateApp() {
        logEvent("nav_archive_rateus_click")
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        try {
            startActivity(market)
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    fun showDrawer() {
        drawer.visibility = View.VISIBLE
        animateBlurIn()
    }

    fun hideDrawer() {
        drawer.visibility = View.GONE
        overlay.visibility = View.GONE
    }

    fun isDrawerVisible(): Boolean = drawer.visibility == View.VISIBLE

    /** Dims the list behind the open drawer. */
    fun animateBlurIn() {
        overlay.visibility = View.VISIBLE
        overlay.alpha = 0f
        overlay.animate().alpha(1f).setDuration(200L).start()
        drawer.bringToFront()
    }

    private fun showSortMode() {
        val name = when (BuildFlags.sortMode) {
            2 -> R.string.sort_oldest
            5 -> R.string.sort_name
            6 -> R.string.sort_type
            else -> R.string.sort_newest
        }
        findViewById<TextView>(R.id.sort_btn).text = getString(name)
    }

    /** The sort button steps through date, reverse date, name and type, and keeps the choice. */
    private fun nextSortMode() {
        val modes = intArrayOf(1, 2, 5, 6)
        BuildFlags.setSortMode(modes[(modes.indexOf(BuildFlags.sortMode) + 1) % modes.size])
        showSortMode()
        onLoaded()
    }

    /** Slides the view down out of sight. */
    fun slideOutView(view: View) {
        view.animate().translationY(view.height.toFloat() * 2).setDuration(300L).start()
    }

    /** With the search closed, the bottom menu comes back. */
    override fun onSearchClosing() {
        bottomMenuContainer?.visibility = View.VISIBLE
        addMenu?.animate()?.translationY(0f)?.setDuration(300L)?.start()
        fakeAddMenu?.animate()?.translationY(0f)?.setDuration(300L)?.start()
    }

    /** Back from a new project's screen: the archive is read again, so what it saved is listed. */
    override fun onRestart() {
        super.onRestart()
        refreshContent(false)
    }

    /** A folder's add button: the folder becomes the open project, where the menu's new documents are saved. */
    fun openAddMenu(folder: FolderListener) {
        archiveState.currentProject = folder.folderPath()
        selectedFolder = folder
        logEvent("archive_add_to_folder")
        addProject()
    }

    companion object {
        const val NO_FLAGS = 0
    }
}
