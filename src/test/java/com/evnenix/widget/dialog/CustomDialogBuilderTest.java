/*
 * Builds CustomDialogBuilder dialogs on a Robolectric activity. Checks that each setter makes its
 * view visible, while an unset title and an unset left button stay hidden. Each button click runs
 * its callback and closes the dialog, except the right button once setDismiss(false) is set.
 */
package com.evnenix.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.evnenix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogBuilderTest {
    /**
     * JUnit makes a new instance per test, so the activity and the clicks list start fresh each
     * time.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> clicks = new ArrayList<>();

    /**
     * Sets all three button texts, with callbacks that append the button's name to clicks.
     */
    private CustomDialogBuilder builder() {
        return new CustomDialogBuilder(activity).setLeftText("左").setCenterText("中").setRightText("右")
                .setLeftClick(() -> clicks.add("left")).setCenterClick(() -> clicks.add("center"))
                .setRightClick(() -> clicks.add("right"));
    }

    private static TextView view(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    @Test
    public void settersShowTheirViews() {
        Dialog dialog = new CustomDialogBuilder(activity).build();
        assertEquals(View.GONE, view(dialog, R.id.tv_title).getVisibility());
        dialog = builder().setTitle("标题").setContent("内容").setLongContent("长内容").build();
        // The long content shows in its own scroll view as well as in its text view.
        for (int id : new int[]{R.id.tv_title, R.id.tv_content, R.id.sl_long_view, R.id.tv_long_content, R.id.tv_left, R.id.tv_center, R.id.tv_right}) {
            assertEquals(View.VISIBLE, dialog.findViewById(id).getVisibility());
        }
        assertEquals("长内容", view(dialog, R.id.tv_long_content).getText().toString());
        // With only the right text set, the left button stays hidden.
        assertEquals(View.GONE, view(new CustomDialogBuilder(activity).setRightText("右").build(), R.id.tv_left).getVisibility());
    }

    @Test
    public void leftAndCenterCloseAndCallBack() {
        for (int id : new int[]{R.id.tv_left, R.id.tv_center}) {
            // Each button gets a new dialog, since a click closes the dialog it hits.
            Dialog dialog = builder().build();
            dialog.show();
            view(dialog, id).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals(List.of("left", "center"), clicks);
    }

    @Test
    public void rightClickClosesUnlessDismissIsOff() {
        Dialog dialog = builder().build();
        dialog.show();
        view(dialog, R.id.tv_right).performClick();
        assertFalse(dialog.isShowing());
        // With dismissal off, the right click still runs its callback but leaves the dialog
        // showing.
        dialog = builder().setDismiss(false).build();
        dialog.show();
        view(dialog, R.id.tv_right).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(List.of("right", "right"), clicks);
    }
}
