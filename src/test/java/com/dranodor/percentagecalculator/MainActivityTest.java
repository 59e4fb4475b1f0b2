package com.dranodor.percentagecalculator;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.dranodor.percentagecalculator.change.ValueCalculatorFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsValueCalculatorAndBothMenus() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowLooper.idleMainLooper();
        assertEquals("Value", activity.getSupportActionBar().getTitle());
        assertEquals(ValueCalculatorFragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
        assertEquals(4, ((ListView) activity.findViewById(R.id.calculator_list)).getAdapter().getCount());
        assertEquals(3, ((ListView) activity.findViewById(R.id.menu_list)).getAdapter().getCount());
    }
}
