package com.zallarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;

import com.norvalia.ResourceIds;
import com.norvalia.StringIds;
import com.zallarex.adapter.GridMenuAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    @Test
    public void literalIdsReachResourcesAndAppLayoutsInflateAsAppCompatViews() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        assertEquals("Bal", activity.getString(StringIds.bal));
        assertEquals("Please wait...", activity.getString(StringIds.waitMsg));
        assertNotNull(activity.getDrawable(ResourceIds.home));
        assertNotNull(AppCompatResources.getDrawable(activity, ResourceIds.abc_ic_ab_back_material));

        View cell = new GridMenuAdapter(activity, new String[] {"Home"}, new int[] {ResourceIds.home})
                .getView(0, null, null);
        TextView label = cell.findViewById(R.id.gridview_text);
        assertTrue(label instanceof AppCompatTextView);
        assertEquals("Home", label.getText().toString());
    }
}
