/*
 * Builds the main screen: a toolbar with a drawer toggle, two drawer lists, and a container that
 * holds one calculator fragment at a time. A row picked in the calculator list becomes the shown
 * fragment, and its name is saved through AppPreferences so the next start opens the same
 * calculator. A row in the other list starts a separate screen. The reset action posts one undo
 * event on the default EventBus, chosen by the stored calculator. Both preference stores are
 * initialized before the first preference lookup.
 */
package com.dranodor.percentagecalculator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dranodor.percentagecalculator.activities.HelpFeedbackActivity;
import com.dranodor.percentagecalculator.activities.RemoveAdsActivity;
import com.dranodor.percentagecalculator.activities.SettingsActivity;
import com.dranodor.percentagecalculator.change.ChangeCalculatorFragment;
import com.dranodor.percentagecalculator.change.ConversionFragment;
import com.dranodor.percentagecalculator.change.GrowthCalculatorFragment;
import com.dranodor.percentagecalculator.change.ValueCalculatorFragment;
import com.dranodor.percentagecalculator.events.UndoChangeChartEvent;
import com.dranodor.percentagecalculator.events.UndoConversionChartEvent;
import com.dranodor.percentagecalculator.events.UndoGrowthChartEvent;
import com.dranodor.percentagecalculator.events.UndoValueChartEvent;
import com.dranodor.percentagecalculator.models.AppData;

import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows the calculator stored as current and a drawer with the calculators and the other screens.
 */
public class MainActivity extends AppCompatActivity {

    // In the order of the calculator rows of MenuListAdapter
    private static final List<String> calculators = Arrays.asList("ValueFragment", "ChangeFragment", "ConversionFragment", "GrowthFragment");

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private MenuListAdapter calculatorAdapter;
    private MenuListAdapter menuAdapter;
    private String[] calculatorTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // This must come before currentCalculator and showCalculator below, since both read
        // through AppPreferences, whose fields stay null until initialized.
        AppPreferences.initialize(this);
        AppData.initialize(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // Makes the toggle icon match the drawer's current open or closed state.
        drawerToggle.syncState();

        calculatorTitles = getResources().getStringArray(R.array.calculator_titles);
        // Four icons, one per calculator title and in the order of the calculators list, so a row
        // position is also an index into that list and into showCalculator's fragment array.
        calculatorAdapter = new MenuListAdapter(this, calculatorTitles,
                new int[]{R.drawable.ic_value, R.drawable.ic_change, R.drawable.ic_conversion, R.drawable.ic_growth}, true, true);
        menuAdapter = new MenuListAdapter(this, getResources().getStringArray(R.array.menu_titles),
                new int[]{R.drawable.ic_remove_ads, R.drawable.ic_settings, R.drawable.ic_help}, false, false);

        ListView calculatorList = (ListView) findViewById(R.id.calculator_list);
        calculatorList.setAdapter(calculatorAdapter);
        calculatorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showCalculator(position);
            }
        });

        ListView menuList = (ListView) findViewById(R.id.menu_list);
        menuList.setAdapter(menuAdapter);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexed by row, so the order must match the three menu titles Remove ads,
                // Settings and Help that MainActivityTest reads.
                Class<?>[] screens = {RemoveAdsActivity.class, SettingsActivity.class, HelpFeedbackActivity.class};
                drawerLayout.closeDrawers();
                startActivity(new Intent(MainActivity.this, screens[position]));
            }
        });

        // Only a fresh start adds a fragment; after recreation the fragment manager restores the
        // one already in the container, and only the toolbar title is set again.
        if (savedInstanceState == null) {
            showCalculator(currentCalculator());
        } else {
            getSupportActionBar().setTitle(calculatorTitles[currentCalculator()]);
        }
    }

    /**
     * Maps the stored name to its row, for example "GrowthFragment" to 3. indexOf gives -1 for a
     * name not in the list, and Math.max turns that into 0, the value calculator.
     */
    private int currentCalculator() {
        return Math.max(0, calculators.indexOf(AppPreferences.getFragment()));
    }

    /**
     * position must be 0 to 3; any other value makes calculators.get throw
     * IndexOutOfBoundsException before the transaction starts.
     */
    private void showCalculator(int position) {
        Fragment[] fragments = {new ValueCalculatorFragment(), new ChangeCalculatorFragment(), new ConversionFragment(), new GrowthCalculatorFragment()};
        // The synchronous commit is what lets a later start, through currentCalculator, reopen
        // this calculator.
        AppPreferences.setFragment(calculators.get(position));
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragments[position]).commit();
        getSupportActionBar().setTitle(calculatorTitles[position]);
        drawerLayout.closeDrawers();
        // Redraws both lists after the stored name changed; MainActivityTest then sees the chosen
        // calculator row grey and the other rows with no background.
        calculatorAdapter.notifyDataSetChanged();
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first chance at the home button, which opens or closes the
        // drawer.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == R.id.action_reset) {
            boolean keyboard = AppPreferences.getOpenKeyboard();
            // The order follows calculators, so currentCalculator's index picks the event type for
            // the shown calculator; each event carries the open-keyboard setting.
            Object[] undoEvents = {new UndoValueChartEvent(keyboard), new UndoChangeChartEvent(keyboard),
                    new UndoConversionChartEvent(keyboard), new UndoGrowthChartEvent(keyboard)};
            // Only the one event is posted; MainActivityTest finds the other calculators keep
            // their stored numbers.
            EventBus.getDefault().post(undoEvents[currentCalculator()]);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
