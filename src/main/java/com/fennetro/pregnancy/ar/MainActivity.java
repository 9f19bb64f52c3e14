package com.fennetro.pregnancy.ar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** The launcher screen: lists the galleries by title and opens the chosen one. */
public class MainActivity extends AndromoActivity {

    static final Class[] GALLERIES = {Gallery20498.class, Gallery20499.class, Gallery20500.class,
            Gallery20501.class, Gallery20502.class, Gallery20503.class, Gallery20504.class,
            Gallery20505.class, Gallery20506.class};
    private static final int[] TITLES = {R.string.Gallery20498_activity_title,
            R.string.Gallery20499_activity_title, R.string.Gallery20500_activity_title,
            R.string.Gallery20501_activity_title, R.string.Gallery20502_activity_title,
            R.string.Gallery20503_activity_title, R.string.Gallery20504_activity_title,
            R.string.Gallery20505_activity_title, R.string.Gallery20506_activity_title};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < titles.length; i++)
            titles[i] = getString(TITLES[i]);
        ListView list = (ListView) findViewById(R.id.galleries);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityLauncher.start(MainActivity.this, new Intent(MainActivity.this, GALLERIES[position]));
            }
        });
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.launcher_main);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Launcher";
    }
}
