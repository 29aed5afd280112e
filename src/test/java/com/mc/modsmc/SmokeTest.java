package com.mc.modsmc;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ImageView;

import com.mc.modsmc.activitys.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void opens() {
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.addon_item).getVisibility());
        assertNotNull(((ImageView) a.findViewById(R.id.addon_image)).getDrawable());
    }
}
