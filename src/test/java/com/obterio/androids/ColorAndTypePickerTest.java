/*
 * Checks what the colour and type pickers answer. Both colour screens finish with result code 8
 * and the tapped colour's name and code. The type picker stores the tapped type in the "shaixuan"
 * preferences and finishes, and its all-types view answers result code 3 with an empty id.
 */
package com.obterio.androids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ColorAndTypePickerTest {

    @Test
    public void colourGridReturnsTheTappedColourAndItsCode() {
        ChooseColorActivity a = Ui.start(ChooseColorActivity.class);
        Ui.tapText(a, "红色");
        ShadowActivity s = shadowOf(a);
        assertTrue(a.isFinishing());
        // getResultCode and getResultIntent read what the screen passed to setResult before
        // finishing.
        assertEquals(8, s.getResultCode());
        assertEquals("红色", s.getResultIntent().getStringExtra("color_name"));
        assertEquals("20", s.getResultIntent().getStringExtra("color_id"));
    }

    @Test
    public void colourListReturnsTheTappedColourAndItsCode() {
        ChooseColorActivity2 a = Ui.start(ChooseColorActivity2.class);
        Ui.tapText(a, "香槟色");
        ShadowActivity s = shadowOf(a);
        assertEquals(8, s.getResultCode());
        assertEquals("香槟色", s.getResultIntent().getStringExtra("color_name"));
        assertEquals("4", s.getResultIntent().getStringExtra("color_id"));
    }

    @Test
    public void typeTapIsStoredInPrefsAndAnyTypeIsResultThree() {
        ChooseCarTypeActivity a = Ui.start(ChooseCarTypeActivity.class);
        Ui.tapText(a, "挖掘机");
        // Mode 0 is MODE_PRIVATE. The screen must write the same "shaixuan" file for these reads
        // to see the pick.
        SharedPreferences sp = a.getSharedPreferences("shaixuan", 0);
        assertEquals("挖掘机", sp.getString("car_type_name", ""));
        assertEquals("101", sp.getString("car_type_id", ""));
        assertTrue(a.isFinishing());

        ChooseCarTypeActivity b = Ui.start(ChooseCarTypeActivity.class);
        Ui.tap(b.findViewById(R.id.tv_all_car_type));
        assertEquals(3, shadowOf(b).getResultCode());
        // The extra must be an empty string, not absent: getStringExtra gives null for a missing
        // key, which would fail this check.
        assertEquals("", shadowOf(b).getResultIntent().getStringExtra("car_type_id"));
    }
}
