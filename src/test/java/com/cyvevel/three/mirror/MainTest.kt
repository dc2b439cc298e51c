/*
 * Drives the home screen under Robolectric and checks where each button leads. The settings button
 * opens settings, the picture buttons pass a picked picture to the editor as a file path, and the
 * mirror button opens the mirror only when both permissions are granted. The helpers pick,
 * openedMirror and refuseAllFilesAccess all read the shadow activity's queues of started intents.
 * They must run in the order the activity starts things: first the click, then the pick or
 * settings intent is taken and answered with receiveResult. The permission test sets the all-files
 * app op before it builds MainActivity.
 */
package com.cyvevel.three.mirror

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import com.cyvevel.three.mirror.activity.MainActivity
import com.cyvevel.three.mirror.activity.MirrorActivity
import com.cyvevel.three.mirror.activity.PictureEditActivity
import com.cyvevel.three.mirror.activity.SettingsActivity
import com.cyvevel.three.mirror.ad.AdConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayInputStream
import java.io.File

class MainTest : AppTest() {
    /**
     * setup() runs create, start and resume, so the views exist and clicks reach their listeners.
     */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Taps a picture button and answers the picker with [data]. */
    private fun pick(main: MainActivity, button: Int, result: Int, data: Intent?) {
        main.findViewById<View>(button).performClick()
        // An intent started for a result is recorded in both queues, so the next line removes the
        // same picker intent from the plain queue. Later reads of that queue then see only what
        // the result opens.
        val picker = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        assertEquals("image/*", picker.intent.type)
        // Feeds the result back as if the picker had returned it. With RESULT_CANCELED and null
        // data, the caller expects nothing to start.
        shadowOf(main).receiveResult(picker.intent, result, data)
    }

    /**
     * generateSequence stops at the first null, so this drains the started intents until one
     * targets MirrorActivity. An empty queue gives false.
     */
    private fun openedMirror(main: MainActivity) = generateSequence { shadowOf(main).nextStartedActivity }
        .any { it.component?.className == MirrorActivity::class.java.name }

    private fun refuseAllFilesAccess(main: MainActivity) {
        // Skips intents started for a result until it reaches the all-files access screen, then
        // answers that screen with RESULT_CANCELED, as backing out of it would. first throws if no
        // such intent was started.
        val settings = generateSequence { shadowOf(main).nextStartedActivityForResult }
            .first { it.intent.action == Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION }
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
    }

    @Test
    fun homeButtonsOpenTheirScreens() {
        // The banner id is set before the activity is built. The test then expects the banner
        // container to hold at least one child.
        AdConfig.setBannerCodeId("946201159")
        val main = main()
        assertTrue(main.findViewById<ViewGroup>(R.id.bannerView).childCount > 0)
        main.findViewById<View>(R.id.iv_main_settings).performClick()
        next(main, SettingsActivity::class.java)

        // Three bytes are enough because only the path is checked: the editor is expected to get
        // this file's own path for a file: URI.
        val file = File(main.cacheDir, "photo.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        pick(main, R.id.ib_main3, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        val edit = shadowOf(main).nextStartedActivity
        assertEquals(PictureEditActivity::class.java.name, edit.component!!.className)
        // Button ib_main3 must give type 3. The default of 0 would reveal a missing extra.
        assertEquals(3, edit.getIntExtra("type", 0))
        assertEquals(file.path, edit.getStringExtra("picturePath"))

        // A cancelled pick must start nothing, so the peek afterwards is null.
        pick(main, R.id.ib_main1, Activity.RESULT_CANCELED, null)
        assertNull(shadowOf(main).peekNextStartedActivity())

        // Granting both permissions up front lets the mirror button go straight to MirrorActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        main.findViewById<View>(R.id.iv_main_btn).performClick()
        next(main, MirrorActivity::class.java)
    }

    @Test
    fun pickedContentIsCopiedToAFile() {
        val main = main()
        // A content: URI has no file path. The stream is served through the shadow content
        // resolver, and the editor's file must hold the same bytes 9, 8, 7 in order.
        val uri = Uri.parse("content://media/external/images/media/7")
        shadowOf(main.contentResolver).registerInputStream(uri, ByteArrayInputStream(byteArrayOf(9, 8, 7)))
        pick(main, R.id.ib_main4, Activity.RESULT_OK, Intent().setData(uri))
        val edit = shadowOf(main).nextStartedActivity
        assertEquals(4, edit.getIntExtra("type", 0))
        assertEquals(listOf<Byte>(9, 8, 7), File(edit.getStringExtra("picturePath")!!).readBytes().toList())
    }

    @Test
    fun refusedPermissionsShowTheDialogAndOpenNothing() {
        val app = RuntimeEnvironment.getApplication()
        // The all-files app op is set to errored for this package before the activity exists.
        // Camera is not granted either, so both requests fail.
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.permissionToOp(
            Manifest.permission.MANAGE_EXTERNAL_STORAGE)!!, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ERRORED)
        val main = main()
        main.findViewById<View>(R.id.iv_main_btn).performClick()
        val asked = shadowOf(main).lastRequestedPermission
        // Only CAMERA is requested at runtime; all-files access goes through the settings screen
        // instead.
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        // The test answers the permission request itself by calling the activity's callback with a
        // denial.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        refuseAllFilesAccess(main)
        idle()
        assertTrue(dialogText().contains("未授予相应权限，功能无法使用！"))
        assertFalse(openedMirror(main))

        // Camera granted, all-files access still refused: only part granted.
        ShadowDialog.reset()
        // The grant on the shadow application carries over to the new MainActivity, so only
        // all-files access is still refused here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val again = main()
        again.findViewById<View>(R.id.iv_main_btn).performClick()
        refuseAllFilesAccess(again)
        idle()
        // Only the shared start of the message is checked for the partly granted case.
        assertTrue(dialogText().contains("未授予相应权限"))
        assertFalse(openedMirror(again))
    }
}
