/*
 * Robolectric tests of the archive home screen: the add menu and its order, the AR Core install
 * sheet, the photo tools, the drawer items and the pro badge. Each test starts a fresh archive
 * activity through start(), which idles the main looper so posted work has run. It then clicks
 * views, idles again and checks visibility, dialogs and started intents. Dialogs are read through
 * ShadowDialog's latest dialog, and the Compose photo sheet through ComposeNodes. Apps and
 * activities are registered on the shadow package manager where an intent has to resolve to one.
 */
package com.alreno.aruler

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.test.core.app.ApplicationProvider
import com.alreno.aruler.archive_custom.activities.ArchiveActivity
import com.alreno.aruler.instruction.ManualActivity
import com.alreno.aruler.presentation.language.LanguageActivity
import com.alreno.aruler.presentation.paywall.PaywallActivity
import com.alreno.aruler.presentation.photomeasure.manualplan.ManualPlanActivity
import com.alreno.aruler.presentation.photomeasure.referencescene.PhotorulerActivity
import androidx.compose.ui.semantics.SemanticsActions
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.ArCoreInstallTask
import unnamed.ArchiveAddProjectListener
import unnamed.BuildFlags
import unnamed.FolderListener

/** The home screen's main menu and drawer. */
@RunWith(RobolectricTestRunner::class)
class HomeMenuTest {
    private val context get() = ApplicationProvider.getApplicationContext<AppData>()

    @Before
    fun setUp() = BuildFlags.setup(context)

