/*
 * Launches PreviewActivity through Robolectric. With a picPath extra it shows that picture, and a
 * tap finishes it with a fade; without the extra the photo stays empty and a tap must not throw.
 */
package com.brilatra.onemoment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    @Test
    public void showsThePictureAndATapClosesItWithAFade() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra("picPath", new File(TestSupport.SAMPLES, "sea.jpg").getAbsolutePath());
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        ImageView photo = activity.findViewById(R.id.iv_photo);
        // 480 is the width expected from sea.jpg, so it shows that file reached the ImageView.
        assertEquals(480, photo.getDrawable().getIntrinsicWidth());
        assertFalse(activity.isFinishing());

        // tap dispatches a down and an up at the view's centre, then runs the main looper for 1 s.
        TestSupport.tap(photo);
        assertTrue(activity.isFinishing());
        // Closing must request android's fade_in as the entering transition.
        assertEquals(android.R.anim.fade_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void withoutAPathStaysEmpty() {
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        assertNull(((ImageView) activity.findViewById(R.id.iv_photo)).getDrawable());
        // Reaching the next line shows that a tap on the empty view threw nothing.
        TestSupport.tap(activity.findViewById(R.id.iv_photo));
        assertNotNull(activity.getWindow());
    }
}
