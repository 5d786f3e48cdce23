/*
 * Shows the area-code string array in a plain list. A click puts the entry's first word in the
 * result and closes the screen, so callers start it for a result.
 */
package com.zalratec.btopbase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalratec.btoplogin.R;

/** Lists the area codes; a pick returns its code (e.g. "+86") as the String extra "area_code". */
public class BTCountryListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.btbase_activity_country_list);
        final String[] countries = getResources().getStringArray(R.array.btbase_country_codes);
        ListView list = findViewById(R.id.country_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, countries));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // split(" ")[0] keeps the text before the first space: an entry written "+86
                // China" gives "+86", and an entry with no space is returned whole.
                setResult(RESULT_OK, new Intent().putExtra("area_code", countries[position].split(" ")[0]));
                finish();
            }
        });
    }
}