    /**
     * setup() drives the activity to resumed; the idle afterwards runs work it posted, so views
     * are settled before the test looks at them.
     */
    private fun start(): ArchiveActivity = Robolectric.buildActivity(ArchiveActivity::class.java).setup().get().also { idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Takes one intent off the shadow's queue per call, so a second call sees the next one or
     * null.
     */
    private fun started(activity: ArchiveActivity): Intent? = shadowOf(activity).nextStartedActivity

    /**
     * Opens the drawer and checks that it shows before clicking the item, then idles so the item's
     * posted work runs.
     */
    private fun openDrawerItem(activity: ArchiveActivity, id: Int) {
        activity.findViewById<View>(R.id.drawer_btn).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.drawer).visibility)
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Only the most recently shown dialog is searched, so this must follow the click that opened
     * it.
     */
    private fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)

    /**
     * The result keeps this fixed order, not the order on screen, and drops every item that is not
     * VISIBLE.
     */
    private fun shownMenuItems(activity: ArchiveActivity) =
        listOf(R.id.arplan_btn, R.id.photoruler_btn, R.id.manual_plan_btn, R.id.aruler_btn, R.id.create_folder_btn)
            .filter { activity.findViewById<View>(it).visibility == View.VISIBLE }

    @Test
    fun withArCoreTheMenuShowsArPlanAndArRulerUnderCreateFolder() {
        val activity = start()
        activity.findViewById<View>(R.id.add_menu).performClick()
        idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.menu_sheet).visibility)
        // In this setup photo ruler and manual plan are hidden, so only these three remain.
        assertEquals(listOf(R.id.arplan_btn, R.id.aruler_btn, R.id.create_folder_btn), shownMenuItems(activity))
        // The first item sits at the bottom, each next one above it, create folder on top.
        val params = { id: Int -> activity.findViewById<View>(id).layoutParams as ConstraintLayout.LayoutParams }
        // Constraints are checked for hidden items too, so the chain is fixed in the layout
        // whatever is visible.
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, params(R.id.arplan_btn).bottomToBottom)
        assertEquals(R.id.arplan_btn, params(R.id.photoruler_btn).bottomToTop)
        assertEquals(R.id.manual_plan_btn, params(R.id.aruler_btn).bottomToTop)
        assertEquals(R.id.aruler_btn, params(R.id.create_folder_btn).bottomToTop)
    }

    @Test
    fun withoutArCoreTheInstallSheetShowsAndAfterTheInstallTheMenuOpens() {
        val activity = start()
        // Calling the listener with false, the case the test name calls without AR Core, shows a
        // bottom sheet instead of the menu.
        ArchiveAddProjectListener(activity).accept(false)
        idle()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        assertTrue(sheet.isShowing)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.menu_sheet).visibility)

        // Its download button: the sheet closes, the install is asked for; back here, the menu opens.
        ArCoreInstallTask(0, sheet, activity).invoke()
        assertFalse(sheet.isShowing)
        // The task leaves a pending flag; calling onResume by hand stands for coming back, which
        // clears it and opens the menu.
        assertTrue(activity.showPendingDialog)
        activity.onResume()
        assertFalse(activity.showPendingDialog)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.menu_sheet).visibility)
    }

    @Test
    fun arRulerOpensTheArScreenForAResult() {
        val activity = start()
        activity.findViewById<View>(R.id.add_menu).performClick()
        idle()
        activity.findViewById<View>(R.id.aruler_btn).performClick()
        idle()
        val next = shadowOf(activity).nextStartedActivityForResult
        assertEquals(com.alreno.aruler.ar.ARulerMainUIActivity::class.java.name, next.intent.component!!.className)
        // The request code is checked as well, since the result is matched by it.
        assertEquals(90, next.requestCode)
    }

    @Test
    fun arPlanOpensTheSiblingAppOrItsStorePage() {
        val activity = start()
        // The button is clicked straight away, without opening the menu; it first shows an alert
        // prompt whose positive button is pressed.
        activity.findViewById<View>(R.id.arplan_btn).performClick()
        val prompt = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        prompt.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // With the sibling app not installed, the prompt's button opens its store page and the
        // menu stays hidden.
        assertEquals("market://details?id=com.alreno.arplan", started(activity)!!.dataString)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.menu_sheet).visibility)

        // Registering the package and a launcher activity for it lets the launch intent resolve.
        // The second click then starts the app itself, with no prompt to press.
        shadowOf(context.packageManager).installPackage(android.content.pm.PackageInfo().apply { packageName = "com.alreno.arplan" })
        shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName("com.alreno.arplan", "com.alreno.arplan.Main"))
        shadowOf(context.packageManager).addIntentFilterForActivity(ComponentName("com.alreno.arplan", "com.alreno.arplan.Main"),
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        activity.findViewById<View>(R.id.arplan_btn).performClick()
        assertEquals("com.alreno.arplan", started(activity)!!.component!!.packageName)
    }

    private fun clickInSheet(text: String) {
        val dialog = ShadowDialog.getLatestDialog()
        // The label must equal the text exactly, and the click action is invoked on the node
        // directly; first() throws if no node matches.
        ComposeNodes.nodes(dialog.window!!.decorView).first { ComposeNodes.label(it) == text }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** The gallery's answer to the photo sheet, then the screen that was opened on the photo. */
    private fun pickPhoto(activity: ArchiveActivity): Intent {
        // A three-byte stream is registered for the content URI so the app can read the photo;
        // callers check the copied file's length against it.
        val photo = Uri.parse("content://media/external/images/media/7")
        shadowOf(context.contentResolver).registerInputStream(photo, java.io.ByteArrayInputStream(byteArrayOf(1, 2, 3)))
        clickInSheet("Gallery")
        val gallery = shadowOf(activity).nextStartedActivityForResult
        // Hands RESULT_OK with the photo URI back to the activity, as the gallery would.
        shadowOf(activity).receiveResult(gallery.intent, android.app.Activity.RESULT_OK, Intent().setData(photo))
        idle()
        // The screen opened on the photo, taken after idling so the copy and the start have run.
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun photoRulerAndManualPlanOpenOnAPickedPhotoForTheFolder() {
        val activity = start()
        // A folder stub, so the menu is opened as it would be from a folder and its path should
        // reach the photo screen.
        val kitchen = object : FolderListener { override fun folderPath() = "/projects/Kitchen/" }
        activity.openAddMenu(kitchen)
        activity.findViewById<View>(R.id.photoruler_btn).performClick()
        idle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.menu_sheet).visibility)
        val ruler = pickPhoto(activity)
        assertEquals(ComponentName(activity, PhotorulerActivity::class.java), ruler.component)
        assertEquals("/projects/Kitchen/", ruler.getStringExtra("project_path"))
        // The image file holds the three registered bytes, so the picked photo was copied, not
        // only referenced.
        assertEquals(3L, java.io.File(ruler.getStringExtra("image_path")!!).length())

        // From the main button, no folder: the manual plan goes to the Recent folder.
        activity.findViewById<View>(R.id.manual_plan_btn).performClick()
        idle()
        val plan = pickPhoto(activity)
        assertEquals(ComponentName(activity, ManualPlanActivity::class.java), plan.component)
        // Opened from the main button, no folder path is passed.
        assertNull(plan.getStringExtra("project_path"))
    }

    @Test
    fun settingsOpensTheManualAndInfoShowsItsDialog() {
        val activity = start()
        openDrawerItem(activity, R.id.settings_btn)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.drawer).visibility)
        assertTrue(activity.settingsDialog!!.isShowing)
        activity.settingsDialog!!.findViewById<View>(R.id.manual_btn).performClick()
        // The manual button starts the manual and closes the settings dialog.
        assertEquals(ComponentName(activity, ManualActivity::class.java), started(activity)!!.component)
        assertFalse(activity.settingsDialog!!.isShowing)

        openDrawerItem(activity, R.id.info_btn)
        assertTrue(activity.infoDialog!!.isShowing)
    }

    @Test
    fun languageOpensTheLanguageScreen() {
        val activity = start()
        openDrawerItem(activity, R.id.language_btn)
        assertEquals(ComponentName(activity, LanguageActivity::class.java), started(activity)!!.component)
    }

    @Test
    fun theFeatureRequestMailCarriesTheChosenTopicsAndTheText() {
        val activity = start()
        // Registering an activity for mailto SENDTO lets the mail intent resolve.
        shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName("mail", "mail.Compose"))
        shadowOf(context.packageManager).addIntentFilterForActivity(ComponentName("mail", "mail.Compose"),
            IntentFilter(Intent.ACTION_SENDTO).apply { addDataScheme("mailto"); addCategory(Intent.CATEGORY_DEFAULT) })
        openDrawerItem(activity, R.id.feature_request_btn)
        dialogView(R.id.request_btn).performClick()
        val chips = dialogView(R.id.feature_chips) as ChipGroup
        // The form offers six topic chips.
        assertEquals(6, chips.childCount)

        // Neither a topic nor text: only the hint shows, no mail.
        dialogView(R.id.submit_btn).performClick()
        // The hint shows and no mail starts while neither a topic nor text is given.
        assertEquals(View.VISIBLE, dialogView(R.id.empty_hint).visibility)
        assertNull(started(activity))

        (chips.getChildAt(0) as Chip).isChecked = true
        (chips.getChildAt(2) as Chip).isChecked = true
        (dialogView(R.id.request_input) as TextView).text = "Measure curtains"
        // Once topics and text are set, the hint hides before submit is pressed.
        assertEquals(View.GONE, dialogView(R.id.empty_hint).visibility)
        dialogView(R.id.submit_btn).performClick()
        val mail = started(activity)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        val uri = mail.data!!
        assertEquals("mailto", uri.scheme)
        // The body is read after "body=" and decoded. It lists the checked chips, here the first
        // and the third, comma-separated in chip order, then the typed text, each under its
        // header.
        assertEquals("---------- improvements ----------\nUI, TOOLS\n---------- request ----------\nMeasure curtains\n",
            Uri.decode(uri.toString().substringAfter("body=")))

        // Back from the mail app, the dialog thanks.
        activity.onResume()
        // onResume stands for coming back from the mail app; the dialog then shows its extra
        // panel.
        assertEquals(View.VISIBLE, dialogView(R.id.extra_panel).visibility)
    }

    @Test
    fun removeAdsOpensThePopupPaywallAndRateUsTheStore() {
        val activity = start()
        openDrawerItem(activity, R.id.remove_ads_btn)
        val paywall = started(activity)!!
        assertEquals(ComponentName(activity, PaywallActivity::class.java), paywall.component)
        // The paywall opens in the back-navigation mode, and opening it does not make the user
        // pro.
        assertEquals("BACK_NAVIGATION", paywall.getStringExtra(PaywallActivity.KEY_PRESENTATION_MODE))
        assertFalse(BuildFlags.isPro)

        openDrawerItem(activity, R.id.rate_us_btn)
        val store = started(activity)!!
        assertEquals(Intent.ACTION_VIEW, store.action)
        // Rate us opens this app's own store page with ACTION_VIEW.
        assertEquals("market://details?id=com.alreno.aruler", store.dataString)
    }

    @Test
    fun thePrivacyItemShowsNoFormWhereNoneIsRequired() {
        val activity = start()
        openDrawerItem(activity, R.id.privacy_btn)
        // Nothing starts, and the drawer still closes.
        assertNull(started(activity))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.drawer).visibility)
    }

    @Test
    fun theProBadgeShowsOnlyWhenPaid() {
        var activity = start()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.subs_yes_iv).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.remove_ads_btn).visibility)

        BuildFlags.setPremium(false)
        // A new activity is started so the check sees the flag as set before creation. The badge
        // shows, and remove ads goes INVISIBLE, which keeps its space in the layout.
        activity = start()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.subs_yes_iv).visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.remove_ads_btn).visibility)
    }
}
