/*
 * Runs the firmware update end to end under Robolectric: a file is written to the cache, handed
 * back through the document picker of the firmware list, and the update screen that the list
 * starts is opened. The first test confirms the update, waits for the progress dialog to close and
 * the version dialog to appear, then checks the bytes the inverter stored and every block-write
 * frame it received. The second test checks that a file named for another model and an empty file
 * never lead to a write frame. Each test gets a fresh InverterStandIn connection from the setup
 * method.
 */
package app.inverter.log;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import app.ble.R;
import app.ble.ViewIds;
import app.common.widget.dialog.MessageDialog;
import app.databinding2.StatusCardBinding;
import app.transfer.FrameValidator;
import app.ui.fragments.DocumentPickerFragment;
import app.ui.fragments.FirmwareInfoFragment;
import com.solrivex.view.activities.FirmwareListBleActivity;
import com.solrivex.view.activities.FirmwareUpdateBleActivity;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import standin.InverterStandIn;

/** The firmware update against the stand-in inverter: a picked file sent in blocks, and the files the code refuses. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private InverterStandIn inverter;

  @Before public void inverter() throws Exception {
    InverterStandIn.inRange(app);
    inverter = InverterStandIn.connectBehindExchange(app, "SN-240117", "Admin");
    // pick() builds its URI through this provider, so the provider is created from the manifest's
    // provider info, with its metadata, before any test runs.
    Robolectric.buildContentProvider(FileProvider.class).create(app.getPackageManager()
        .getProviderInfo(new ComponentName(app, FileProvider.class), PackageManager.GET_META_DATA));
  }

  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // A timed-out wait fails the test with "waited too long" instead of letting the next assertion
    // fail with a less clear message.
    assertTrue("waited too long", com.valvador.conextsolar.RunApp.waitFor(8, condition));
  }

  private static boolean showing(int title) {
    Dialog d = ShadowDialog.getLatestDialog();
    // Only a MessageDialog that is showing and whose title equals the resolved string resource
    // counts, so an earlier dialog of another kind cannot satisfy the wait.
    return d instanceof MessageDialog && d.isShowing() && ((MessageDialog) d).title.toString().equals(d.getContext().getString(title));
  }

  /** Picks the file in the firmware list as the document picker hands it back, and opens the update screen it starts. */
  private FirmwareUpdateBleActivity pick(String name, byte[] content) throws Exception {
    File file = new File(app.getCacheDir(), name);
    Files.write(file.toPath(), content);
    // The authority must match the one the manifest gives FileProvider, or getUriForFile throws
    // IllegalArgumentException.
    Uri uri = FileProvider.getUriForFile(app, "com.valvador.conextsolar.fileprovider", file);
    // the provider gives the name; the content as a picker's provider would stream it (Robolectric cannot open its file descriptors)
    shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(content));
    FirmwareListBleActivity list = Robolectric.buildActivity(FirmwareListBleActivity.class).setup().get();
    ((DocumentPickerFragment) list.getSupportFragmentManager().findFragmentById(ViewIds.firmware_fragment_container)).openDocumentPicker();
    // The picker intent is answered with RESULT_OK and the URI, which makes the list start the
    // update activity.
    shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
    // The update screen is built from the intent the list actually started, so it gets the same
    // data and extras.
    return Robolectric.buildActivity(FirmwareUpdateBleActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
  }

  @Test public void pickedFirmwareGoesInBlocksToTheEndAndTheCardShowsTheNewVersion() throws Exception {
    byte[] firmware = new byte[3000];
    // Each byte is i * 7, so the content varies, and the final array comparison catches blocks
    // that are dropped or out of order.
    for (int i = 0; i < firmware.length; i++) firmware[i] = (byte) (i * 7);
    pick("CL33_V100R001C00SPC130.bin", firmware);
    waitFor(() -> showing(R.string.firmware_update_title));
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // The progress dialog is found by its progressText view and kept so the test can check later
    // that it closed.
    waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.progressText) != null));
    Dialog progress = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.progressText) != null).findFirst().get();

    waitFor(() -> showing(R.string.firmware_version_title));
    assertFalse(progress.isShowing());
    assertEquals("CL33_V100R001C00SPC130", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titleView)).getText().toString());
    // the version it replaced, as the firmware card showed it
    assertEquals("V100R001C00SPC124", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.subtitleView)).getText().toString());
    // The inverter keeps the reassembled file under "firmwareFile", and it must equal the picked
    // bytes exactly.
    assertArrayEquals(firmware, (byte[]) inverter.memory.get("firmwareFile"));
    // header, 24 data blocks and the closing block, each as FileTransfer's receiving side checks a block
    long blocks = inverter.requests.stream().filter(f -> f[1] == 0x10 && f[6] == (byte) 134)
        .peek(f -> assertTrue(FrameValidator.isValid(Arrays.copyOfRange(f, 7, 140)))).count();
    // With 24 data blocks, the 3000 bytes work out to 125 bytes of firmware per block.
    assertEquals(26, blocks);

    FirmwareListBleActivity host = Robolectric.buildActivity(FirmwareListBleActivity.class).setup().get();
    FirmwareInfoFragment card = new FirmwareInfoFragment();
    // A freshly created card is used, so the version it shows does not come from state left in the
    // update screen.
    host.getSupportFragmentManager().beginTransaction().add(ViewIds.firmware_fragment_container, card).commitNow();
    // the third line, the software version
    waitFor(() -> ((StatusCardBinding) DataBindingUtil.getBinding(card.getView())).statusText.getText().toString().equals("CL33_V100R001C00SPC130"));
  }

  @Test public void filesTheCodeRefuses() throws Exception {
    // another model's file: the user is asked, and Cancel leaves without a write to the inverter
    FirmwareUpdateBleActivity screen = pick("CL50_V100R001C00SPC130.bin", new byte[300]);
    waitFor(() -> showing(R.string.invalid_file_title));
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    // The main looper is idled so the cancel handler's finish runs before isFinishing is checked.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(screen.isFinishing());
    // No frame with function 0x10 means nothing was written to the inverter.
    assertFalse(inverter.requests.stream().anyMatch(f -> f[1] == 0x10));

    // an empty file is refused even when the user goes on
    pick("CL33_V100R001C00SPC131.bin", new byte[0]);
    waitFor(() -> showing(R.string.invalid_file_title));
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Going on from the warning leads to a second, informational dialog instead of a transfer.
    waitFor(() -> showing(R.string.inform_str));
    assertFalse(inverter.requests.stream().anyMatch(f -> f[1] == 0x10));
  }
}
