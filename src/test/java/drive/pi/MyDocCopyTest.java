/*
 * Checks the driver licence slot of the document-copy section end to end. While no photo exists, a
 * tap on the image starts nothing. A tap on its group launches the camera for a result with a
 * fixed output file. The test writes a JPEG at that path and delivers RESULT_OK; the slot then
 * shows a scaled thumbnail, and a tap opens the file in an image viewer.
 */
package drive.pi;

import static drive.pi.HomeActivityTest.openSection;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import drive.pi.home.mydoccopy.MyDocCopyCameraFragment;

import specter.pi.law.R;

@RunWith(RobolectricTestRunner.class)
public class MyDocCopyTest extends HomeScreenCase {
    /** J12: the camera (played here) writes the driver licence photo; its thumbnail shows and a tap opens it. */
    @Test
    public void captureShowsThumbnailThenViewer() throws Exception {
        Fragment copies = openSection(home, 4);
        assertTrue(copies instanceof MyDocCopyCameraFragment);
        ImageView licence = copies.getView().findViewById(R.id.driverInsuranceImage);
        licence.performClick();
        // No photo is on disk yet, so the image tap starts no activity.
        assertNull(shadowOf(home).getNextStartedActivity());

        copies.getView().findViewById(R.id.driverInsuranceVG).performClick();
        IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(23, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(Environment.getExternalStorageDirectory(), "DRIVERLICENSEPHOTO/IMG_DRIVER_LICENSE.jpg");
        // The output URI must name this fixed path. No camera runs, so the test writes the image
        // there itself.
        assertEquals(photo.getAbsolutePath(), output.getPath());
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
        // receiveResult routes the result through the activity to the fragment. Idling lets the
        // thumbnail load before the checks.
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(licence.getDrawable() instanceof BitmapDrawable);
        // The 640-pixel-wide photo is shown 250 wide, so the thumbnail is scaled rather than the
        // file shown as it is.
        assertEquals(250, ((BitmapDrawable) licence.getDrawable()).getBitmap().getWidth());
        ImageView insurance = copies.getView().findViewById(R.id.carInsuranceImage);
        assertNotEquals(250, ((BitmapDrawable) insurance.getDrawable()).getBitmap().getWidth()); // still the placeholder
        licence.performClick();
        Intent viewer = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("file://" + photo.getAbsolutePath(), viewer.getDataString());
        assertEquals("image/*", viewer.getType());
    }
}
